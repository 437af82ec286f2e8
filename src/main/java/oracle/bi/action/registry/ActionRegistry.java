package oracle.bi.action.registry;

import oracle.bi.action.logging.ActionFrameworkLogger;

/**
 * Base of the registry providers. The host hands a provider its settings once, after
 * construction, which creates the provider's node under the root of all registries.
 */
public abstract class ActionRegistry implements ActionRegistryProvider
{
   /**
    * The root of the tree; each registry's node sits directly below it.
    */
   public static final ContainerNode ROOT_NODE = new ContainerNode("", null, null, null);

   /**
    * Both stay null until setRegistryInfo runs, so getRegistryInfo and getRegistryNode return null
    * on a provider that has not yet been given its settings.
    */
   private RegistryInfo _registryInfo;
   private ContainerNode _registryNode;

   /**
    * @return The logger of the action framework
    */
   public static ActionFrameworkLogger getLogger()
   {
      return ActionFrameworkLogger.getInstance();
   }

   /**
    * Hand the registry its settings and create its node, named after the registry.
    * 
    * @param registryInfo The settings of this registry
    */
   public void setRegistryInfo(RegistryInfo registryInfo)
   {
      _registryInfo = registryInfo;
      // ROOT_NODE's name is empty, so this node's path is "/" and the registry name. For example,
      // "ejb" gives "/ejb", which begins every path in that registry.
      _registryNode = new ContainerNode(registryInfo.getName(), ROOT_NODE, this, registryInfo);
   }

   /**
    * @return The settings of this registry
    */
   public RegistryInfo getRegistryInfo()
   {
      return _registryInfo;
   }

   /**
    * @return The node of this registry, the top of its tree
    */
   public ContainerNode getRegistryNode()
   {
      return _registryNode;
   }
}
