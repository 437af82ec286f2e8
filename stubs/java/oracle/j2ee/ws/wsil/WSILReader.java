// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a WS-Inspection 1.0 document.
 */
public class WSILReader
{
   /** The namespace of WS-Inspection 1.0. */
   public static final String WSIL_NS = "http://schemas.xmlsoap.org/ws/2001/10/inspection/";

   /**
    * @param in The document
    * @return The inspection it holds
    * @throws WSILException If the document is not a WS-Inspection document
    * @throws IOException If the document cannot be read
    */
   public Inspection readWSIL(InputStream in) throws WSILException, IOException
   {
      Element root;
      try
      {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(true);
         root = factory.newDocumentBuilder().parse(in).getDocumentElement();
      }
      catch (ParserConfigurationException | SAXException excParse)
      {
         throw new WSILException("The WSIL document is not well-formed: " + excParse.getMessage(), excParse);
      }
      if (!WSIL_NS.equals(root.getNamespaceURI()) || !"inspection".equals(root.getLocalName()))
      {
         throw new WSILException("The document is not a WS-Inspection document: " + root.getNodeName(), null);
      }
      List<Service> services = new ArrayList<Service>();
      for (Element service : children(root, "service"))
      {
         List<Name> names = new ArrayList<Name>();
         for (Element name : children(service, "name"))
         {
            names.add(new Name(name.getTextContent().trim()));
         }
         List<Description> descriptions = new ArrayList<Description>();
         for (Element description : children(service, "description"))
         {
            descriptions.add(new Description(description.getAttribute("referencedNamespace"),
                                             description.getAttribute("location")));
         }
         services.add(new Service(abstracts(service), names, descriptions));
      }
      List<Link> links = new ArrayList<Link>();
      for (Element link : children(root, "link"))
      {
         links.add(new Link(link.getAttribute("location"), abstracts(link)));
      }
      return new Inspection(services, links);
   }

   private static List<Abstract> abstracts(Element parent)
   {
      List<Abstract> abstracts = new ArrayList<Abstract>();
      for (Element element : children(parent, "abstract"))
      {
         abstracts.add(new Abstract(element.getTextContent().trim()));
      }
      return abstracts;
   }

   private static List<Element> children(Element parent, String localName)
   {
      List<Element> children = new ArrayList<Element>();
      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
      {
         if (child instanceof Element && WSIL_NS.equals(child.getNamespaceURI())
             && localName.equals(child.getLocalName()))
         {
            children.add((Element)child);
         }
      }
      return children;
   }
}
