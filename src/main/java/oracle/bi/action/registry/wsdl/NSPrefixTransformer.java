package oracle.bi.action.registry.wsdl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import oracle.bi.action.logging.ActionFrameworkLogger;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class rewrites namespace prefixes throughout an element tree to generated ones. Each
 * namespace URI gets one alias for the lifetime of the instance.
 */
public class NSPrefixTransformer {
    private static final String PREFIX_BASE = "obieescriptletns"; //$NON-NLS-1$
    private static final String SOAP_PREFIX_BASE = "obieesoap"; //$NON-NLS-1$
    private static final String SOAP_11_ENV_NS_URI = "http://schemas.xmlsoap.org/soap/envelope/"; //$NON-NLS-1$
    private static final String SOAP_12_ENV_NS_URI = "http://www.w3.org/2003/05/soap-envelope"; //$NON-NLS-1$
    private static final String SOAP_11_ENC_NS_URI = "http://schemas.xmlsoap.org/soap/encoding/"; //$NON-NLS-1$
    private static final String SOAP_12_ENC_NS_URI = "http://www.w3.org/2003/05/soap-encoding"; //$NON-NLS-1$

    // namespace URI to alternate prefix
    private HashMap<String, String> _mapAliases = new HashMap<>();    
    private ActionFrameworkLogger _logger;
    
    private static ArrayList<String> s_SOAPNSList = new ArrayList<>();    
    /**
     * These namespaces keep their original prefixes, because stylesheet and schema processing
     * recognise the usual prefixes.
     */
    private static ArrayList<String> s_excludeTransformNSList;
    
    static
    {
        s_SOAPNSList.add(SOAP_11_ENV_NS_URI);
        s_SOAPNSList.add(SOAP_11_ENC_NS_URI);
        s_SOAPNSList.add(SOAP_12_ENV_NS_URI);
        s_SOAPNSList.add(SOAP_12_ENC_NS_URI);

        s_excludeTransformNSList = new ArrayList<>();
        s_excludeTransformNSList.add("http://www.w3.org/2001/XMLSchema");
        s_excludeTransformNSList.add("http://www.w3.org/2001/XMLSchema-instance");
        s_excludeTransformNSList.add("http://www.w3.org/1999/XSL/Transform");
    }

    private static final String XMLNS_URI = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$

    public NSPrefixTransformer(ActionFrameworkLogger logger)
    {
        _logger = logger;
    }

    /**
     * @param transformElement
     *            the element whose namespace prefixes are transformed.
     * @return The element with all namespace prefixes turned to strong known prefixes.
     * @throws DOMException
     */
    public Element transformInternalAliases(Element transformElement) throws DOMException
    { 
        // Recurse through and transform the prefixes of all element and attribute declarations
        transformElement = recursePrefixes(transformElement);

        return transformElement;
    }

    /**
     * Recursively traverse the elements inspecting namespaces and replacing element prefixes.
     * 
     * @param prefixNode
     *            the element currently being processed
     * @return the element currently being processed
     */
    private Element recursePrefixes(Element prefixNode)
    {
        // Declarations on this element are handled before its own prefix, so an alias created from
        // an xmlns attribute is reused for the element.
        fixPrefixes(prefixNode);
        NodeList children = prefixNode.getChildNodes();

        // Children are rewritten in place, so the live NodeList is not reordered and index
        // iteration stays valid.
        for (int i = 0; i < children.getLength(); i++)
        {
            Node childNode = children.item(i);
            if (childNode.getNodeType() == Node.ELEMENT_NODE)
            {
                Element elNode = (Element) childNode;
                elNode = recursePrefixes(elNode);
            }
        }
        return prefixNode;
    }

    /**
     * fixPrefixes means check each element and its attributes. Replace each element/attribute with an alternate namespace if it exists, or
     * create a new alternate prefix. Produces an Element with all prefixes turned to strong namespace prefixes.
     * 
     * @param prefixNode
     *            the element node which is currently being processed.
     */
    private void fixPrefixes(Element prefixNode)
    {
        assessAttribs(prefixNode);
                    
        String namespaceURI = prefixNode.getNamespaceURI();
        // Element prefixes are rewritten even when the URI is already aliased, because
        // checkNamespace returns true for non-attribute checks of known URIs.
        if (checkNamespace(namespaceURI, false))
        {
            String alternatePrefix = _mapAliases.get(namespaceURI);
            if (alternatePrefix == null)
                alternatePrefix = createAlternatePrefix(namespaceURI, prefixNode.getPrefix());
            prefixNode.setPrefix(alternatePrefix);
        }
    }

