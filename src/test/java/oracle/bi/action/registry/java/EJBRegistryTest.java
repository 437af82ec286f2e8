/*
 * Drives EJBRegistry down its tree, from the registry node to servers, applications, EJBs and
 * methods, and checks the JavaActionType that a method node yields. Each test builds an
 * ejb-targets element and hands it to a new registry as its custom configuration. The first test
 * also loads that element through EJBTargetsConfig, binds beans in the applications' JNDI
 * contexts, and expects the registry to find them through the same jndi-url. The second test
 * checks the message key each failure carries.
 */
package oracle.bi.action.registry.java;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bi.action.annotation.OBIActionParameter;
import oracle.bi.action.java.EJBAppServerRef;
import oracle.bi.action.java.EJBTargetsConfig;
import oracle.bi.action.registry.ChildNodeException;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.RegistryInfo;
import oracle.bi.action.ws.types.ActionType;
import oracle.bi.action.ws.types.JavaActionType;
import oracle.bi.action.ws.types.ParameterType;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Browsing an EJB registry and the action definition of an EJB method, as the start joins
 * EJBRegistry, with the EJBs bound in the JNDI stand-in as the start deploys its sample.
 */
class EJBRegistryTest
{
   /** A business interface. */
   public interface Payments
   {
      /** A method with an annotated and a plain parameter. */
      boolean pay(@OBIActionParameter(name = "account", prompt = "Account Number") String account, double amount);
   }

   /** Its bean. */
   public static class PaymentsBean implements Payments
   {
      /**
       * Returns true for any positive amount; neither test calls it, since only instances are
       * bound.
       */
      public boolean pay(String account, double amount)
      {
         return amount > 0;
      }
   }

