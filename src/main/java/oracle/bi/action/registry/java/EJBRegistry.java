package oracle.bi.action.registry.java;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.naming.CannotProceedException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.bi.action.invoke.ConfigException;
import oracle.bi.action.invoke.XMLConfigUtils;
import oracle.bi.action.java.EJBAppRef;
import oracle.bi.action.java.EJBAppServerRef;
import oracle.bi.action.java.EJBRef;
import oracle.bi.action.java.EJBTargetsConfig;
import oracle.bi.action.logging.ActionFrameworkLogger;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ChildNodeException;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.ProviderInitException;
import oracle.bi.action.registry.ProviderShutdownException;

import org.w3c.dom.Element;

/**
 * <p>
 * EJBRegistry class. Provides discovery of EJB actions in a registry
 * </p>
 */
public class EJBRegistry extends ActionRegistry
{
  public void startup() throws ProviderInitException
  {
  }

  public void shutdown() throws ProviderShutdownException
  {
  }

  /**
   * The registry root has EJB servers from config as children; deeper nodes are expanded by the
   * type of their underlying object.
   */
  public Node[] discoverChildren(ContainerNode parent) throws ChildNodeException
  {
    Node[] childNodes = null;

    // if we are at the top of the Registry, we wish to discover
    // child containers.

    if (parent.equals(getRegistryNode()))
    {
      childNodes = findEJBServers(parent);
    }
    else
    {
      childNodes = getEJBChildNodesFromParentUnderlyingObject(parent);
    }

    return childNodes;
  }

  /**
   * <p>
   * getEJBChildNodesFromParentUnderlyingObject method discovers child nodes from an underlying object
   * It determines what type the parent object is, and then discovers nodes of type
   * corresponding to the child objects.
   * </p>
   * @param parent ContainerNode instance trapping an underlying object
   * @return Node[] array containing the child nodes of the parent, or null for an unknown underlying object.
   * @throws ChildNodeException thrown on failure to discover the child nodes.
   */
  private Node[] getEJBChildNodesFromParentUnderlyingObject(ContainerNode parent) throws ChildNodeException
  {
    // array for children
    Node[] childNodes = null;

    // get underlying object from container, determines what lookups are required.
    Object svcObject = parent.getUnderlyingObject();

    // Tree levels are server, application, EJB and method; any other underlying object gets null
    // children.
    if (svcObject instanceof EJBAppServerRef)
    {
      EJBAppServerRef server = (EJBAppServerRef)svcObject;    
      List<ContainerNode> appNodes = new ArrayList<ContainerNode>();
      
      for (EJBAppRef ejbApp : server.getApps())
      {
        ContainerNode appNode = new ContainerNode(ejbApp.getAppContext(), parent, this, ejbApp);
        appNodes.add(appNode);
      }
      childNodes = appNodes.toArray(new ContainerNode[appNodes.size()]);  
    }
    else if (svcObject instanceof EJBAppRef)
    {
      // find the EJBs published by the application
      EJBAppRef ejbApp = (EJBAppRef)svcObject;
      ArrayList<Node> appNodes = new ArrayList<Node>();

      Node[] nodes = findEJBNodes(parent, ejbApp);
      appNodes.addAll(Arrays.asList(nodes));

      childNodes = appNodes.toArray(new Node[appNodes.size()]);
    }
    else if (svcObject instanceof EJBRef)
    {
      // find our EJB methods and return
      EJBRef ejbRef = (EJBRef)svcObject;

      // find ejbrefs
      List<EJBMethodNode> methodNodes = findEJBMethodNodes(parent, ejbRef);
      
      childNodes = methodNodes.toArray(new Node[methodNodes.size()]);
    }
    return childNodes;
  }

  /**
   * <p>
   * findEJBServers method finds a list of container nodes based on the EJBServers defined in the 
   * EJB configuration XML.
   * </p>
   * @param parent ContainerNode instance trapping an underlying object
   * @return Node[] array containing parent nodes trapping a hierarchy of application definitions.
   * @throws ChildNodeException thrown on failure in the EJB configuration.
   */
  private Node[] findEJBServers(ContainerNode parent) throws ChildNodeException
  {
    Node[] childNodes = null;
    try
    {

      // A ConfigException, including a missing custom-config element, is rethrown as a
      // ChildNodeException carrying this node's path.
      EJBTargetsConfig config = getEJBTargets();
      
      EJBAppServerRef servers[] = config.getServers();
      
      ContainerNode[] appServerNodes = new ContainerNode[servers.length];
      int counter = 0;
      for (EJBAppServerRef server : servers)
      {
        appServerNodes[counter] = new ContainerNode(server.getName(), parent, this, server);
        // Server nodes are expirable, so their subtree can be rediscovered when config or
        // deployments change.
        appServerNodes[counter].setExpirable(true);
        counter++;
      }
      childNodes = appServerNodes;
    }
    catch (ConfigException excConfig)
    {
      throw new ChildNodeException("childNodesError", excConfig, parent.getPath().toString());
    }

    return childNodes;
  }

