/*
 * Sets up a folder holding a WSIL that lists four WSDLs, lets one WSILRegistry read it once for
 * all tests, then browses the Orders WSDL down to its operations and checks their action
 * definitions. Orders.wsdl is copied from the test resources, while the other three are written to
 * fail in different ways: an unclosed root element, a service name with a slash, and a file
 * deleted after the WSIL is read. The document-literal test runs the generated scriptlet as an
 * XSLT stylesheet, with one value per parameter, and inspects the SOAP request it yields.
 */
package oracle.bi.action.registry.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.location.Location;
import oracle.bi.action.registry.ChildNodeException;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.RegistryInfo;
import oracle.bi.action.registry.wsil.WSILRegistry;
import oracle.bi.action.ws.types.ActionType;
import oracle.bi.action.ws.types.ParameterType;
import oracle.bi.action.ws.types.SOAPVersionType;
import oracle.bi.action.ws.types.WebServiceActionType;
import oracle.bi.action.ws.types.WsAttribInfo;
import oracle.bi.action.ws.types.WsElementInfo;
import oracle.bi.action.ws.types.WsParameterHint;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Browsing a WSDL under a WSIL registry, and the action definitions of its operations, as the
 * start joins them.
 */
class WSDLRegistryTest
{
   /**
    * The namespace that the request elements of the Orders operations are expected to be in.
    */
   private static final String ORDERS_NS = "urn:orders";
   /**
    * The namespace the DOM gives to xmlns declaration attributes, needed to read a declaration
    * with getAttributeNS.
    */
   private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

   /**
    * Being static, the folder is created once for the class, so the files written in setup last
    * for every test.
    */
   @TempDir
   static Path s_folder;

   /**
    * Created and browsed once in setup, then shared by all tests.
    */
   private static WSILRegistry s_registry;
   // The web service nodes of the WSIL, by name.
   private static Map<String, ContainerNode> s_webServices = new HashMap<String, ContainerNode>();

   @BeforeAll
   static void listWebServices() throws Exception
   {
      // Copied to disk so that the WSIL can point at it by a location relative to its own folder.
      try (InputStream wsdl = WSDLRegistryTest.class.getResourceAsStream("/wsdl/Orders.wsdl"))
      {
         Files.copy(wsdl, s_folder.resolve("Orders.wsdl"));
      }
      // The root element is never closed, so parsing this file fails with wsdlparseerror.
      Files.writeString(s_folder.resolve("broken.wsdl"), "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\">");
      // A service name containing '/', which the tests expect to be rejected with wsdlparseerror
      // naming bad/name.
      Files.writeString(s_folder.resolve("slashed.wsdl"), "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
                        + " targetNamespace=\"urn:x\"><service name=\"bad/name\"/></definitions>");
      // Only needs to exist while the WSIL is read; it is deleted right after, so fetching it
      // later fails.
      Files.writeString(s_folder.resolve("gone.wsdl"), "<definitions/>");
      StringBuilder wsil = new StringBuilder("<inspection xmlns=\"http://schemas.xmlsoap.org/ws/2001/10/inspection/\">");
      // Each service's description location is just the file name, e.g. Orders.wsdl, and resolves
      // against the folder of registry.wsil.
      for (String name : List.of("Orders", "broken", "slashed", "gone"))
      {
         wsil.append("<service><name>").append(name).append("</name><description location=\"")
             .append(name).append(".wsdl\"/></service>");
      }
      Files.writeString(s_folder.resolve("registry.wsil"), wsil.append("</inspection>"));

      s_registry = new WSILRegistry();
      // The registry is named wsil, so every path below begins "/wsil".
      s_registry.setRegistryInfo(new RegistryInfo("wsil", new Location(s_folder.resolve("registry.wsil").toString()), null));
      // One browse at WSIL level gives one container per listed service; the nodes are kept by
      // name for the tests.
      for (Node node : s_registry.discoverChildren(s_registry.getRegistryNode()))
      {
         s_webServices.put(node.getName(), (ContainerNode)node);
      }
      // The WSDL goes away after the WSIL has been read.
      Files.delete(s_folder.resolve("gone.wsdl"));
   }

