// Stand-in for the message prototype library (not served by Maven Central), on SAAJ.
package oracle.j2ee.ws.mdds.adt;

import java.io.StringReader;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import oracle.j2ee.ws.mdds.AnyPrototype;
import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.j2ee.ws.mdds.SAAJEnvelopeBuilder;
import oracle.webservices.mdds.ArrayPrototype;
import oracle.webservices.mdds.AtomicPrototype;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.mdds.Prototype;
import oracle.webservices.mdds.adt.ArrayNode;
import oracle.webservices.mdds.adt.ComplexNode;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Writes the value of a message prototype as the body of a SOAP message.
 */
public class ADTEnvelopeSerializer
{
   // The prefix of each namespace written, one per namespace.
   private final Map<String, String> _prefixes = new HashMap<String, String>();

   /**
    * @param prototype The prototype of the message
    * @param adt The value of the message, a ComplexNode of its parts
    * @param builder The builder of the SOAP message of the prototype's SOAP version
    * @throws MddsException If a wildcard value is not XML
    * @throws SOAPException If the message cannot be written
    */
   public void serialize(MessagePrototype prototype, Object adt, SAAJEnvelopeBuilder builder)
      throws MddsException, SOAPException
   {
      writeParts(builder.startMessage(prototype.getSoapVersion()), prototype, (ComplexNode)adt);
   }

   private void writeParts(SOAPElement parent, ComplexPrototypeImpl prototype, ComplexNode node)
      throws MddsException, SOAPException
   {
      for (int i = 0; i < prototype.getNumParts(); i++)
      {
         writeValue(parent, prototype.getPartQName(i), prototype.getPartPrototype(i),
                    node.getPart(prototype.getPartName(i)));
      }
   }

   private void writeValue(SOAPElement parent, QName name, Prototype prototype, Object value)
      throws MddsException, SOAPException
   {
      if (value == null)
      {
         return;
      }
      if (prototype instanceof ArrayPrototype)
      {
         for (Object item : ((ArrayNode)value).getValues())
         {
            writeValue(parent, name, ((ArrayPrototype)prototype).getPrototype(), item);
         }
         return;
      }
      if (prototype instanceof AnyPrototype)
      {
         // The value of a wildcard is the XML that stands in its place.
         Element content;
         try
         {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            content = factory.newDocumentBuilder().parse(new InputSource(new StringReader((String)value)))
                             .getDocumentElement();
         }
         catch (Exception excParse)
         {
            throw new MddsException("The value of a wildcard is not XML: " + value);
         }
         parent.appendChild(parent.getOwnerDocument().importNode(content, true));
         return;
      }
      SOAPElement element = addChildElement(parent, name);
      if (prototype instanceof ComplexPrototypeImpl)
      {
         ComplexPrototypeImpl complexPrototype = (ComplexPrototypeImpl)prototype;
         ComplexNode node = (ComplexNode)value;
         for (int i = 0; i < complexPrototype.getNumAtts(); i++)
         {
            ComplexPrototypeImpl.Att att = complexPrototype.getAtt(i);
            Object attValue = node.getAtt(att.getName());
            if (attValue != null)
            {
               element.setAttribute(att.getName(), toText(element, att.getPrototype(), attValue));
            }
         }
         Prototype contentPrototype = complexPrototype.getContentPrototype();
         if (contentPrototype != null)
         {
            element.addTextNode(toText(element, contentPrototype,
                                       node.getPart(contentPrototype.getQName().getLocalPart())));
         }
         writeParts(element, complexPrototype, node);
      }
      else
      {
         element.addTextNode(toText(element, prototype, value));
      }
   }

   private SOAPElement addChildElement(SOAPElement parent, QName name) throws SOAPException
   {
      String namespace = name.getNamespaceURI();
      if (namespace == null || namespace.isEmpty())
      {
         return parent.addChildElement(name.getLocalPart());
      }
      String prefix = _prefixes.get(namespace);
      if (prefix == null)
      {
         prefix = "ns" + _prefixes.size();
         _prefixes.put(namespace, prefix);
      }
      return parent.addChildElement(name.getLocalPart(), prefix, namespace);
   }

   private static String toText(SOAPElement element, Prototype prototype, Object value) throws SOAPException
   {
      if (value instanceof byte[])
      {
         byte[] bytes = (byte[])value;
         boolean isHex = "hexBinary".equals(((AtomicPrototype)prototype).getType());
         return isHex ? HexFormat.of().withUpperCase().formatHex(bytes) : Base64.getEncoder().encodeToString(bytes);
      }
      if (value instanceof QName)
      {
         QName qname = (QName)value;
         element.addNamespaceDeclaration(qname.getPrefix(), qname.getNamespaceURI());
         return qname.getPrefix() + ":" + qname.getLocalPart();
      }
      return String.valueOf(value);
   }
}
