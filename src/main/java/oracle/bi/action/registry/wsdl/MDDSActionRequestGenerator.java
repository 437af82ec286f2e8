package oracle.bi.action.registry.wsdl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import oracle.bi.action.invoke.ActionParameterType;
import oracle.bi.action.invoke.InvalidParameterTypeException;
import oracle.bi.action.invoke.LocalisedInvalidParameterTypeException;
import oracle.bi.action.invoke.XMLConfigUtils;
import oracle.bi.action.util.StringUtil;
import oracle.bi.action.ws.types.ParameterType;
import oracle.bi.action.ws.types.WsAttribInfo;
import oracle.bi.action.ws.types.WsElementInfo;
import oracle.bi.action.ws.types.WsParameterHint;
import oracle.j2ee.ws.mdds.AnyPrototype;
import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.j2ee.ws.mdds.SAAJEnvelopeBuilder;
import oracle.j2ee.ws.mdds.adt.ADTEnvelopeSerializer;
import oracle.j2ee.ws.mdds.adt.ArrayNodeImpl;
import oracle.j2ee.ws.mdds.adt.ComplexNodeImpl;
import oracle.j2ee.ws.mdds.adt.MessageNodeImpl;
import oracle.j2ee.ws.mdds.util.DateUtil;
import oracle.webservices.mdds.ArrayPrototype;
import oracle.webservices.mdds.AtomicPrototype;
import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.EnumerationPrototype;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;
import oracle.webservices.mdds.adt.ComplexNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates a sample SOAP web service request from a parsed WSDL using the MDDS API.
 * It goes further by parameterising the request, taking its structure and substituting nodes in the request
 * with XSL value-of instructions that select parameter variables.
 *
 */
public class MDDSActionRequestGenerator 
{
    /** Parameters accepted by this action */
    private ArrayList<ParameterType> _listParams;
    private Map<String, WsParameterHint> _mapParameterOptionalInfo;

    private long _timeToCancel;
    private Locale _msgLocale;

    private static final long WSDL_PARSE_TIMEOUT_MS = 15500L;

    private static final String SCHEMA_STRING = "string";
    private static final String SCHEMA_INT = "int";
    private static final String SCHEMA_FLOAT = "float";
    private static final String SCHEMA_DECIMAL = "decimal";
    private static final String SCHEMA_BOOLEAN = "boolean";
    private static final String SCHEMA_DATETIME = "dateTime";
    private static final String SCHEMA_DATE = "date";
    private static final String SCHEMA_TIME = "time";
    private static final String SCHEMA_DOUBLE = "double";
    private static final String SCHEMA_DURATION = "duration";
    private static final String SCHEMA_BASE64BINARY = "base64Binary";
    private static final String SCHEMA_HEXBINARY = "hexBinary";
    private static final String SCHEMA_NORMALIZEDSTRING = "normalizedString";
    private static final String SCHEMA_TOKEN = "token";

    private static final String SCHEMA_INTEGER = "integer";
    private static final String SCHEMA_POSITIVEINTEGER = "positiveInteger";
    private static final String SCHEMA_NEGATIVEINTEGER = "negativeInteger";
    private static final String SCHEMA_NONNEGATIVEINTEGER = "nonNegativeInteger";
    private static final String SCHEMA_NONPOSITIVE_INTEGER = "nonPositiveInteger";
    private static final String SCHEMA_LONG = "long";
    private static final String SCHEMA_UNSIGNEDLONG = "unsignedLong";
    private static final String SCHEMA_UNSIGNEDINT = "unsignedInt";
    private static final String SCHEMA_SHORT = "short";
    private static final String SCHEMA_UNSIGNEDSHORT = "unsignedShort";
    private static final String SCHEMA_BYTE = "byte";
    private static final String SCHEMA_UNSIGNEDBYTE = "unsignedByte";
    private static final String SCHEMA_GYEAR = "gYear";
    private static final String SCHEMA_GYEARMONTH = "gYearMonth";
    private static final String SCHEMA_GMONTH = "gMonth";
    private static final String SCHEMA_GMONTHDAY = "gMonthDay";
    private static final String SCHEMA_GDAY = "gDay";
    private static final String SCHEMA_NAME = "Name";
    private static final String SCHEMA_ID = "ID";
    private static final String SCHEMA_IDREF = "IDREF";
    private static final String SCHEMA_NCNAME = "NCName";
    private static final String SCHEMA_IDREFS = "IDREFS";
    private static final String SCHEMA_ANYURI = "anyURI";
    private static final String SCHEMA_QNAME = "QName";
    private static final String SCHEMA_LANGUAGE = "language";
    private static final String SCHEMA_ANYTYPE = "anyType";