   /**
    * Parsing is namespace-aware, so the registry and EJBTargetsConfig get the element as they
    * would from a namespace-aware parse.
    */
   private static Element parse(String xml) throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
   }

   /**
    * Keeps the array order, so the assertions also check the order in which discoverChildren
    * returns nodes.
    */
   private static List<String> names(Node[] nodes)
   {
      List<String> names = new ArrayList<String>();
      for (Node node : nodes)
      {
         names.add(node.getName());
      }
      return names;
   }

   /**
    * setRegistryInfo also creates the registry's node under the root, whose name is empty, so
    * paths begin "/ejb".
    */
   private static EJBRegistry registry(Element customConfig)
   {
      EJBRegistry registry = new EJBRegistry();
      registry.setRegistryInfo(new RegistryInfo("ejb", null, customConfig));
      return registry;
   }

   @Test
   void browsesServersAppsEJBsAndMethodsAndDefinesAMethod() throws Exception
   {
      // One server with two applications; billing names an EJB, Internal, in its exclude element.
      Element ejbTargets = parse("<ejb-targets><appserver><name>server1</name><jndi-url>memory://ejb-test</jndi-url>"
         + "<ejb-app><context>billing</context><exclude>Internal</exclude></ejb-app>"
         + "<ejb-app><context>reports</context></ejb-app></appserver></ejb-targets>");
      // The billing context comes from this loaded copy of the configuration, not from the
      // registry, so the binds below reach the registry only through the shared jndi-url.
      EJBAppServerRef server = EJBTargetsConfig.loadFromXML(ejbTargets).getServers()[0];
      Context billing = server.getApps().get(0).getJNDIContext();
      // The binding name has a #v2 suffix: the node is listed as Payments, while the action keeps
      // the full ejb/Payments#v2 as its reference.
      billing.bind("ejb/Payments#v2", new PaymentsBean());
      // Bound but named in billing's exclude element, so it must not be listed.
      billing.bind("ejb/Internal", new PaymentsBean());
      billing.bind("ejb/Refunds", new PaymentsBean());
      server.getApps().get(1).getJNDIContext().bind("ejb/Reports", new PaymentsBean());
      EJBRegistry registry = registry(ejbTargets);

      // Each call moves one level down: servers, then applications, then EJBs, then methods.
      Node[] servers = registry.discoverChildren(registry.getRegistryNode());
      assertEquals(List.of("server1"), names(servers));
      Node[] apps = registry.discoverChildren((ContainerNode)servers[0]);
      assertEquals(List.of("billing", "reports"), names(apps));
      Node[] ejbs = registry.discoverChildren((ContainerNode)apps[0]);
      // The ejb/ prefix and the #v2 suffix are dropped from the names, and Internal is left out.
      assertEquals(List.of("Payments", "Refunds"), names(ejbs));
      Node[] methods = registry.discoverChildren((ContainerNode)ejbs[0]);
      // Only the business method is listed, none of the methods the bean inherits from Object.
      assertEquals(List.of("pay"), names(methods));

      // The definition carries the server, application, JNDI URL and full binding name that reach
      // the bean.
      ActionType action = ((EJBMethodNode)methods[0]).getActionDefinition();
      JavaActionType javaAction = (JavaActionType)action.getImplementation();
      assertEquals("billing", javaAction.getJ2EeApp());
      assertEquals("server1", javaAction.getJ2EeServer());
      assertEquals("memory://ejb-test", javaAction.getServerJndiUrl().getValue());
      assertEquals("ejb/Payments#v2", javaAction.getEjbRef());
      assertEquals("pay", javaAction.getMethod());
      // The registry path is the node's path: "" + "/ejb" + "/server1" + "/billing" + "/Payments"
      // + "/pay".
      assertEquals("/ejb/server1/billing/Payments/pay", javaAction.getRegistryPath());
      assertFalse(javaAction.isExecuteOnClient());
      assertFalse(action.getParameters().isAllowExtraParameters());

      // Each parameter must be mandatory and is numbered from 1.
      List<String> params = new ArrayList<String>();
      for (ParameterType param : action.getParameters().getParameter())
      {
         assertTrue(param.isMandatory());
         params.add(param.getOrder() + " " + param.getName() + ":" + param.getType() + " '" + param.getPrompt() + "'");
      }
      // The annotated parameter takes its name and prompt from OBIActionParameter; the plain
      // double gets a name built from its type and position, doubleParam2, and an empty prompt
      // rather than null.
      assertEquals(List.of("1 account:string 'Account Number'", "2 doubleParam2:double ''"), params);
   }

   @Test
   void missingConfigAndNamingFailures() throws Exception
   {
      // With no custom configuration, even the first browse, at the registry node, fails.
      EJBRegistry unconfigured = registry(null);
      ChildNodeException exc = assertThrows(ChildNodeException.class,
                                            () -> unconfigured.discoverChildren(unconfigured.getRegistryNode()));
      assertEquals("childNodesError", exc.getMessageKey());

      // An application with nothing bound under "ejb" cannot be listed.
      EJBRegistry registry = registry(parse("<ejb-targets><appserver><name>s</name><jndi-url>memory://empty</jndi-url>"
         + "<ejb-app><context>none</context></ejb-app></appserver></ejb-targets>"));
      // Listing the server and the application still works; the failure comes only when the
      // application's EJBs are looked up.
      ContainerNode server = (ContainerNode)registry.discoverChildren(registry.getRegistryNode())[0];
      ContainerNode app = (ContainerNode)registry.discoverChildren(server)[0];
      exc = assertThrows(ChildNodeException.class, () -> registry.discoverChildren(app));
      assertEquals("errorLookingUpEJBs", exc.getMessageKey());

      // A server without its JNDI URL is a configuration error.
      EJBRegistry incomplete = registry(parse("<ejb-targets><appserver><name>s</name></appserver></ejb-targets>"));
      // The error surfaces on the first browse, and its cause names the missing element.
      exc = assertThrows(ChildNodeException.class, () -> incomplete.discoverChildren(incomplete.getRegistryNode()));
      assertEquals("childNodesError", exc.getMessageKey());
      assertTrue(exc.getCause().getMessage().contains("jndi-url"));
   }
}
