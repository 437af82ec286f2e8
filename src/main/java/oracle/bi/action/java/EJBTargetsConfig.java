package oracle.bi.action.java;

import java.util.ArrayList;
import java.util.List;

import oracle.bi.action.invoke.ConfigException;
import oracle.bi.action.invoke.XMLConfigUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The application servers, and their applications, that an EJB registry browses. Read from an
 * ejb-targets element:
 * <pre>
 * &lt;ejb-targets&gt;
 *    &lt;appserver&gt;
 *       &lt;name&gt;server1&lt;/name&gt;
 *       &lt;jndi-url&gt;memory://server1&lt;/jndi-url&gt;
 *       &lt;ejb-app&gt;
 *          &lt;context&gt;app1&lt;/context&gt;
 *          &lt;exclude&gt;EJBNotShown&lt;/exclude&gt;
 *       &lt;/ejb-app&gt;
 *    &lt;/appserver&gt;
 * &lt;/ejb-targets&gt;
 * </pre>
 */
public class EJBTargetsConfig
{
   private final EJBAppServerRef[] _servers;

   private EJBTargetsConfig(EJBAppServerRef[] servers)
   {
      _servers = servers;
   }

   /**
    * @param ejbTargets The ejb-targets element
    * @return The configuration it holds
    * @throws ConfigException If a server or application misses a setting
    */
   public static EJBTargetsConfig loadFromXML(Element ejbTargets) throws ConfigException
   {
      List<EJBAppServerRef> servers = new ArrayList<EJBAppServerRef>();
      // Servers and apps keep document order. With no appserver elements the configuration is
      // empty, not an error.
      for (Element serverElement : getChildElements(ejbTargets, "appserver"))
      {
         // name and jndi-url are required. A missing one throws ConfigException and discards
         // everything read so far.
         EJBAppServerRef server = new EJBAppServerRef(getText("name", serverElement),
                                                      getText("jndi-url", serverElement));
         for (Element appElement : getChildElements(serverElement, "ejb-app"))
         {
            List<String> excludes = new ArrayList<String>();
            for (Element excludeElement : getChildElements(appElement, "exclude"))
            {
               // Exclude text is trimmed, so whitespace around a name does not affect matching.
               excludes.add(excludeElement.getTextContent().trim());
            }
            // context is required, while exclude elements are optional.
            server.addApp(new EJBAppRef(getText("context", appElement), server, excludes));
         }
         servers.add(server);
      }
      return new EJBTargetsConfig(servers.toArray(new EJBAppServerRef[servers.size()]));
   }

   /**
    * @return The application servers
    */
   public EJBAppServerRef[] getServers()
   {
      return _servers;
   }

   private static String getText(String name, Element parent) throws ConfigException
   {
      return XMLConfigUtils.extractSingleElement(name, parent).getTextContent().trim();
   }

   private static List<Element> getChildElements(Element parent, String name)
   {
      List<Element> elements = new ArrayList<Element>();
      NodeList children = parent.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
         Node child = children.item(i);
         // This matches the node name, prefix included, while getText matches the local name, so a
         // prefixed appserver element is not found here.
         if (child instanceof Element && name.equals(child.getNodeName()))
         {
            elements.add((Element)child);
         }
      }
      return elements;
   }
}
