package oracle.bi.action.registry.wsdl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import oracle.bi.action.invoke.LocalisedInvalidParameterTypeException;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.location.LocationHolder;
import oracle.bi.action.logging.ActionFrameworkLogger;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ActionTargetNode;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.ws.types.ActionType;
import oracle.bi.action.ws.types.AssignmentsType;
import oracle.bi.action.ws.types.ParameterType;
import oracle.bi.action.ws.types.ParametersType;
import oracle.bi.action.ws.types.SOAPVersionType;
import oracle.bi.action.ws.types.ScriptletType;
import oracle.bi.action.ws.types.UrlType;
import oracle.bi.action.ws.types.WebServiceActionType;
import oracle.bi.action.ws.types.WsParameterHint;
import oracle.j2ee.ws.model.soap.SoapSerializer;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MessagePrototype;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.soap.SoapOperation;
import oracle.webservices.model.soap.SoapPort;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Node in the Registry for the Action framework, this node represents
 * one operation in a parsed WSDL.
 *
 */
public class OperationNode extends ActionTargetNode
{
   // The operation this node represents
   private Operation _oper;
   
   /**
    * Constructor to build the Node from the existing structures within SOAPP.
    * 
    * @param oper
    * @param parent
    */
   public OperationNode(Operation oper, ContainerNode parent)
   {
     // The node name is the trimmed local part of the operation name.
     super(trimOperName(oper.getName()), parent, oper);
     // The super call has already set the name from the same operation; setOperation stores the
     // operation and reapplies the trimmed name.
     setOperation(oper);
     setParent(parent); 
     // Marks this node as a leaf that yields an action definition rather than further children.
     setActionTarget(true);
   }
   
   
   /**
    * Return the SOAPP Operation Object to derive parameter and protocol information from.
    * 
    * @return SOAPP-ized Operation.
    */
   public Operation getOperation()
   {
      return _oper;
   }

   /**
    * Set the Operation, this is used to set the undering SOAPP objected this Node represents.
    * 
    * @param oper the new SOAP operation.
    */
   private void setOperation(Operation oper)
   {
      _oper = oper;
      setName(trimOperName(_oper.getName()));
   }
   