    /**
     * @param elNode
     *            the element to assess the attributes of and look for namespaces.
     * @throws DOMException
     */
    private void assessAttribs(Element elNode) throws DOMException
    {
        NamedNodeMap mapAttrs = elNode.getAttributes();

        // assess all attributes, then fix the ones we are interested in
        for (int i = 0; i < mapAttrs.getLength(); i++)
        {
            // Get the value and namespace URI
            Attr attrib = (Attr) mapAttrs.item(i);
            // Only namespace declaration attributes are considered. Ordinary attributes keep their
            // prefixes here.
            if (attrib.getNamespaceURI() != null && 
                attrib.getNamespaceURI().equalsIgnoreCase(XMLNS_URI))
            {
                // is this a duplicate for a schema we already have cached?
                String namespaceURI = attrib.getNodeValue();
                // Every declaration of a URI is replaced by a declaration of its alias, as each
                // element in the URI is renamed to the alias; a declaration of the alias itself is
                // left.
                if (checkNamespace(namespaceURI, false) && !attrib.getLocalName().equals(_mapAliases.get(namespaceURI)))
                {
                    String alternatePrefix = _mapAliases.get(namespaceURI);
                    // The declaration's own prefix, not the element's, names the URI.
                    if (alternatePrefix == null)
                        alternatePrefix = createAlternatePrefix(namespaceURI, attrib.getLocalName());
                    try
                    {
                        // Removing an attribute shrinks the live NamedNodeMap, so slot i is
                        // visited again for the attribute that moves into it.
                        elNode.removeAttributeNode(attrib);
                        i--;
                    
                        String attrName = "xmlns:" + alternatePrefix;
                        // The alias is declared in place of the removed declaration, unless the
                        // element already declares it.
                        if (elNode.getAttributeNode(attrName) == null)
                            elNode.setAttributeNS(XMLNS_URI, attrName, namespaceURI);
                    }
                    catch (DOMException excDOM)
                    {
                        _logger.logSystemException(
                        	excDOM, 
                        	Level.WARNING, 
                        	NSPrefixTransformer.class, 
                        	"assessAttribs",
                        	"scriptletnstranserror",
                        	new String[] { elNode.getNodeName(), namespaceURI });
                        
                        // The failure is logged with the element name and URI, then rethrown to
                        // the caller.
                        throw excDOM;
                    }
                }
            }
        }
    }

    /**
     * Create a new alternate prefix to replace a real namespace prefix.
     * 
     * @param namespaceURI
     *            The namespace URI associated with the prefix
     * @param currentPrefix
     *            The current prefix
     * @return The new alternate prefix
     */
    private String createAlternatePrefix(String namespaceURI, String currentPrefix)
    {
        String alternatePrefix = null;

        // SOAP namespaces keep their current prefix behind a reserved base; the namespace URI
        // is all that identifies them.
        if (s_SOAPNSList.contains(namespaceURI))
            alternatePrefix = SOAP_PREFIX_BASE + currentPrefix;
        else
            alternatePrefix = PREFIX_BASE + (_mapAliases.size() + 1);
        _mapAliases.put(namespaceURI, alternatePrefix);

        return alternatePrefix;
    }

    /**
     * Compare the namespace against those for xml schema, schema instance and XSL. Check to see if the cache already
     * contains this namespace and return true if it is safe to fix the item
     * 
     * @param namespaceURI
     *            the URI for a namespace identified that may be replaced by a strong namespace prefix
     * @param asAttrib
     *            whether the namespace comes from a namespace declaration attribute
     * @return true if you are safe to substitute a strong prefix
     */
    private boolean checkNamespace(String namespaceURI, boolean asAttrib)
    {
        if (namespaceURI == null)
            return false;

        // we know the NS URIs for Schema, XSI and XSL
        if (s_excludeTransformNSList.contains(namespaceURI))
            return false;

        // Adding as an attrib and URI already exists, or adding prefix and URI exists
        if (_mapAliases.get(namespaceURI) != null)
            return !asAttrib;

        return true;
    }
}