    private static final String[][] sampleValues = { 
        { SCHEMA_STRING, "StringValue" }, { SCHEMA_INT, "23" }, { SCHEMA_FLOAT, "3.14" }, { SCHEMA_DECIMAL, "10.23" }, { SCHEMA_BOOLEAN, "true" }, 
        { SCHEMA_DOUBLE, "3.14" }, { SCHEMA_NORMALIZEDSTRING, "StringValue" }, 
        { SCHEMA_TOKEN, "token" }, { SCHEMA_INTEGER, "23" }, { SCHEMA_POSITIVEINTEGER, "23" }, { SCHEMA_NEGATIVEINTEGER, "-2" }, 
        { SCHEMA_NONNEGATIVEINTEGER, "0" }, { SCHEMA_NONPOSITIVE_INTEGER, "0" }, { SCHEMA_LONG, "23" }, { SCHEMA_UNSIGNEDLONG, "23" }, 
        { SCHEMA_UNSIGNEDINT, "23" }, { SCHEMA_SHORT, "23" }, { SCHEMA_UNSIGNEDSHORT, "23" }, { SCHEMA_BYTE, "2" }, { SCHEMA_UNSIGNEDBYTE, "2" }, 
        { SCHEMA_DURATION, "-P120D" }, { SCHEMA_DATE, "1980-04-02" },
        { SCHEMA_TIME, "13:20:00" }, { SCHEMA_GYEAR, "1980" }, { SCHEMA_GYEARMONTH, "1980-02" }, { SCHEMA_GMONTH, "--02" }, { SCHEMA_GMONTHDAY, "--02-12" }, 
        { SCHEMA_GDAY, "---02" }, { SCHEMA_NAME, "myElement" }, { SCHEMA_NCNAME, "myElement" }, 
        { SCHEMA_ANYURI, "http://example.org" }, { SCHEMA_LANGUAGE, "en" }, { SCHEMA_ID, "12" }, { SCHEMA_IDREF, "fn1" }, 
        { SCHEMA_IDREFS, "fn1 fn2" }, { "ENTITY", "entity0" }, { "ENTITIES", "entity1 entity2" }, 
        { "NOTATION", "jpeg" }, { "NMTOKEN", "ABCD" }, { "NMTOKENS", "ABCD 123" }, { SCHEMA_ANYTYPE, "some value" } };

    /**
     * This map is filled once in the static block below and only read afterwards. Values are
     * Strings except for base64Binary, hexBinary (both byte[]) and QName.
     */
    private static Map<String, Object> sampleValueMap = null;

    static
    {
        sampleValueMap = new HashMap<String, Object>();
        for (String[] sampleValue : sampleValues)
        {
            sampleValueMap.put(sampleValue[0], sampleValue[1]);
        }

        // types whose sample values are not plain strings
        sampleValueMap.put(SCHEMA_DATETIME, DateUtil.stringFromDate(new Date()));
        // base64Binary and hexBinary share one array instance.
        byte bytes[] = new byte[] {1, 2};
        sampleValueMap.put(SCHEMA_BASE64BINARY, bytes);
        sampleValueMap.put(SCHEMA_HEXBINARY, bytes);
        sampleValueMap.put(SCHEMA_QNAME, new QName("http://example.org/", "myValue", "ns"));
    }