   /**
    * The LinkedHashMap keeps the order of discovery for tests that check it; a duplicate name
    * would keep only the last node.
    */
   private static Map<String, Node> children(ContainerNode parent) throws Exception
   {
      Map<String, Node> children = new LinkedHashMap<String, Node>();
      for (Node node : s_registry.discoverChildren(parent))
      {
         children.put(node.getName(), node);
      }
      return children;
   }

   /**
    * Walks Orders, then OrderService, then the port, then the operation, discovering each level
    * again on every call.
    */
   private static OperationNode operation(String port, String operation) throws Exception
   {
      ContainerNode service = (ContainerNode)children(s_webServices.get("Orders")).get("OrderService");
      return (OperationNode)children((ContainerNode)children(service).get(port)).get(operation);
   }

   // Each prefixed element of the request that the scriptlet builds has its prefix declared, on
   // itself or on an element above it.
   private static void assertPrefixesDeclared(Element scriptlet)
   {
      // The "*" wildcards match elements of any namespace, so both the stylesheet's own elements
      // and the request elements it builds are visited.
      NodeList elements = scriptlet.getElementsByTagNameNS("*", "*");
      for (int i = 0; i < elements.getLength(); i++)
      {
         Element element = (Element)elements.item(i);
         String prefix = element.getPrefix();
         // Elements with the xsl prefix belong to the stylesheet itself and are skipped; only the
         // request elements it writes are checked.
         if (!"xsl".equals(prefix))
         {
            // A declaration on the element itself is read first; otherwise the prefix is resolved
            // from the parent upward.
            String declared = element.hasAttributeNS(XMLNS_NS, prefix) ? element.getAttributeNS(XMLNS_NS, prefix)
                                                                      : element.getParentNode().lookupNamespaceURI(prefix);
            // The element's node name is the failure message, to show which element lacks its
            // declaration.
            assertEquals(element.getNamespaceURI(), declared, element.getNodeName());
         }
      }
   }

   @Test
   void browsesServicesPortsAndOperations() throws Exception
   {
      Map<String, Node> services = children(s_webServices.get("Orders"));
      // Compared as sets: one service, two ports, in no fixed order.
      assertEquals(Set.of("OrderService"), services.keySet());
      Map<String, Node> ports = children((ContainerNode)services.get("OrderService"));
      assertEquals(Set.of("OrderSoap", "OrderSoap12"), ports.keySet());

      Map<String, Node> operations = children((ContainerNode)ports.get("OrderSoap"));
      // Compared as a list, so the operations must come back in exactly this order.
      assertEquals(List.of("PlaceOrder", "LegacyOrder", "TrackOrder"), List.copyOf(operations.keySet()));
      assertInstanceOf(OperationNode.class, operations.get("PlaceOrder"));
      // The path is "" + "/wsil" + "/Orders" + "/OrderService" + "/OrderSoap" + "/PlaceOrder", one
      // segment per level browsed.
      assertEquals("/wsil/Orders/OrderService/OrderSoap/PlaceOrder", operations.get("PlaceOrder").getPath());
   }

   @Test
   void wsdlErrors() throws Exception
   {
      // gone.wsdl was deleted after setup, so fetching it gives serviceUnavailable, with the file
      // name in the message.
      RemoteServiceException exc = assertThrows(RemoteServiceException.class,
                                                () -> children(s_webServices.get("gone")));
      assertEquals("serviceUnavailable", exc.getMessageKey());
      assertTrue(exc.getMessage().contains("gone.wsdl"));

      // The unclosed root element gives a parse error rather than an unavailable service.
      exc = assertThrows(RemoteServiceException.class, () -> children(s_webServices.get("broken")));
      assertEquals("wsdlparseerror", exc.getMessageKey());

      // The WSDL parses, but the slash in the service name is still reported as a parse error that
      // names it.
      exc = assertThrows(RemoteServiceException.class, () -> children(s_webServices.get("slashed")));
      assertEquals("wsdlparseerror", exc.getMessageKey());
      assertTrue(exc.getMessage().contains("bad/name"));

      // A container whose underlying object is a plain string is rejected with ChildNodeException,
      // not with RemoteServiceException.
      ContainerNode unknown = new ContainerNode("unknown", s_registry.getRegistryNode(), s_registry, "not a web service");
      assertEquals("unknownUnderlyingObjectType",
                   assertThrows(ChildNodeException.class, () -> children(unknown)).getMessageKey());
   }

