package oracle.bi.action.registry;

import oracle.bi.action.invoke.RemoteServiceException;

/**
 * A provider of actions that the registry service loads: it starts and stops with the service,
 * and lists the nodes of its tree on demand.
 */
public interface ActionRegistryProvider
{
   /**
    * Called once the provider has its settings, before any node is discovered.
    * 
    * @throws ProviderInitException If the provider cannot start
    */
   void startup() throws ProviderInitException;

   /**
    * Called when the registry service stops.
    * 
    * @throws ProviderShutdownException If the provider cannot stop cleanly
    */
   void shutdown() throws ProviderShutdownException;

   /**
    * @return True if the provider needs its own class loader
    */
   boolean requiresClassLoader();

   /**
    * Return the nodes directly below a container node of this provider's tree.
    * 
    * @param parent The node whose children are wanted
    * @return The child nodes
    * @throws ChildNodeException If the children cannot be discovered
    * @throws RemoteServiceException If a remote service fails
    */
   Node[] discoverChildren(ContainerNode parent) throws ChildNodeException, RemoteServiceException;
}