    /**
     * Creates a parameterised version of the sample web service request described by the WSDL.
     * 
     * @param prototype
     *            The parsed WSDL representation of the web service operation
     * @param msgLocale
     *            The locale used for error messages
     * @return A soap message representing the sample web service request
     */
    public SOAPMessage createParameterisedSOAPRequest(MessagePrototype prototype, Locale msgLocale) 
        throws MddsException, SOAPException, WSDLTooComplexException, LocalisedInvalidParameterTypeException
    {
        // Per-call state is reset here, so one instance can be reused for several requests, but it
        // is not safe to share one instance across concurrent calls.
        _listParams = new ArrayList<>();
        _mapParameterOptionalInfo = new HashMap<>();
        // The deadline is fixed once per request. Every recursive step compares against it, so a
        // deeply nested or self-referencing schema ends with WSDLTooComplexException rather than
        // running unbounded.
        _timeToCancel = System.currentTimeMillis() + WSDL_PARSE_TIMEOUT_MS;
        _msgLocale = msgLocale;
        // The sample tree must be built before serialization because building it fills
        // _listParams. replaceValuesWithParams then walks that list to find the nodes to rewrite.
        Object adt = sampleAdtFromPrototype(prototype, null, null);
        SAAJEnvelopeBuilder envelope = new SAAJEnvelopeBuilder();
        ADTEnvelopeSerializer aes = new ADTEnvelopeSerializer();
        aes.serialize(prototype, adt, envelope);
        SOAPMessage soapMsg = envelope.getMessage();
        SOAPBody body = soapMsg.getSOAPBody();
        // This must run after serialization. It edits the SOAP body DOM, which does not exist
        // until the envelope builder has produced the message.
        replaceValuesWithParams(body);
        return soapMsg;
    }

    /**
     * This returns the live list filled by the last createParameterisedSOAPRequest call. It is
     * null before the first call.
     */
    public ArrayList<ParameterType> getListParams()
    {
        return _listParams;
    }

    /**
     * Keys are flattened parameter names. The map holds only hints that were stored, namely
     * attributes, nillable or omittable elements, and leaf elements.
     */
    public Map<String, WsParameterHint> getParameterHints()
    {
        return _mapParameterOptionalInfo;
    }

    /**
     * Private helper method that replaces nodes in the SOAP message with XSL value-of instructions.
     * 
     * @param body
     *            The body of the generated SOAP web service request to parameterise
     */
    private void replaceValuesWithParams(SOAPBody body)
    {
        // iterate through each parameter and find the corresponding position in the body to replace the value with.
        // The node is found by traversing the names in the flattened param name, using underscores
        // as a guide to the hierarchy of the node whose sample value is replaced.
        for (ParameterType param : _listParams)
        {
            Element searchElement = body;
            // A new value-of element is created per parameter, and each matching node gets its
            // own copy of it.
            Element xslSelectElement = searchElement.getOwnerDocument().createElementNS("http://www.w3.org/1999/XSL/Transform",
                "xsl:value-of");
            // Elements get an xsl:value-of that selects the variable named after the flattened
            // parameter, for example $Order_Customer_Name.
            xslSelectElement.setAttribute("select", "$" + param.getName()); //$NON-NLS-1$

            // Splitting on "_" recovers the hierarchy path. Literal underscores in schema names
            // were encoded as "---" by constructFlattenedName, so they survive the split as part
            // of a single name.
            String[] paramElements = param.getName().split("_"); //$NON-NLS-1$
            ArrayList<Node> replaceNodes = XMLConfigUtils.findEndPointNodes(searchElement, paramElements, 0, "---", "_");
            
            for (Node replaceNode : replaceNodes)
            {
                if (replaceNode instanceof Element)
                {
                    boolean replaceChildTextNode = false;
                    NodeList children = replaceNode.getChildNodes();
                    if (children.getLength() > 0)
                    {
                        // replace the sample text content with the value-of instruction
                        for (int i = 0; i < children.getLength(); i++)
                        {
                            Node possibleTextNode = children.item(i);
                            if (possibleTextNode.getNodeType() == Node.TEXT_NODE)
                            {
                                replaceNode.replaceChild(xslSelectElement.cloneNode(true), possibleTextNode);
                                replaceChildTextNode = true;
                            }
                        }
                    }

                    // An element with no text child, such as an empty or complex sample, gets the
                    // instruction appended instead.
                    if (replaceChildTextNode == false)
                    {
                        replaceNode.appendChild(xslSelectElement.cloneNode(true));
                    }
                }
                else if (replaceNode instanceof Attr)
                {
                    Attr attrParam = (Attr) replaceNode;
                    // Attributes cannot hold elements, so an XSLT attribute value template {$name}
                    // is used instead.
                    attrParam.setValue("{$" + param.getName() + "}"); //$NON-NLS-1$        
                }
            }
        }
    }
    
