package oracle.bi.action.registry;

/**
 * A node that holds other nodes; its registry discovers them from the underlying object.
 */
public class ContainerNode extends Node
{
   /**
    * @param name The name of the node
    * @param parent The parent node
    * @param registry The registry the node belongs to
    * @param underlyingObject The object the node stands for
    */
   public ContainerNode(String name, ContainerNode parent, ActionRegistry registry,
                        Object underlyingObject)
   {
      // Adds nothing to Node. Being a ContainerNode is what lets a node be passed to
      // discoverChildren.
      super(name, parent, registry, underlyingObject);
   }
}