  /**
   * <p>
   * findEJBNodes method lists the EJBs bound under "ejb" in the JNDI context of the given
   * EJBApp and returns a container node for each EJB not on the exclude list.
   * </p>
   * @param parent ContainerNode instance of the application
   * @param ejbApp EJBAppRef instance of the application
   * @return Node[] array containing the EJB container nodes.
   * @throws ChildNodeException thrown when the EJBs cannot be listed.
   */
  private Node[] findEJBNodes(ContainerNode parent, EJBAppRef ejbApp) throws ChildNodeException
  {
    // One EJB failing to resolve is logged and skipped; only a failure to open or list the "ejb"
    // context fails the whole call.
    List<ContainerNode> ejbNodes = new ArrayList<ContainerNode>();   
    InitialContext ctx = null;
    
    try
    {
      ctx = ejbApp.getJNDIContext();
      NamingEnumeration<NameClassPair> ejbsEnum = ctx.list("ejb");

      while( ejbsEnum.hasMore() ) 
      { 
         NameClassPair pair = ejbsEnum.next(); 
         
         // ignore if public refs on excluded list..
         if (ejbApp.isEJBNameInExcludeList(pair.getName()))
           continue;
         
         try
         {
           
            // strip off any "#xx" suffix of the name
            String baseName = pair.getName();
            int hashIndex = baseName.indexOf("#");
            // Uses > 0 rather than >= 0, so a name starting with "#" is left unchanged. Only the
            // display base name is stripped; the JNDI path keeps the full name.
            if (hashIndex > 0)
            {
              // strip out the # and everything following.
              baseName = baseName.substring(0,hashIndex);
            }
            
            // Both are built from the same listing entry: e.g. "Foo#bar" gives base name "Foo" and
            // path "ejb/Foo#bar".
            EJBRef ejbRef = recurseJNDITree(baseName, "ejb/" + pair.getName(), ctx, ejbApp);
            
            if (ejbRef != null)
            {
              ActionFrameworkLogger.getInstance().logMessage(Level.FINEST, 
                  EJBRegistry.class, "findEJBNodes", "foundEJB", new String[] {ejbRef.getEjbRef()});

              ContainerNode ejbNode = new ContainerNode(ejbRef.getEJBNameOnly(), parent, this, ejbRef);
              ejbNode.setExpirable(true);
              ejbNodes.add(ejbNode);
            }
            else
            {
              // log warning
              ActionFrameworkLogger.getInstance().logMessage(Level.WARNING, 
                  EJBRegistry.class, "findEJBNodes", "errorDiscoveringEJBs", new String[] {ejbApp.getAppContext() + ":" + pair.getName()});
            }
          }
          catch (NamingException excNaming)
          {
            ActionFrameworkLogger.getInstance().logSystemException(excNaming, Level.WARNING,
              EJBRegistry.class, "findEJBNodes", "errorDiscoveringEJBs", new String[] { pair.getName()});
          }
        }
    }
    catch(NamingException excNaming)
    {
      throw new ChildNodeException("errorLookingUpEJBs", excNaming, parent.getPath().toString());
    }
    finally
    {
      // The context is closed on every path, including when the listing throws; a close failure is
      // only logged so it does not hide the result.
      if (ctx != null)
      {
        try
        {
          ctx.close();
        }
        catch(NamingException excNaming)
        {
          ActionFrameworkLogger.getInstance().logSystemException(excNaming, Level.WARNING,
              EJBRegistry.class, "findEJBNodes", "errorDiscoveringEJBs", new String[] {ejbApp.getAppContext()});
        }
      }
    }
    return ejbNodes.toArray(new ContainerNode[ejbNodes.size()]);

  }
  