    /**
     * This method recurses through a prototype to generate a sample SOAP request. It also creates a parameter description
     * alongside each sampleValue in the SOAP request.
     * 
     * @param prototype
     *            the prototype to generate a sample value for
     * @param parentName
     *            the flattened name of the parent node
     * @param hint
     *            optionality information for the node, or null
     * @return the sample ADT value
     * @throws WSDLTooComplexException
     *             if processing takes longer than the allowed time
     * @throws LocalisedInvalidParameterTypeException
     *             if a parameter type is not supported
     */
    private Object sampleAdtFromPrototype(Prototype prototype, String parentName, WsParameterHint hint) 
        throws WSDLTooComplexException, LocalisedInvalidParameterTypeException
    {
        /*
         * If the system time is greater than the time when we should cancel, then generate an Exception. The
         * WSDLTooComplexException will be caught at a higher level where we can handle it.
         */
        if (System.currentTimeMillis() >= _timeToCancel)
        {
            throw new WSDLTooComplexException("This WSDL was too complex to process");
        }

        if (prototype instanceof ComplexPrototype)
        {
            MessageNodeImpl impl = null;

            if (prototype instanceof MessagePrototype)
                impl = new MessageNodeImpl();

            // The wildcard check comes after MessageNodeImpl creation but returns first. An
            // any-typed node yields the literal "<any/>" and no parameter.
            if (prototype instanceof AnyPrototype)
                return "<any/>";
               
            ComplexPrototype complexPrototype = (ComplexPrototype) prototype;
            return evaluateComplexPrototype(complexPrototype, parentName, impl);
        }
        else if (prototype instanceof ArrayPrototype)
        {
            // get the corresponding adt representation
            ArrayNodeImpl impl = new ArrayNodeImpl(1);

            // a single sample entry is generated for the array
            Object[] vals = new Object[1];
            for (int i = 0; i < vals.length; i++)
                vals[i] = sampleAdtFromPrototype(((ArrayPrototype) prototype).getPrototype(), parentName, hint);
            impl.setValues(vals);
            return impl;
        }
        else if (prototype instanceof EnumerationPrototype)
        {
            EnumerationPrototype enumProto = (EnumerationPrototype) prototype;

            // Like atomic values, enumerations take the parent's flattened name as their parameter
            // name, because the enclosing part or attribute has already appended its name.
            createParam(parentName, enumProto, hint);

            // The first enumeration value is used as the sample, so an enumeration with no values
            // is not handled here.
            return enumProto.getValue(0);
        }
        else
        {
            AtomicPrototype atomicPrototype = (AtomicPrototype) prototype;
            // Atomic values take the parent's flattened name as their parameter name, because the
            // enclosing part or attribute has already appended its name.
            createParam(parentName, atomicPrototype, hint);

            return sampleValueForType(atomicPrototype.getType());
        }
    }

    private Object evaluateComplexPrototype(ComplexPrototype complexPrototype, String parentName, ComplexNode node) 
        throws WSDLTooComplexException, LocalisedInvalidParameterTypeException
    {
        // A MessageNodeImpl is passed in only for message prototypes. Every other complex type
        // gets a fresh ComplexNodeImpl.
        ComplexNode o = node;
        if (o == null)
            o = new ComplexNodeImpl();

        int numAtts = complexPrototype.getNumAtts();
        for (int i = 0; i < numAtts; i++)
        {
            String flattenedAttributeName = constructFlattenedName(parentName, complexPrototype.getAttName(i));
            // The attribute accessors require the concrete ComplexPrototypeImpl. Any other
            // ComplexPrototype implementation fails this cast.
            ComplexPrototypeImpl impl = (ComplexPrototypeImpl) complexPrototype;
            ComplexPrototypeImpl.Att attribute = impl.getAtt(i);
            
            // getParamHint returns only attribute hints here, so the cast is sound.
            WsParameterHint hint = getParamHint(flattenedAttributeName, true);
            WsAttribInfo attribInfo = (WsAttribInfo) hint;
            attribInfo.setRequiredAttribute(attribute.isRequired());
            attribInfo.setOptional(!attribute.isRequired());
            storeParamHint(attribInfo);
            
            o.setAtt(attribute.getName(), sampleAdtFromPrototype(attribute.getPrototype(),flattenedAttributeName, hint));
        }

        int numParts = complexPrototype.getNumParts();
        if (numParts > 0)
        {
            for (int i = 0; i < numParts; i++)
            {
                String flattenedElementName;
                // Only the top level, where parentName is empty, seeds the name from the
                // prototype's QName. Deeper levels continue from the parent's path.
                if (StringUtil.isEmpty(parentName))
                    flattenedElementName = constructFlattenedName(parentName, complexPrototype.getQName());
                else
                    flattenedElementName = parentName;
                
                // Message parts are not added to the name, so a request's top-level parameters
                // start at the element name rather than the part name.
                if (!(complexPrototype instanceof MessagePrototype))
                {
                    flattenedElementName = constructFlattenedName(flattenedElementName, complexPrototype.getPartName(i));
                }
                
                // For elements, a hint is stored only when the part is nillable or optional, or
                // later by createParam when the part is a leaf. Other hints stay unsaved.
                WsParameterHint hint = getParamHint(flattenedElementName, false);
                WsElementInfo elementInfo = (WsElementInfo) hint;
                
                if (complexPrototype.isPartNillable(i))
                {
                    elementInfo.setNillableElement(true);
                    elementInfo.setOptional(true);
                    storeParamHint(elementInfo);
                }
            
                if (!complexPrototype.isPartRequired(i)) 
                {
                    elementInfo.setMayBeOmitted(true);
                    elementInfo.setOptional(true);
                    storeParamHint(elementInfo);
                }

                o.setPart(complexPrototype.getPartName(i), sampleAdtFromPrototype(complexPrototype.getPartPrototype(i),flattenedElementName, hint));
            }
        }
        else
        {
            // simple types can have content prototypes
            if (complexPrototype.getContentPrototype() != null)
            {
                // Simple content takes its parent's name, or the type QName at top level, and is
                // passed no hint, so createParam marks it as not mandatory before the final
                // override.
                String flattenedName;

                if (StringUtil.isEmpty(parentName))
                    flattenedName = constructFlattenedName(parentName, complexPrototype.getQName());
                else
                    flattenedName = parentName;

                o.setPart(complexPrototype.getContentPrototype().getQName().getLocalPart(),
                    sampleAdtFromPrototype(complexPrototype.getContentPrototype(), flattenedName, null));
            }

        }
        return o;
    }