   /**
    * This method passes back an Action Definition that is describes the Operation
    *  end point URL, MDDS Scriptlet and parameter settings.
    * 
    * @return An ActionType that can be converted to an XML definition file.
    * @throws RemoteServiceException 
    */
   @Override
   public ActionType getActionDefinition() throws RemoteServiceException
   {
      // The default locale is used both for error messages and for building the parameterised SOAP
      // request.
      Locale requestedLocale = Locale.getDefault();
      Operation oper = getOperation();
      
      // Without an operation no endpoint, scriptlet or parameters can be derived, so this fails
      // early with the node name.
      if( oper == null )
      {
         throw new RemoteServiceException( "wsdlParseOperationMissing",
                               requestedLocale, new String[]{ this.getName() } );
      }
      
      WebServiceActionType wsAction = createWebServiceAction(oper);
      ActionType action;

      // Computed before the message prototype check so that every later error message can quote
      // the WSDL location.
      String wsdlLocation = wsAction.getWsdl().getValue();      
      String endPointLocation = wsAction.getEndpoint().getValue();
      ArrayList<ParameterType> actionParams = new ArrayList<ParameterType>();
      
      // The prototype comes from an extension on the input message; when the bridge did not attach
      // one, nothing can be generated.
      MessagePrototype msgPrototype = 
         (MessagePrototype)oper.getInputMessage().getExtension(MessagePrototype.EXTENSION_TYPE);
      
      if (msgPrototype == null)
      {
         //Bridge extension was not written - no message prototype able to be parsed
        ActionFrameworkLogger.getInstance().logMessage( Level.WARNING,
        												OperationNode.class,
                                                        "getActionDefinition",
                                                        "wsdlParseErrorNoMessagePrototype",
                                                        new String[] {wsAction.getOperation(), 
                                                                      wsdlLocation });
        // The warning is logged first and then the same key and arguments are thrown, so the log
        // and the caller's error match.
        throw new RemoteServiceException( "wsdlParseErrorNoMessagePrototype",
                                          requestedLocale, 
                                          new String[] {wsAction.getOperation(),
                                                        wsdlLocation } );
      }
      String soapAction = getSOAPAction(oper);
      
      wsAction.setSOAPAction(soapAction);
      // An unsupported SOAP version stops the definition here, before any request generation work
      // is done.
      wsAction.setSOAPVersion(getSOAPVersion(wsdlLocation, msgPrototype));
      
      // Get the action definition
      try
      {
    	 MDDSActionRequestGenerator soapGenerator = new MDDSActionRequestGenerator();
         SOAPMessage soapMsg = soapGenerator.createParameterisedSOAPRequest(msgPrototype, requestedLocale);
         
          // The parameter list is only filled after createParameterisedSOAPRequest, so it must be
          // read after that call and before building the scriptlet.
          actionParams = soapGenerator.getListParams();
         // The scriptlet declares one xsl:param per parameter, so it depends on the list fetched
         // just above.
         Element scriptletElement = createScriptletElement(actionParams, soapMsg );
         
         ScriptletType scType = new ScriptletType();
         scType.setAny(scriptletElement);
         wsAction.setScriptlet(scType);
         
         // Add the WSDLHints to the ActionType
         WsParameterHint[] parameterHints = getParamHints(soapGenerator);
         List<WsParameterHint> actionParameterHints = wsAction.getParameterInfo();
         
         // The hints are appended to the action's own live list; any hints already on it are kept.
         for(WsParameterHint paramHint: parameterHints)
         {
           actionParameterHints.add(paramHint);
         }         
      }
      catch(org.w3c.dom.DOMException excDOM)
      {
        // DOM failures are rethrown without logging, unlike the other parse failures below.
        throw new RemoteServiceException( requestedLocale, "wsdlparseerror", wsdlLocation, excDOM);
      }
      catch(MddsException excMDDS)
      {
        ActionFrameworkLogger.getInstance().logSystemException( excMDDS, 
                                                                Level.WARNING,
                                                                OperationNode.class,
                                                                "getActionDefinition",
                                                                "wsdlparseerror", 
                                                                new String[] { wsdlLocation } );
        throw new RemoteServiceException( requestedLocale, "wsdlparseerror", wsdlLocation, excMDDS);
      }
      catch (SOAPException excSOAP)
      {
        ActionFrameworkLogger.getInstance().logSystemException( excSOAP, 
                                                                Level.WARNING,
                                                                OperationNode.class,
                                                                "getActionDefinition",
                                                                "wsdlparseerror",
                                                                new String[] { wsdlLocation } );
        throw new RemoteServiceException( requestedLocale, "wsdlparseerror", wsdlLocation, excSOAP);
      }
      catch (LocalisedInvalidParameterTypeException excUnknownType)
      {
        ActionFrameworkLogger.getInstance().logSystemException( excUnknownType, 
                                                                Level.WARNING,
                                                                OperationNode.class,
                                                                "getActionDefinition",
                                                                "wsdlparseerror", 
                                                                new String[] { wsdlLocation } );
        throw new RemoteServiceException( requestedLocale, "wsdlparseerror", wsdlLocation, excUnknownType );
      }
      catch(WSDLTooComplexException excTooComplex) 
      {
        ActionFrameworkLogger.getInstance().logSystemException( excTooComplex, 
                                                                Level.WARNING,
                                                                OperationNode.class,
                                                                "getActionDefinition",
                                                                "wsdlParseErrorTooComplex", 
                                                                new String[] { wsdlLocation } );
        throw new RemoteServiceException(requestedLocale, "wsdlParseErrorTooComplex", wsdlLocation, excTooComplex);
      }
      catch (Throwable t)
      {
        ActionFrameworkLogger.getInstance().logThrowable( t,  
                                                          OperationNode.class, 
                                                          "getActionDefinition" );
        throw new RemoteServiceException( requestedLocale, "wsdlparseerror", wsdlLocation, t);
      }
      
      // This step is only reached when generation succeeded, so actionParams holds the generator's
      // parameters.
      action = new ActionType();
      action.setImplementation(wsAction);
      ParametersType paramsType = new ParametersType();
      List<ParameterType> paramTypes = paramsType.getParameter();
       
      for(ParameterType actionParam: actionParams)
      {
          paramTypes.add(actionParam);
      }
      
      action.setParameters(paramsType);
      AssignmentsType assigns = new AssignmentsType();
      // An empty assignments element is attached so the definition always carries one.
      action.setAssignments(assigns);
      
      return action;
   }


   /**
    * Return the parameter hints generated for each parameter element in the MDDS Scriptlet.
    * 
    * @param soapGenerator Generator that was used to create the Scriptlet and resulting parameters.
    * 
    * @return Array of WSDL hints used in the input parameters.
    */
   private WsParameterHint[] getParamHints(MDDSActionRequestGenerator soapGenerator)
   {
     Map<String, WsParameterHint> paramHints = soapGenerator.getParameterHints();
     // The order of the hints follows the generator's map iteration order; an empty map yields an
     // empty array.
     WsParameterHint[] parameterHints = paramHints.values().toArray(new WsParameterHint[paramHints.size()]);
     
     return parameterHints;
   }
   
