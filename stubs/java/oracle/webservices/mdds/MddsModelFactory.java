// Stand-in for the message prototype library (not served by Maven Central): the model of a WSDL, with
// the prototypes of its document/literal requests built from its schema by xmlschema-core.
package oracle.webservices.mdds;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Part;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.mdds.AnyPrototype;
import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.webservices.ConnectionConfig;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.Service;
import oracle.webservices.model.soap.SoapOperation;
import oracle.webservices.model.soap.SoapPort;

import org.apache.ws.commons.schema.XmlSchemaAny;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaAttributeOrGroupRef;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaContentModel;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaEnumerationFacet;
import org.apache.ws.commons.schema.XmlSchemaFacet;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSequenceMember;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.XmlSchemaUse;
import org.xml.sax.InputSource;

/**
 * Builds the model of a WSDL: one Service per wsdl:service, one Port per SOAP 1.1 or 1.2 port,
 * one Operation per operation of its binding, and for a document/literal request the
 * MessagePrototype that its input message holds.
 */
public class MddsModelFactory
{
   private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

   private MddsErrorHandler _errorHandler;
   private XmlSchemaCollection _schemas;
   private String _schemaError;
   // The prototypes of the complex types of one request, so that a recursive type is built once.
   private Map<XmlSchemaComplexType, ComplexPrototypeImpl> _complexPrototypes;

   /**
    * @return A new factory
    */
   public static MddsModelFactory newInstance()
   {
      return new MddsModelFactory();
   }

   /**
    * @param errorHandler Told of each port and operation that cannot be modelled
    */
   public void setErrorHandler(MddsErrorHandler errorHandler)
   {
      _errorHandler = errorHandler;
   }

   /**
    * @param definition The WSDL
    * @param config How imported schemas are fetched
    * @return The model of the WSDL
    * @throws MddsException If the error handler stops the build
    */
   public Model createModelFromWSDL(Definition definition, ConnectionConfig config) throws MddsException
   {
      readSchemas(definition, config);
      String namespace = definition.getTargetNamespace();
      List<Service> services = new ArrayList<Service>();
      for (Object serviceObject : definition.getAllServices().values())
      {
         javax.wsdl.Service wsdlService = (javax.wsdl.Service)serviceObject;
         Service service = new Service(wsdlService.getQName());
         for (Object portObject : wsdlService.getPorts().values())
         {
            javax.wsdl.Port wsdlPort = (javax.wsdl.Port)portObject;
            Binding binding = wsdlPort.getBinding();
            Port port = new Port(new QName(namespace, wsdlPort.getName()), binding.getQName(), service);
            int soapVersion = 0;
            String address = null;
            for (Object extension : wsdlPort.getExtensibilityElements())
            {
               if (extension instanceof SOAPAddress)
               {
                  soapVersion = 1;
                  address = ((SOAPAddress)extension).getLocationURI();
               }
               else if (extension instanceof SOAP12Address)
               {
                  soapVersion = 2;
                  address = ((SOAP12Address)extension).getLocationURI();
               }
            }
            if (soapVersion == 0)
            {
               _errorHandler.failedToModelPort(port, "The port has no SOAP address", wsdlPort.getName());
               continue;
            }
            port.setExtension(SoapSerializer.SOAP_EXTENSION_TYPE, new SoapPort(address));
            String bindingStyle = "document";
            for (Object extension : binding.getExtensibilityElements())
            {
               String style = (extension instanceof SOAPBinding) ? ((SOAPBinding)extension).getStyle()
                  : (extension instanceof SOAP12Binding) ? ((SOAP12Binding)extension).getStyle() : null;
               bindingStyle = (style == null) ? bindingStyle : style;
            }
            for (Object operationObject : binding.getBindingOperations())
            {
               port.addOperation(createOperation((BindingOperation)operationObject, port, namespace,
                                                 bindingStyle, soapVersion));
            }
            service.addPort(port);
         }
         services.add(service);
      }
      return new Model(services);
   }