    /**
     * Example: parent "Order" with name "ship_to" gives "Order_ship---to". An empty or null parent
     * yields the encoded name alone.
     */
    private static String constructFlattenedName(String parentName, String name)
    {
        // replace underscores in the name so that we preserve the integrity of our flattened naming scheme
        // using underscores to denote hierarchy. Underscores are replaced by three dashes.
        name = name.replaceAll("_", "---");

        String inheritedParentName;
        if (StringUtil.isEmpty(parentName))
            inheritedParentName = name;
        else
            inheritedParentName = parentName + "_" + name;
        return inheritedParentName;
    }

    private static String constructFlattenedName(String parentName, QName name)
    {
        // A missing QName adds no level to the path.
        if (name == null)
            return parentName;

        String localName = name.getLocalPart();
        return constructFlattenedName(parentName, localName);
    }

    /**
     * An explicit prefix wins. Unprefixed XML Schema and schema-instance URIs map to xsd and xsi.
     * Other namespaces, or a null QName, give no prefix, which leaves the type unqualified.
     */
    private static String getPrefix(QName name)
    {
        if (name == null)
            return null;
        if (StringUtil.isEmpty(name.getPrefix()))
        {
            // The namespace URI is compared case-insensitively.
            if (name.getNamespaceURI().equalsIgnoreCase("http://www.w3.org/2001/XMLSchema"))
                return "xsd";
            else if (name.getNamespaceURI().equalsIgnoreCase("http://www.w3.org/2001/XMLSchema-instance"))
                return "xsi";
            else
                return null;
        }
        else
        {
            return name.getPrefix();
        }
    }

    /**
     * @param type
     *            the schema type name
     * @return the sample value for the type, or a generic sample string if the type is unknown
     */
    private static Object sampleValueForType(String type)
    {
        // Unknown types, including user-defined simple types, fall back to the generic "some
        // value".
        Object value = sampleValueMap.get(type);
        if (value != null)
            return value;
        else
            return "some value";
    }