   @Test
   void actionDefinitionOfADocumentLiteralOperation() throws Exception
   {
      // PlaceOrder on the SOAP 1.1 port; every field below is read from that port and operation.
      ActionType action = operation("OrderSoap", "PlaceOrder").getActionDefinition();
      WebServiceActionType wsAction = (WebServiceActionType)action.getImplementation();
      assertEquals("/wsil/Orders/OrderService/OrderSoap/PlaceOrder", wsAction.getRegistryPath());
      // The WSDL is given as the file URL of the copy in the folder, not as the relative location
      // in the WSIL.
      assertEquals(s_folder.resolve("Orders.wsdl").toUri().toURL().toString(), wsAction.getWsdl().getValue());
      assertEquals("http://localhost:9000/orders", wsAction.getEndpoint().getValue());
      assertEquals(ORDERS_NS, wsAction.getNameSpace());
      assertEquals("OrderService", wsAction.getService());
      assertEquals("OrderSoap", wsAction.getPort());
      assertEquals("PlaceOrder", wsAction.getOperation());
      // On this port the SOAP action is the namespace and the operation name joined by '/'.
      assertEquals("urn:orders/PlaceOrder", wsAction.getSOAPAction());
      assertEquals(SOAPVersionType.SOAP_1_1, wsAction.getSOAPVersion());

      // Parameters: one per leaf element or attribute, named by its path, with '_' in a name as '---'.
      Map<String, ParameterType> params = new LinkedHashMap<String, ParameterType>();
      for (ParameterType param : action.getParameters().getParameter())
      {
         params.put(param.getName(), param);
      }
      Map<String, String> types = new HashMap<String, String>();
      params.forEach((name, param) -> types.put(name, param.getType()));
      // Names join the path from the operation element with '_': PlaceOrder, customer and
      // vip_level give PlaceOrder_customer_vip---level. The customer element itself gets no
      // parameter.
      assertEquals(Map.of("PlaceOrder_currency", "string", "PlaceOrder_customer_name", "string",
                          "PlaceOrder_customer_vip---level", "int", "PlaceOrder_note", "string",
                          "PlaceOrder_discount", "decimal", "PlaceOrder_priority", "string",
                          "PlaceOrder_item", "string"), types);
      // The prompt is the last part of the name with its first letter capitalised: vip---level
      // gives Vip---level.
      assertEquals("Vip---level", params.get("PlaceOrder_customer_vip---level").getPrompt());
      assertEquals("Currency", params.get("PlaceOrder_currency").getPrompt());

      Map<String, WsParameterHint> hints = new HashMap<String, WsParameterHint>();
      for (WsParameterHint hint : wsAction.getParameterInfo())
      {
         hints.put(hint.getName(), hint);
      }
      // currency is a required attribute, so it is not optional.
      assertTrue(((WsAttribInfo)hints.get("PlaceOrder_currency")).isRequiredAttribute());
      assertFalse(hints.get("PlaceOrder_currency").isOptional());
      WsElementInfo note = (WsElementInfo)hints.get("PlaceOrder_note");
      // note may be omitted and is optional; discount is nillable and is optional too.
      assertTrue(note.isMayBeOmitted() && note.isOptional() && note.isLeafElement());
      WsElementInfo discount = (WsElementInfo)hints.get("PlaceOrder_discount");
      assertTrue(discount.isNillableElement() && discount.isOptional());
      WsElementInfo name = (WsElementInfo)hints.get("PlaceOrder_customer_name");
      // name is a leaf that must be present, so it is not optional.
      assertTrue(name.isLeafElement() && !name.isOptional());
      // Containing elements such as customer get no hint of their own.
      assertNull(hints.get("PlaceOrder_customer"));

      // The scriptlet, given a value for each parameter, yields the request with those values.
      assertPrefixesDeclared(wsAction.getScriptlet().getAny());
      // The scriptlet element is imported into a new document so it can be compiled as a
      // stylesheet.
      Document stylesheet = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      stylesheet.appendChild(stylesheet.importNode(wsAction.getScriptlet().getAny(), true));
      Transformer scriptlet = TransformerFactory.newInstance().newTransformer(new DOMSource(stylesheet));
      // Each parameter is passed as an XSLT parameter of the same name, with a value that shows
      // which parameter filled which element.
      for (String param : params.keySet())
      {
         scriptlet.setParameter(param, "value of " + param);
      }
      DOMResult result = new DOMResult();
      // The input document is empty; everything in the request comes from the stylesheet and its
      // parameters.
      scriptlet.transform(new StreamSource(new StringReader("<input/>")), result);
      Document request = (Document)result.getNode();
      Element envelope = request.getDocumentElement();
      // The envelope is SOAP 1.1, and the operation element sits directly in its Body.
      assertEquals("http://schemas.xmlsoap.org/soap/envelope/", envelope.getNamespaceURI());
      Element placeOrder = (Element)request.getElementsByTagNameNS(ORDERS_NS, "PlaceOrder").item(0);
      assertEquals("Body", placeOrder.getParentNode().getLocalName());
      assertEquals("value of PlaceOrder_currency", placeOrder.getAttribute("currency"));
      Set<String> elements = new TreeSet<String>();
      // The request elements keep their names from the WSDL, such as vip_level, while the
      // parameter that fills them uses '---'.
      for (String element : List.of("name", "vip_level", "note", "discount", "priority", "item"))
      {
         elements.add(element + "=" + request.getElementsByTagNameNS(ORDERS_NS, element).item(0).getTextContent());
      }
      assertEquals(Set.of("name=value of PlaceOrder_customer_name", "vip_level=value of PlaceOrder_customer_vip---level",
                          "note=value of PlaceOrder_note", "discount=value of PlaceOrder_discount",
                          "priority=value of PlaceOrder_priority", "item=value of PlaceOrder_item"), elements);
      // vip_level must be nested in customer, as the parameter's path says.
      assertEquals("customer", request.getElementsByTagNameNS(ORDERS_NS, "vip_level").item(0).getParentNode().getLocalName());
   }

