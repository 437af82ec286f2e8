/*
 * Checks that a WSIL registry lists its services and links as child nodes, both from a file and
 * over a loopback HTTP server, and that a WSIL that cannot be parsed fails with a
 * RemoteServiceException. writeRegistry lays out the WSIL and WSDL files in the temporary folder.
 * registry() configures a WSILRegistry on a location and starts it. names and wsdlLocation read
 * the discovered nodes back for the assertions.
 */
package oracle.bi.action.registry.wsil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.location.Location;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.RegistryInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Browsing a WSIL registry, from a file and over http, as the start joins WSILRegistry.
 */
class WSILRegistryTest
{
   /**
    * Set on each inspection root, so that its unprefixed service and link children fall in the
    * WSIL namespace by default.
    */
   private static final String NS = "xmlns=\"http://schemas.xmlsoap.org/ws/2001/10/inspection/\"";

   /**
    * JUnit gives each test a fresh folder, so files written by one test never reach another.
    */
   @TempDir
   Path _folder;

   private static String service(String name, String wsdlLocation)
   {
      // A null location writes a service with no description element at all, which is the NoWSDL
      // case.
      String description = (wsdlLocation == null) ? ""
         : "<description referencedNamespace=\"http://schemas.xmlsoap.org/wsdl/\" location=\"" + wsdlLocation + "\"/>";
      return "<service><name>" + name + "</name>" + description + "</service>";
   }

   // main.wsil: two good services, three with a missing, malformed or absent WSDL location, and two
   // links to sub/linked.wsil, whose service names a WSDL in the folder above it; the second link
   // has no abstract.
   private void writeRegistry() throws IOException
   {
      // Files.writeString does not create parent folders, so sub must exist before linked.wsil is
      // written.
      Files.createDirectories(_folder.resolve("sub"));
      Files.writeString(_folder.resolve("quotes.wsdl"), "<definitions/>");
      Files.writeString(_folder.resolve("orders.wsdl"), "<definitions/>");
      Files.writeString(_folder.resolve("main.wsil"), "<inspection " + NS + ">"
         + service("Quotes", "quotes.wsdl") + service("Missing", "missing.wsdl")
         + service("Malformed", "nosuchprotocol:/x.wsdl") + service("NoWSDL", null)
         + service("Orders", "orders.wsdl")
         + "<link location=\"sub/linked.wsil\"><abstract>More services</abstract></link>"
         + "<link location=\"sub/linked.wsil\"/></inspection>");
      Files.writeString(_folder.resolve("sub/linked.wsil"),
                        "<inspection " + NS + ">" + service("LinkedQuotes", "../quotes.wsdl") + "</inspection>");
   }

   private static WSILRegistry registry(String location) throws Exception
   {
      WSILRegistry registry = new WSILRegistry();
      // The registry name "wsil" becomes the first segment of child paths, for example
      // /wsil/Orders.
      registry.setRegistryInfo(new RegistryInfo("wsil", new Location(location), null));
      registry.startup();
      return registry;
   }

   private static List<String> names(Node[] nodes)
   {
      List<String> names = new ArrayList<String>();
      for (Node node : nodes)
      {
         names.add(node.getName());
      }
      return names;
   }

   private static String wsdlLocation(Node node)
   {
      // Only service nodes carry a WebServiceSummary, so calling this on a link node throws
      // ClassCastException.
      return ((WebServiceSummary)node.getUnderlyingObject()).getLocation().toString();
   }

   @Test
   void browsesServicesAndLinkedWSILFromAFile() throws Exception
   {
      writeRegistry();
      WSILRegistry registry = registry(_folder.resolve("main.wsil").toString());
      Node[] children = registry.discoverChildren(registry.getRegistryNode());

      // From a file, Missing (no file), Malformed (unknown protocol) and NoWSDL are dropped. Links
      // follow the services, and the second link has no abstract, so it is named by its location.
      assertEquals(List.of("Quotes", "Orders", "More services", "sub/linked.wsil"), names(children));
      // The relative quotes.wsdl is resolved against main.wsil into a file: URL of the same form
      // that toUri().toURL() gives.
      assertEquals(_folder.resolve("quotes.wsdl").toUri().toURL().toString(), wsdlLocation(children[0]));
      assertEquals("/wsil/Orders", children[1].getPath());
      WSILNode linked = assertInstanceOf(WSILNode.class, children[2]);

      Node[] linkedChildren = registry.discoverChildren(linked);
      assertEquals(List.of("LinkedQuotes"), names(linkedChildren));
      // ../quotes.wsdl is resolved against sub/linked.wsil, not against main.wsil, so it reaches
      // the same file as Quotes.
      assertEquals(wsdlLocation(children[0]), wsdlLocation(linkedChildren[0]));
   }

   @Test
   void browsesAWSILOverHttp() throws Exception
   {
      writeRegistry();
      // Port 0 lets the system pick a free port, which is read back below to build the base URL.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange ->
      {
         // The request path without its leading slash names a file under the temporary folder, so
         // the URLs mirror the folder layout.
         byte[] content = Files.readAllBytes(_folder.resolve(exchange.getRequestURI().getPath().substring(1)));
         exchange.sendResponseHeaders(200, content.length);
         exchange.getResponseBody().write(content);
         exchange.close();
      });
      server.start();
      try
      {
         String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
         WSILRegistry registry = registry(base + "main.wsil");
         Node[] children = registry.discoverChildren(registry.getRegistryNode());

         // Over http a missing WSDL is not seen until it is read, so only the malformed and the
         // absent location are skipped.
         assertEquals(List.of("Quotes", "Missing", "Orders", "More services", "sub/linked.wsil"), names(children));
         // The relative location is joined to the http base, giving an absolute URL even though
         // nothing has fetched it.
         assertEquals(base + "missing.wsdl", wsdlLocation(children[1]));
         // children[3] is the first link, the one named by its abstract "More services".
         Node[] linkedChildren = registry.discoverChildren((ContainerNode)children[3]);
         assertEquals(base + "quotes.wsdl", wsdlLocation(linkedChildren[0]));
      }
      finally
      {
         // Stopped in finally, so the server ends even when an assertion fails.
         server.stop(0);
      }
   }

   @Test
   void aWSILThatCannotBeReadFails() throws Exception
   {
      // The document ends inside an open service element, so it is not well-formed XML.
      Files.writeString(_folder.resolve("broken.wsil"), "<inspection " + NS + "><service>");
      WSILRegistry registry = registry(_folder.resolve("broken.wsil").toString());

      RemoteServiceException exc = assertThrows(RemoteServiceException.class,
                                                () -> registry.discoverChildren(registry.getRegistryNode()));
      assertEquals("wsilreaderror", exc.getMessageKey());
      // The message names the WSIL by its file: URL, not by the plain path given to the registry.
      assertTrue(exc.getMessage().contains(_folder.resolve("broken.wsil").toUri().toURL().toString()));
   }
}
