package example;

import java.io.File;

import javax.naming.Context;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bi.action.ActionFrameworkException;
import oracle.bi.action.invoke.ConfigException;
import oracle.bi.action.java.EJBAppRef;
import oracle.bi.action.java.EJBAppServerRef;
import oracle.bi.action.java.EJBTargetsConfig;
import oracle.bi.action.location.InvalidLocationException;
import oracle.bi.action.location.Location;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ActionTargetNode;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.RegistryInfo;
import oracle.bi.action.registry.java.EJBRegistry;
import oracle.bi.action.registry.wsil.WSILRegistry;
import oracle.bi.action.ws.types.ObjectFactory;

import org.w3c.dom.Element;

/**
 * The start: does the part of the framework's registry service that loads one provider. It hands
 * the provider its settings, starts it, walks its tree, printing each node's path and the action
 * definition of each action target, and shuts it down.
 * <p>
 * Arguments: <code>wsil &lt;WSIL file or URL&gt;</code> or <code>ejb &lt;ejb-targets file&gt;</code>.
 * For ejb, it first deploys the sample EJB into the naming service of each application listed,
 * as an application server would.
 */
public class RegistryBrowser
{
   /**
    * Set in main before any browsing, because browse marshals every action target with it.
    */
   private static Marshaller s_marshaller;

   /**
    * @param args The provider, wsil or ejb, and its WSIL location or ejb-targets file
    * @throws Exception If the provider cannot be loaded
    */
   public static void main(String[] args) throws Exception
   {
      // Anything but exactly two arguments with wsil or ejb first prints usage and exits with
      // status 2.
      if (args.length != 2 || !(args[0].equals("wsil") || args[0].equals("ejb")))
      {
         System.err.println("Usage: RegistryBrowser wsil <WSIL file or URL> | ejb <ejb-targets file>");
         System.exit(2);
      }
      // Built from the ObjectFactory of the action types, so it can marshal the Action elements
      // that browse prints.
      s_marshaller = JAXBContext.newInstance(ObjectFactory.class).createMarshaller();
      s_marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

      ActionRegistry registry;
      if (args[0].equals("wsil"))
      {
         // Null only for definite assignment; System.exit stops before a null location can be
         // used.
         Location location = null;
         try
         {
            location = new Location(args[1]);
         }
         catch (InvalidLocationException excLocation)
         {
            System.err.println(excLocation.getMessage());
            System.exit(1);
         }
         registry = new WSILRegistry();
         registry.setRegistryInfo(new RegistryInfo("wsil", location, null));
      }
      else
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(true);
         Element ejbTargets = factory.newDocumentBuilder().parse(new File(args[1])).getDocumentElement();
         // Binding comes first, so the sample EJB is already in each naming context when the
         // registry starts and browses.
         deploySampleEJB(ejbTargets);
         registry = new EJBRegistry();
         registry.setRegistryInfo(new RegistryInfo("ejb", null, ejbTargets));
      }
      // Startup must precede browsing. If browsing throws, shutdown is skipped.
      registry.startup();
      browse(registry, registry.getRegistryNode());
      registry.shutdown();
   }

   /**
    * Bind the sample EJB at ejb/OrderService in each application's naming context, when the
    * ejb-targets file can be read.
    */
   private static void deploySampleEJB(Element ejbTargets) throws Exception
   {
      EJBTargetsConfig config;
      try
      {
         config = EJBTargetsConfig.loadFromXML(ejbTargets);
      }
      catch (ConfigException excConfig)
      {
         // Nothing is deployed; the registry reports the file's error when it reads it.
         return;
      }
      for (EJBAppServerRef server : config.getServers())
      {
         for (EJBAppRef app : server.getApps())
         {
            Context context = app.getJNDIContext();
            context.bind("ejb/OrderService", new OrderServiceBean());
            context.close();
         }
      }
   }

   /**
    * Walks depth first. A container whose children cannot be discovered is reported and skipped,
    * so the other branches are still printed.
    */
   private static void browse(ActionRegistry registry, ContainerNode parent) throws Exception
   {
      Node[] children;
      try
      {
         children = registry.discoverChildren(parent);
      }
      catch (ActionFrameworkException excDiscover)
      {
         printError(parent, excDiscover);
         return;
      }
      for (Node child : children)
      {
         System.out.println(child.getPath());
         // A node that is neither a target nor a container is printed by its path only.
         if (child instanceof ActionTargetNode)
         {
            try
            {
               s_marshaller.marshal(new ObjectFactory().createAction(
                  ((ActionTargetNode)child).getActionDefinition()), System.out);
            }
            catch (ActionFrameworkException excDefinition)
            {
               printError(child, excDefinition);
            }
         }
         else if (child instanceof ContainerNode)
         {
            browse(registry, (ContainerNode)child);
         }
      }
   }

   private static void printError(Node node, ActionFrameworkException exc)
   {
      Throwable cause = exc.getCause();
      // Goes to standard output with the paths. The cause's message is added only when there is a
      // cause.
      System.out.println(node.getPath() + ": " + exc.getMessage()
                         + ((cause == null) ? "" : " (" + cause.getMessage() + ")"));
   }
}
