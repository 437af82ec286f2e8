package oracle.bi.action.registry;

/**
 * A node in the tree of a registry.
 */
public class Node
{
   private String _name;
   private ContainerNode _parent;
   private final ActionRegistry _registry;
   /**
    * The registry and underlying object are fixed at construction. The name and parent can be
    * changed later.
    */
   private final Object _underlyingObject;
   // An expirable node has its children discovered again when it is refreshed.
   private boolean _expirable;

   /**
    * @param name The name of the node
    * @param parent The parent node, null for the root
    * @param registry The registry the node belongs to
    * @param underlyingObject The object the node stands for
    */
   public Node(String name, ContainerNode parent, ActionRegistry registry, Object underlyingObject)
   {
      _name = name;
      _parent = parent;
      _registry = registry;
      _underlyingObject = underlyingObject;
   }

   /**
    * @return The name of the node
    */
   public String getName()
   {
      return _name;
   }

   /**
    * @param name The name of the node
    */
   public void setName(String name)
   {
      _name = name;
   }

   /**
    * @return The parent node, null for the root
    */
   public ContainerNode getParent()
   {
      return _parent;
   }

   /**
    * @param parent The parent node
    */
   public void setParent(ContainerNode parent)
   {
      _parent = parent;
   }

   /**
    * @return The registry the node belongs to
    */
   public ActionRegistry getRegistry()
   {
      return _registry;
   }

   /**
    * @return The object the node stands for
    */
   public Object getUnderlyingObject()
   {
      return _underlyingObject;
   }

   /**
    * @param expirable True if the node's children are discovered again on refresh
    */
   public void setExpirable(boolean expirable)
   {
      _expirable = expirable;
   }

   /**
    * @return The '/'-separated path of the node from the root
    */
   public String getPath()
   {
      // Only a node without a parent ends the recursion, returning its own name. ROOT_NODE's name
      // is empty, so registry paths begin with '/', e.g. "/wsil/Orders/OrderService".
      if (_parent == null)
      {
         return _name;
      }
      // Built anew on each call from the current names, so setName or setParent on any ancestor
      // changes the path of every node below it.
      return _parent.getPath() + "/" + _name;
   }

   /**
    * @return The path of the node
    */
   @Override
   public String toString()
   {
      // A node printed in a message or log shows as its path.
      return getPath();
   }
}