   @Test
   void soap12PortGivesSoap12AndTheOperationNameAsAction() throws Exception
   {
      WebServiceActionType wsAction =
         (WebServiceActionType)operation("OrderSoap12", "PlaceOrder").getActionDefinition().getImplementation();
      // Unlike the 1.1 port, the SOAP action here is just the operation name, and the endpoint is
      // this port's own.
      assertEquals(SOAPVersionType.SOAP_1_2, wsAction.getSOAPVersion());
      assertEquals("PlaceOrder", wsAction.getSOAPAction());
      assertEquals("http://localhost:9000/orders12", wsAction.getEndpoint().getValue());
   }

   @Test
   void attributeAndElementOfOneNameAndNamespaceDeclarations() throws Exception
   {
      // TrackOrder has an attribute and an element both named id, its QName attribute declares a
      // second namespace on it, and each of its two elements of urn:carriers declares that.
      WebServiceActionType wsAction =
         (WebServiceActionType)operation("OrderSoap", "TrackOrder").getActionDefinition().getImplementation();
      // Passes only if every prefix, those of the second namespace and of urn:carriers included,
      // is declared where it is used.
      assertPrefixesDeclared(wsAction.getScriptlet().getAny());
   }

   @Test
   void rpcOperationHasNoMessagePrototype() throws Exception
   {
      // The operation is still listed as a node, and the failure comes only when its definition is
      // built.
      OperationNode legacy = operation("OrderSoap", "LegacyOrder");
      RemoteServiceException exc = assertThrows(RemoteServiceException.class, legacy::getActionDefinition);
      assertEquals("wsdlParseErrorNoMessagePrototype", exc.getMessageKey());
   }
}