  /**
   * Walks sub-contexts depth first. Listing a leaf throws CannotProceedException, and that path is
   * then looked up as the EJB. When a context has several children the last EJB found under them
   * is kept, and a context with none returns null.
   */
  private EJBRef recurseJNDITree(String baseName, String jndiName, Context ctx, EJBAppRef ejbApp) throws NamingException
  {
    // define ejb reference
    EJBRef ejbRef = null;
    
    try
    {
      // list context
      NamingEnumeration<NameClassPair> ejbsEnum = ctx.list(jndiName);
      while( ejbsEnum.hasMore() ) 
      { 
         // get next
         NameClassPair pair = ejbsEnum.next(); 
         
         // recurse tree; a child with no EJB under it leaves an EJB already found in place
         EJBRef childRef = recurseJNDITree(baseName, jndiName + "/" + pair.getName(), ctx, ejbApp);
         if (childRef != null)
         {
           ejbRef = childRef;
         }
      }
    }
    catch(CannotProceedException excEndOfTree)
    {
      // try lookup
      Object ejbObject = ctx.lookup(jndiName);
      // A null lookup result is logged and null is returned; the caller then logs its own warning.
      if (ejbObject != null)
      {
        ActionFrameworkLogger.getInstance().logMessage(Level.FINEST, 
          EJBRegistry.class, "findEJBNodes", "foundEJB", new String[] { jndiName });        
        ejbRef = new EJBRef(baseName, jndiName, ejbApp);
      }
      else
      {
        // log warning
        ActionFrameworkLogger.getInstance().logMessage(Level.WARNING, 
            EJBRegistry.class, "findEJBNodes", "errorDiscoveringEJBs", new String[] {jndiName});
        
      }
    }
   
    return ejbRef;
    
  }

  public boolean requiresClassLoader()
  {
    return false;
  }

  /**
   * Strips the package, e.g. "a.b.Foo" gives "Foo"; a name without a dot is returned unchanged.
   */
  public static String getClassNameOnly(Class c)
  {
    String className = c.getName();
    int firstChar = className.lastIndexOf('.') +1;
    if (firstChar > 0)
    {
       className = className.substring(firstChar);
    }
    return className;
  }

  /**
   * <p>
   * method used to access the "ejb-targets" element in the registry config
   * </p>
   * @return EJBTargetsConfig containing values from config.
   * @throws ConfigException containing failure in XML configuration.
   */
  private EJBTargetsConfig getEJBTargets() throws ConfigException
  {
    Element elRoot;

    // get registry config node from provider object
    Element elConfig = getRegistryInfo().getCustomConfig();

    if (elConfig != null)
    {
        elRoot = elConfig;

        // The custom config may be the ejb-targets element itself or contain it as a child.
        if (!elConfig.getNodeName().equalsIgnoreCase("ejb-targets"))
        {
           elRoot = XMLConfigUtils.extractSingleElement("ejb-targets", elConfig);
        }

        // load from xml
        EJBTargetsConfig config = EJBTargetsConfig.loadFromXML(elRoot);
        // return
        return config;
    }
    else
    {
        throw new ConfigException("configMissingElement", new String[]
        {"custom-config"});
    }
  }

  /**
   * Looks up the EJB object itself, since methods are taken from the runtime class of the
   * looked-up object.
   */
  private List<EJBMethodNode> findEJBMethodNodes(ContainerNode parent, EJBRef ejbRef) throws ChildNodeException
  {
    List<EJBMethodNode> methodNodes = new ArrayList<EJBMethodNode>();
    
    // lookup EJBRef
    EJBAppRef ejbApp = ejbRef.getEJBApp();   
    InitialContext ctx = null;
    
    try
    {
      ctx = ejbApp.getJNDIContext();
      Object ejbObj = ctx.lookup(ejbRef.getEjbRef());
      
      // lookup
      List<Method> ejbMethods = findActionMethods(ejbObj);
      for (Method method: ejbMethods)
      {
        EJBMethodNode ejbMethodNode = new EJBMethodNode(method, parent, this, ejbRef);
        // Method nodes do not expire on their own; they are refreshed by expiry of the EJB or
        // server node above.
        ejbMethodNode.setExpirable(false);
        methodNodes.add(ejbMethodNode);
      }
          
    }
    catch(NamingException excNaming)
    {
      throw new ChildNodeException("errorLookingUpEJBs", excNaming, parent.getPath().toString());
    }
    finally
    {
      if (ctx != null)
      {
        try
        {
          ctx.close();
        }
        catch(NamingException excNaming)
        {
          ActionFrameworkLogger.getInstance().logSystemException(excNaming, Level.WARNING,
              EJBRegistry.class, "findEJBNodes", "errorDiscoveringEJBs", new String[] {ejbApp.getAppContext()});
        }
      }
    }
    return methodNodes;
  }
  
  /**
   * Only interfaces declared directly on the object's class are scanned, not those of
   * superclasses; getMethods also returns methods inherited from superinterfaces.
   */
  private List<Method> findActionMethods(Object ejbObject)
  {
    // get interfaces
    Class interfaces[] = ejbObject.getClass().getInterfaces();
    ArrayList<Method> methods = new ArrayList<Method>();
    for (Class intfClass: interfaces)
    {
      // ignore std ejb ifs
      if (intfClass.getName().startsWith("javax") || 
          intfClass.getName().startsWith("com.evermind") || 
          intfClass.getName().startsWith("weblogic"))
        continue;     
      
      // break lose the methods.
      Method itfmethods[] = intfClass.getMethods();
      for (Method method: itfmethods)
      {
        methods.add(method);
      }
    }
    return methods;
  }

}
