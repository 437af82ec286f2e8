package oracle.bi.action.registry;

import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.ws.types.ActionType;

/**
 * A leaf node that can be turned into an action definition.
 */
public abstract class ActionTargetNode extends Node
{
   /**
    * False until setActionTarget(true) is called.
    */
   private boolean _actionTarget;

   /**
    * @param name The name of the node
    * @param parent The parent node
    * @param registry The registry the node belongs to
    */
   public ActionTargetNode(String name, ContainerNode parent, ActionRegistry registry)
   {
      // No underlying object is kept, so getUnderlyingObject returns null for a node made this
      // way.
      super(name, parent, registry, null);
   }

   /**
    * Create a node in the registry of its parent.
    * 
    * @param name The name of the node
    * @param parent The parent node
    * @param underlyingObject The object the node stands for
    */
   public ActionTargetNode(String name, ContainerNode parent, Object underlyingObject)
   {
      // The registry is read from the parent, so parent must not be null, and the node always
      // belongs to its parent's registry.
      super(name, parent, parent.getRegistry(), underlyingObject);
   }

   /**
    * @param actionTarget True if the node yields an action definition
    */
   public void setActionTarget(boolean actionTarget)
   {
      _actionTarget = actionTarget;
   }

   /**
    * @return The action definition of this node
    * @throws RemoteServiceException If the definition cannot be built
    */
   public abstract ActionType getActionDefinition() throws RemoteServiceException;
}