   private Operation createOperation(BindingOperation bindingOperation, Port port, String namespace,
                                     String style, int soapVersion) throws MddsException
   {
      Operation operation = new Operation(new QName(namespace, bindingOperation.getName()), port);
      String soapAction = null;
      for (Object extension : bindingOperation.getExtensibilityElements())
      {
         String operationStyle = null;
         if (extension instanceof SOAPOperation)
         {
            soapAction = ((SOAPOperation)extension).getSoapActionURI();
            operationStyle = ((SOAPOperation)extension).getStyle();
         }
         else if (extension instanceof SOAP12Operation)
         {
            soapAction = ((SOAP12Operation)extension).getSoapActionURI();
            operationStyle = ((SOAP12Operation)extension).getStyle();
         }
         style = (operationStyle == null) ? style : operationStyle;
      }
      operation.setExtension(SoapSerializer.SOAP_EXTENSION_TYPE, new SoapOperation(soapAction));
      try
      {
         operation.getInputMessage().setExtension(MessagePrototype.EXTENSION_TYPE,
            createMessagePrototype(bindingOperation, style, soapVersion));
      }
      catch (MddsException | RuntimeException excModel)
      {
         _errorHandler.failedToModelOperation(operation, excModel.getMessage(), bindingOperation.getName());
      }
      return operation;
   }

   private void readSchemas(Definition definition, ConnectionConfig config)
   {
      _schemas = new XmlSchemaCollection();
      _schemas.setBaseUri(definition.getDocumentBaseURI());
      // Imported schemas are fetched as the connection configuration says.
      _schemas.setSchemaResolver((targetNamespace, schemaLocation, baseUri) ->
      {
         try
         {
            URL url = (baseUri == null) ? new URL(schemaLocation) : new URL(new URL(baseUri), schemaLocation);
            InputSource source = new InputSource(config.openStream(url));
            source.setSystemId(url.toString());
            return source;
         }
         catch (IOException excIO)
         {
            throw new IllegalStateException("The schema " + schemaLocation + " could not be fetched", excIO);
         }
      });
      _schemaError = null;
      try
      {
         if (definition.getTypes() != null)
         {
            for (Object extension : definition.getTypes().getExtensibilityElements())
            {
               if (extension instanceof Schema)
               {
                  _schemas.read(((Schema)extension).getElement());
               }
            }
         }
      }
      catch (RuntimeException excSchema)
      {
         _schemaError = String.valueOf(excSchema.getMessage());
      }
   }

   private MessagePrototype createMessagePrototype(BindingOperation bindingOperation, String style,
                                                   int soapVersion) throws MddsException
   {
      if ("rpc".equals(style))
      {
         throw new MddsException("The rpc style is not modelled");
      }
      if (_schemaError != null)
      {
         throw new MddsException("The schema could not be read: " + _schemaError);
      }
      _complexPrototypes = new HashMap<XmlSchemaComplexType, ComplexPrototypeImpl>();
      Input input = bindingOperation.getOperation().getInput();
      List<?> parts = (input == null || input.getMessage() == null) ? Collections.emptyList()
         : input.getMessage().getOrderedParts(null);
      MessagePrototype prototype =
         new MessagePrototype(parts.isEmpty() ? null : ((Part)parts.get(0)).getElementName(), soapVersion);
      for (Object partObject : parts)
      {
         Part part = (Part)partObject;
         XmlSchemaElement element =
            (part.getElementName() == null) ? null : _schemas.getElementByQName(part.getElementName());
         if (element == null)
         {
            throw new MddsException("The part " + part.getName() + " is not an element of the schema");
         }
         prototype.addPart(part.getElementName(), createPrototype(element), true, false);
      }
      return prototype;
   }

   private Prototype createPrototype(XmlSchemaElement element) throws MddsException
   {
      XmlSchemaType type = element.getSchemaType();
      if (type == null)
      {
         return builtIn("anyType");
      }
      return createTypePrototype(type);
   }