    private ParameterType createParam(String paramName, AtomicPrototype atomicPrototype, WsParameterHint hint) 
        throws LocalisedInvalidParameterTypeException
    {
        QName paramQName = atomicPrototype.getQName();
        String type = atomicPrototype.getType();

        String prefix = getPrefix(paramQName);
        ParameterType actionParamType = new ParameterType();

        // assessment of mandatory optional items from the wsdl
        if (hint != null)
        {
            if (hint instanceof WsAttribInfo)
            {
                WsAttribInfo attribInfo = (WsAttribInfo)hint;
                        
                if (attribInfo.isRequiredAttribute())
                {
                    actionParamType.setMandatory(true);
                }
                else 
                {
                    actionParamType.setMandatory(false);
                }
            }
            else if (hint instanceof WsElementInfo)
            {
                WsElementInfo elementInfo = (WsElementInfo)hint;

                if ((elementInfo.isNillableElement() != null && elementInfo.isNillableElement()) || 
                    (elementInfo.isMayBeOmitted() != null && elementInfo.isMayBeOmitted()))
                {
                    actionParamType.setMandatory(false);
                }
                else
                {
                    actionParamType.setMandatory(true);
                }
                elementInfo.setLeafElement(true);
                storeParamHint(elementInfo);
            }
            else
            {
                actionParamType.setMandatory(true);
            }
        }
        else
        {
            actionParamType.setMandatory(false);
        }
        
        // This unconditional call overrides the mandatory value chosen above, so every generated
        // parameter is mandatory. The hint branches still matter for their side effect of storing
        // leaf element hints.
        actionParamType.setMandatory(true);
        
        actionParamType.setName(paramName);

        String schemaType = type;
        if (!StringUtil.isEmpty(prefix))
        {
            // The type is qualified, for example "xsd:int", before lookup, because
            // ActionParameterType resolves prefixed schema names.
            schemaType = prefix + ":" + type;
        }

        try
        {
            ActionParameterType actionBasicType = ActionParameterType.getParamType(schemaType);
            if (actionBasicType != null)
            {
                actionParamType.setType(actionBasicType.getTypeName());
            }
            else
            {
                actionParamType.setType(schemaType);
            }
        }
        catch (InvalidParameterTypeException excBadParamArg)
        {
            // The checked lookup failure is rethrown with the message locale and the offending
            // name and type.
            throw new LocalisedInvalidParameterTypeException(_msgLocale, paramName, schemaType);
        }

        actionParamType.setDescription(""); //$NON-NLS-1$

        String prompt = createParamPrompt(paramName);
        actionParamType.setPrompt(prompt);
        // Order is the parameter's position in _listParams. The list is only appended to, so
        // orders are 0, 1, 2 in discovery order.
        actionParamType.setOrder(_listParams.size());

        _listParams.add(actionParamType);
        
        return actionParamType;
    }

    private String createParamPrompt(String paramName)
    {
        String trimmedParamName = paramName;

        // Only the last path segment becomes the prompt. An index of 0 (a leading underscore)
        // keeps the whole name. Encoded "---" segments stay in the prompt.
        int underscoreIndex = paramName.lastIndexOf("_");
        if (underscoreIndex > 0)
            trimmedParamName = paramName.substring(underscoreIndex + 1);

        // These words are passed to toTitleCase as stop words.
        ArrayList<String> stopWords = new ArrayList<>();
        stopWords.add("URL");
        stopWords.add("AJAX");
        stopWords.add("iBot");
        stopWords.add("IBot");
        stopWords.add("XML");
        stopWords.add("WSDL");

        String prompt = StringUtil.toTitleCase(trimmedParamName, stopWords);
        return prompt;
    }

    private WsParameterHint getParamHint(String name, boolean isAttrib)
    {
        // A hint that was stored earlier for the same kind of node is returned and mutated in
        // place. An unseen name, or one whose stored hint is for the other kind (an attribute and
        // an element of one name), gets defaults that are not yet in the map.
        WsParameterHint hint = _mapParameterOptionalInfo.get(name);
        if (hint == null || (hint instanceof WsAttribInfo) != isAttrib)
        {
            if (isAttrib)
            {
                WsAttribInfo attrib = new WsAttribInfo();
                attrib.setName(name);
                // A new attribute hint defaults to optional and not required. A new element hint
                // defaults to required, non-leaf and non-nillable.
                attrib.setOptional(true);
                attrib.setRequiredAttribute(false);
                hint = attrib;
            }
            else
            {
                WsElementInfo element = new WsElementInfo();
                element.setName(name);
                element.setOptional(false);
                element.setLeafElement(false);
                element.setMayBeOmitted(false);
                element.setNillableElement(false);
                hint = element;
            }
        }
        return hint;
    }
    private void storeParamHint(WsParameterHint hint)
    {
        // Hints are keyed by flattened name, so a later hint with the same name replaces the
        // earlier one.
        _mapParameterOptionalInfo.put(hint.getName(), hint);
    }
}