   /**
    * Passes back the SOAPAction as placed within the WSDL document loaded. This detail describes
    * the intended SOAP endpoint AUID within the WSDL. If no SOAP Action exists it will pass back
    * the name of this node.
    * 
    * @param oper Underlying SOAPP operation being parsed.
    *  
    * @return SOAPAction or the name of this node, never null.
    */
   private String getSOAPAction(Operation oper)
   {
     Object extensionObject = oper.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE);
     String soapAction = null;
     
     if(extensionObject != null)
     {
       SoapOperation soapOper = (SoapOperation)extensionObject;
       soapAction =soapOper.getSoapAction();
     }
     
     // Falls back to the node name when there is no SOAP extension or when it has no soapAction,
     // so the result is never null.
     if( soapAction == null )
     {
       soapAction = getName();
     } 
     
     return soapAction;
   }

   /**
    * Return the SOAP Version in use as an enum.
    * 
    * @param wsdlLocation Location for error message generation.
    * @param msgPrototype The bridge prototype that shows the protocol to use.
    * 
    * @return The protocol version in a SOAPVersionType, never null.
    * 
    * @throws RemoteServiceException
    */
    private SOAPVersionType getSOAPVersion(String wsdlLocation, MessagePrototype msgPrototype) 
                                                            throws RemoteServiceException
    {
        SOAPVersionType protocol = null;
        // Only the prototype values 1 and 2 are mapped; any other value is reported with the
        // number and the WSDL location.
        if (msgPrototype.getSoapVersion() == 1)
        {
           protocol = SOAPVersionType.SOAP_1_1;
        }
        else if (msgPrototype.getSoapVersion() == 2)
        {
           protocol = SOAPVersionType.SOAP_1_2;
        }
        else
        {
           throw new RemoteServiceException( "wsdlParseUnknownSOAPProtocol",
                                             Locale.getDefault(),
                                             new String[] {
                                                  Integer.toString(msgPrototype.getSoapVersion()), 
                                                  wsdlLocation } );
         }
         return protocol;    
    }

    /**
     * This method generates the XSLT scriplet file that will be used by the
     * action service to format the resultant SOAP message. The scriplet 
     * contains a <param> element for each parameter, and a template that
     * matches the root element "/", which contains the SOAP message :-
     * <p>
     * <xsl:template match="/">...
     * <p>
     * and copies text into the message
     * <p>
     * <xsl:value-of select=\"$param1\"/>
     * <p>
     * We need to insert the DOM for the SOAPMessage so that our XSLT engine
     * can recognise it as being special text. The class NSPrefixTransformer is
     * then used to transform the prefixes used in the DOM into prefixes that
     * work with Oracle's XSLT engine. </p>
     * 
     * @param actionParams The MDDS Scriptlet parameters created to set output XML.
     * @param soapMsg The SOAP body that want to update with parameters
     * 
     * @return Scriptlet DOM element that constructs the entire SOAP package.
     * 
     * @throws ParserConfigurationException
     * @throws SOAPException
     * @throws DOMException
     */
    private Element createScriptletElement( ArrayList<ParameterType> actionParams, SOAPMessage soapMsg)
                    throws ParserConfigurationException, SOAPException, DOMException
    {
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        Document scriptletDoc = domFactory.newDocumentBuilder().newDocument();
        
        // Create the stylesheet element
        Element scriptletElement = 
            scriptletDoc.createElementNS(
                "http://www.w3.org/1999/XSL/Transform", "xsl:stylesheet");
        // XSLT 1.0 requires the version attribute on the stylesheet root.
        scriptletElement.setAttribute("version", "1.0");
        
        // Each parameter name becomes an xsl:param. Duplicate names would give duplicate params in
        // the stylesheet.
        for (ParameterType param : actionParams)
        {
            Element paramElement = 
                scriptletDoc.createElementNS("http://www.w3.org/1999/XSL/Transform", 
                                             "xsl:param");
            paramElement.setAttribute("name", param.getName());
            scriptletElement.appendChild(paramElement);
         }
         
         Element matchElement = 
            scriptletDoc.createElementNS("http://www.w3.org/1999/XSL/Transform",
                                         "xsl:template");
         matchElement.setAttribute("match", "/");
         scriptletElement.appendChild(matchElement);

         // Get the SOAP Message Element and import it into the scriptlet document.
         Element soapMessageElement = soapMsg.getSOAPBody().getParentElement();
         // A deep import is needed because nodes from the SOAP message's document cannot be
         // appended to a different document.
         Element importElement = (Element) scriptletDoc.importNode(soapMessageElement, true);  
         matchElement.appendChild(importElement);
         
         // Transform the internal namespace aliases of the imported message
         NSPrefixTransformer nsTransformer = new NSPrefixTransformer(ActionFrameworkLogger.getInstance());
         // The transformer's result is assigned only to the local variable; the returned
         // stylesheet is whatever still sits under the template element.
         importElement = nsTransformer.transformInternalAliases(importElement);
         
         return scriptletElement;
     }

      /**
       * Create an Action for the WSDL custom type, including the
       * registry path of this node, the end point, the port, the service
       * and the WSDL location.
       * 
       * @param oper Operation to start from.
       * 
       * @return A WebServiceActionType that represents the run time components of an Action definition.
       * @throws RemoteServiceException 
       */
       private WebServiceActionType createWebServiceAction(Operation oper) throws RemoteServiceException
       {
          Port port = oper.getPort();
          // This assumes the port has a SOAP extension; without one the cast result is null and
          // reading the address fails.
          SoapPort soapPort = (SoapPort) port.getExtension(SoapSerializer.SOAP_EXTENSION_TYPE);

          WebServiceActionType wsAction = new WebServiceActionType();
          wsAction.setRegistryPath(getPath().toString());       
          String endPointAddress = soapPort.getAddressUrl();       
          // Both the endpoint and the WSDL URL pass through the location alias mapping, not the
          // raw strings.
          UrlType endPointAddressURL = LocationHolder.getAliasedURL(endPointAddress);       
          wsAction.setEndpoint(endPointAddressURL);
       
          // Operation Name
          wsAction.setNameSpace(oper.getName().getNamespaceURI());       
          // The trimmed node name is used as the operation name, not the raw QName local part.
          wsAction.setOperation(this.getName());
          wsAction.setPort(port.getName().getLocalPart());
          wsAction.setService(port.getService().getName().getLocalPart());
       
          // WSDL locations
          String wsdlLocation = getWSDLLocation();
          UrlType wsdlURL = LocationHolder.getAliasedURL(wsdlLocation);
          
          wsAction.setWsdl(wsdlURL);
       
          return wsAction;
       }    

   /**
    * Returns the WSDL location of the web service parsed in this node.
    * @return A string value indicating the WSDL location.
    * @throws RemoteServiceException 
    */
   private String getWSDLLocation() throws RemoteServiceException
   {
      ContainerNode parent = getParent();
      if (parent == null)
      {
         throw new RemoteServiceException(Locale.getDefault(), "badActionDefinition", 
                  "No parent node specified");
      }
      
      Object svcObject = parent.getUnderlyingObject();
      //The object that has the is LocationHolder and knows the wsdl location.
      //It is actually the parent of the parent.      
      while ( !(svcObject instanceof LocationHolder)
                  && (parent != null) 
                  && !(parent.equals(ActionRegistry.ROOT_NODE))
            )
      {
         parent = parent.getParent();         
         // parent is not checked for null again after moving up, so a chain that ends before the
         // root would fail here.
         svcObject = parent.getUnderlyingObject();
      }
   
      // Returns an empty string when no ancestor holds a location.
      String wsdlLocation = "";
      if (parent != null && svcObject instanceof LocationHolder)
      {
         LocationHolder holder = (LocationHolder)svcObject;
         wsdlLocation = holder.getLocation().toString();
      }
      
      return wsdlLocation;
   }
   
   /**
    * This will remove anything that is contained within brackets in a QName, plus
    * leading and trailing white space from the local part, used to insert a cleaned up
    * name for the nodes representing, soap 1.1 and 1.2 operations.
    * 
    * @param name Name that is to be cleaned up.
    * 
    * @return Cleaned up Name as a string.
    */
   private static String trimOperName(QName name)
   {
      String trimName = name.getLocalPart();
      if (trimName != null)
      {
         trimName = trimName.trim();
         // Strips a trailing bracketed suffix and the space before it, for example
         // "GetQuote (SOAP12)" becomes "GetQuote".
         if ( trimName.endsWith(")") )
         {
            int startIndex = trimName.indexOf("(");
            // If the name ends with ")" but has no "(", indexOf returns -1 and substring throws.
            trimName = trimName.substring(0, startIndex).trim(); 
         }
      }

      return trimName;
   }
}