   private Prototype createTypePrototype(XmlSchemaType type) throws MddsException
   {
      QName typeName = type.getQName();
      if (typeName != null && XSD_NS.equals(typeName.getNamespaceURI()))
      {
         return builtIn(typeName.getLocalPart());
      }
      if (type instanceof XmlSchemaSimpleType)
      {
         return createSimplePrototype((XmlSchemaSimpleType)type);
      }
      XmlSchemaComplexType complexType = (XmlSchemaComplexType)type;
      ComplexPrototypeImpl prototype = _complexPrototypes.get(complexType);
      if (prototype != null)
      {
         return prototype;
      }
      prototype = new ComplexPrototypeImpl(typeName);
      _complexPrototypes.put(complexType, prototype);
      addAtts(prototype, complexType.getAttributes());
      XmlSchemaContentModel contentModel = complexType.getContentModel();
      if (contentModel != null)
      {
         if (!(contentModel.getContent() instanceof XmlSchemaSimpleContentExtension))
         {
            throw new MddsException("The derivation of type " + typeName + " is not modelled");
         }
         XmlSchemaSimpleContentExtension extension = (XmlSchemaSimpleContentExtension)contentModel.getContent();
         prototype.setContentPrototype(createTypePrototype(_schemas.getTypeByQName(extension.getBaseTypeName())));
         addAtts(prototype, extension.getAttributes());
      }
      else if (complexType.getParticle() != null)
      {
         addParts(prototype, complexType.getParticle());
      }
      return prototype;
   }

   private static AtomicPrototype builtIn(String typeName)
   {
      return new AtomicPrototype(new QName(XSD_NS, typeName), typeName);
   }

   private Prototype createSimplePrototype(XmlSchemaSimpleType simpleType) throws MddsException
   {
      if (!(simpleType.getContent() instanceof XmlSchemaSimpleTypeRestriction))
      {
         throw new MddsException("The list or union type " + simpleType.getQName() + " is not modelled");
      }
      XmlSchemaSimpleTypeRestriction restriction = (XmlSchemaSimpleTypeRestriction)simpleType.getContent();
      XmlSchemaType baseType = (restriction.getBaseTypeName() == null) ? restriction.getBaseType()
         : _schemas.getTypeByQName(restriction.getBaseTypeName());
      AtomicPrototype basePrototype = (AtomicPrototype)createTypePrototype(baseType);
      List<String> values = new ArrayList<String>();
      for (XmlSchemaFacet facet : restriction.getFacets())
      {
         if (facet instanceof XmlSchemaEnumerationFacet)
         {
            values.add(String.valueOf(facet.getValue()));
         }
      }
      // A restriction without values of its own is its base type.
      if (values.isEmpty())
      {
         return basePrototype;
      }
      return new EnumerationPrototype(simpleType.getQName(), basePrototype.getType(), values);
   }

   private void addAtts(ComplexPrototypeImpl prototype, List<XmlSchemaAttributeOrGroupRef> attributes)
      throws MddsException
   {
      for (XmlSchemaAttributeOrGroupRef item : attributes)
      {
         if (!(item instanceof XmlSchemaAttribute))
         {
            throw new MddsException("Attribute groups are not modelled");
         }
         XmlSchemaAttribute attribute = (XmlSchemaAttribute)item;
         XmlSchemaAttribute target = attribute.isRef() ? attribute.getRef().getTarget() : attribute;
         // An attribute of a named type holds only the name of its type.
         XmlSchemaType type = (target.getSchemaTypeName() == null) ? target.getSchemaType()
            : _schemas.getTypeByQName(target.getSchemaTypeName());
         Prototype valuePrototype = (type == null)
            ? builtIn("anySimpleType")
            : createTypePrototype(type);
         prototype.addAtt(target.getName(), valuePrototype, attribute.getUse() == XmlSchemaUse.REQUIRED);
      }
   }

   private void addParts(ComplexPrototypeImpl prototype, XmlSchemaParticle particle) throws MddsException
   {
      if (!(particle instanceof XmlSchemaSequence))
      {
         throw new MddsException("Only sequences of child elements are modelled");
      }
      for (XmlSchemaSequenceMember member : ((XmlSchemaSequence)particle).getItems())
      {
         if (member instanceof XmlSchemaAny)
         {
            prototype.addPart(new QName("any"), new AnyPrototype(), ((XmlSchemaAny)member).getMinOccurs() > 0, false);
         }
         else if (member instanceof XmlSchemaElement)
         {
            XmlSchemaElement element = (XmlSchemaElement)member;
            XmlSchemaElement target = element.isRef() ? element.getRef().getTarget() : element;
            Prototype partPrototype = createPrototype(target);
            if (element.getMaxOccurs() > 1)
            {
               partPrototype = new ArrayPrototype(partPrototype);
            }
            prototype.addPart(target.getWireName(), partPrototype, element.getMinOccurs() > 0, target.isNillable());
         }
         else
         {
            throw new MddsException("Only elements and wildcards in a sequence are modelled");
         }
      }
   }
}
