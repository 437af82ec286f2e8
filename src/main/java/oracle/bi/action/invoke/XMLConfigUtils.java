package oracle.bi.action.invoke;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers to find elements and attributes in XML configuration and messages.
 */
public class XMLConfigUtils
{
   /**
    * Return the first child element of the given name.
    * 
    * @param name The local name of the child element
    * @param parent The element to search
    * @return The child element
    * @throws ConfigException If there is no such child element
    */
   public static Element extractSingleElement(String name, Element parent) throws ConfigException
   {
      // Only direct children are searched, by local name in any namespace. When several match, the
      // first in document order wins.
      NodeList children = parent.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
         Node child = children.item(i);
         if (child instanceof Element && name.equals(getLocalName(child)))
         {
            return (Element)child;
         }
      }
      throw new ConfigException("configMissingElement", new String[] { name });
   }

   /**
    * Follow a path of local names down from an element and return every element, or attribute
    * for the last name, at its end.
    * 
    * @param from The element the path starts below
    * @param path The local names, one a level
    * @param index The index in the path of the name to match below from
    * @param encoded A string in the names that stands for another
    * @param decoded The string that encoded stands for
    * @return The matching elements and attributes
    */
   public static ArrayList<Node> findEndPointNodes(Element from, String[] path, int index,
                                                   String encoded, String decoded)
   {
      ArrayList<Node> endPoints = new ArrayList<Node>();
      // index must be within path, and the recursion ends at the last name.
      String name = path[index].replace(encoded, decoded);
      // At the last name both child elements and attributes of from match, so the result can mix
      // Element and Attr nodes. Earlier names follow elements only.
      boolean isLast = (index == path.length - 1);
      NodeList children = from.getChildNodes();
      for (int i = 0; i < children.getLength(); i++)
      {
         Node child = children.item(i);
         if (child instanceof Element && name.equals(getLocalName(child)))
         {
            if (isLast)
            {
               endPoints.add(child);
            }
            else
            {
               // Every matching branch is followed, so repeated names can yield ends from several
               // subtrees, in document order.
               endPoints.addAll(findEndPointNodes((Element)child, path, index + 1, encoded, decoded));
            }
         }
      }
      if (isLast)
      {
         NamedNodeMap attributes = from.getAttributes();
         for (int i = 0; i < attributes.getLength(); i++)
         {
            if (name.equals(getLocalName(attributes.item(i))))
            {
               endPoints.add(attributes.item(i));
            }
         }
      }
      return endPoints;
   }

   private static String getLocalName(Node node)
   {
      // Without namespace awareness the local name is null, so the node name is used, prefix
      // included.
      return (node.getLocalName() != null) ? node.getLocalName() : node.getNodeName();
   }
}
