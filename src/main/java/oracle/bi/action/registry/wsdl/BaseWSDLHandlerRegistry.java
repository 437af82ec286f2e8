package oracle.bi.action.registry.wsdl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import oracle.bi.action.invoke.ConfigException;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.location.LocationHolder;
import oracle.bi.action.logging.ActionFrameworkLogger;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ActionTargetNode;
import oracle.bi.action.registry.ChildNodeException;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.util.ProxyUtils;
import oracle.j2ee.ws.wsdl.xml.WSDLReaderImpl;
import oracle.webservices.ConnectionConfig;
import oracle.webservices.mdds.MddsErrorHandler;
import oracle.webservices.mdds.MddsException;
import oracle.webservices.mdds.MddsModelFactory;
import oracle.webservices.model.Model;
import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;
import oracle.webservices.model.Service;
import oracle.webservices.wsdl.WSDLExtensionUtils;

/**
 * Base class to allow retrieval of a WSDL, and production of a WSDL's components 
 *
 */
public abstract class BaseWSDLHandlerRegistry extends ActionRegistry
{
    /**
     * Cache of built models keyed by the exact location string, shared by all instances and never
     * evicted. getWSDLModel uses it only while holding its lock.
     */
    private static HashMap<String, Model> s_mapWSDLs = new HashMap<String, Model>();

    /**
     * Returns the WSDL subcontexts for the given container node.
     * 
     * @param parent the ContainerNode for which to return children
     * @return Children Nodes contained in the supplied container Node
     * @throws oracle.bi.action.registry.ChildNodeException - if the node's underlying object is of an unknown type
     * @throws oracle.bi.action.invoke.RemoteServiceException - on service processsing failure.
    */
    protected Node[] discoverWebServiceChildNodes(ContainerNode parent) throws ChildNodeException, RemoteServiceException
    {
        // Each tree level is decided by the type of the underlying object: location, then
        // services, then ports, then operations, with operations as leaves.
        Node[] ns = null;
        Object svcObject = parent.getUnderlyingObject();

        // Top level URL contributes any child Services Nodes
        if ( svcObject instanceof LocationHolder )
        {
                LocationHolder lh = (LocationHolder)svcObject;
                ns = getServiceNodes(parent, lh.getLocation().toString()); 
        }
        // The next level of children is port underneath services
        else if ( svcObject instanceof Service )
        {
                Service svc = (Service)svcObject;
                ns = getPortNodesForService( svc, parent);
        }
        // the next level of children is operations underneath ports
        else if ( svcObject instanceof Port ) 
        {
                Port port = (Port)svcObject;
                ns = getOperationNodesForPort( port, parent );

        }
        // operations do not have any children as they are leaf nodes
        else if ( svcObject instanceof Operation ) 
        {
                // Leaf nodes return an empty array rather than null, so callers can iterate
                // without a null check.
                ns = new ContainerNode[0];
        }
        else
        {
            // cannot handle this node!
            throw new ChildNodeException( "unknownUnderlyingObjectType", parent.getPath().toString(), svcObject );
        }

        return ns;
    }

    /**
     * Returns the WSDL services for the supplied URI 
     * 
     * @param wsdlLocation - The URI corresponding to the WSDL file
     * @return Service[] - Service Level Children contained in the supplied container Node
     * @throws oracle.bi.action.invoke.RemoteServiceException - on service processsing failure.
    */
    public Service[] getServices( String wsdlLocation) throws RemoteServiceException
    {
        Service svcs[] = null;
        ActionFrameworkLogger logger = ActionFrameworkLogger.getInstance();
        try
        {
            Model model = getWSDLModel(wsdlLocation);
            svcs = model.getServices();
        }
        catch(MddsException excMDDS)
        {
            logger.logSystemException(excMDDS, Level.WARNING, BaseWSDLHandlerRegistry.class, "getServices", "wsdlparseerror", new String[]{wsdlLocation} ); 
            throw new RemoteServiceException(Locale.getDefault(), "wsdlparseerror", wsdlLocation, excMDDS);
        }
        catch(IOException excIO)
        {
            logger.logSystemException(excIO, Level.WARNING, BaseWSDLHandlerRegistry.class, "getServices", "serviceUnavailable", new String[]{wsdlLocation}); 
            throw new RemoteServiceException(Locale.getDefault(), "serviceUnavailable", wsdlLocation, excIO);
        }
        catch(WSDLException excWSDL)
        {
            logger.logSystemException(excWSDL, Level.WARNING, BaseWSDLHandlerRegistry.class, "getServices", "wsdlparseerror", new String[]{wsdlLocation}); 
            String details = wsdlLocation + "  (" + excWSDL.getLocalizedMessage() + ")";
            throw new RemoteServiceException(Locale.getDefault(), "wsdlparseerror", details, excWSDL);
        }
        catch(Throwable t)
        {
            logger.logThrowable(t, BaseWSDLHandlerRegistry.class, "getServices"); 
            throw new RemoteServiceException(Locale.getDefault(), "wsdlparseerror", wsdlLocation, t);
        }
 	
        return svcs;
    }	

    public Model getWSDLModel( String wsdlLocation ) throws WSDLException, MddsException, IOException, ConfigException 
    {
        Model m = null;

        WSDLFactory factory = WSDLFactory.newInstance();
        WSDLReader reader = factory.newWSDLReader();
        // Hack - relies on the reader being the Oracle implementation to reach its connection config.
        WSDLReaderImpl wri = (WSDLReaderImpl)reader;

        // Parsing the location as a URL first means a malformed location fails with
        // MalformedURLException, an IOException. getServices reports it as serviceUnavailable.
        URL wsdlURL = new URL(wsdlLocation);
        Proxy proxy = ProxyUtils.getProxy(wsdlURL);

        ConnectionConfig config = wri.getConnectionConfiguration();
        // Compares by identity against the shared NO_PROXY constant. Any other Proxy has its
        // address cast to InetSocketAddress.
        if (proxy != Proxy.NO_PROXY)
        {
            getLogger().logMessage(Level.INFO, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Setting proxy config to " + proxy.toString());
            // Only set if we have a proxy
            config.setProxyAddress((InetSocketAddress)proxy.address());
        }
        else
            getLogger().logMessage(Level.INFO, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Not setting proxy config leaving as " + config.getProxyAddress());
        // End Hack 

        getLogger().logMessage(Level.FINEST, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Fetching definition from " + wsdlLocation);
        // A populated registry plus schema extensions must be installed before readWSDL, or the
        // extension elements in the document are not recognised during the read.
        reader.setExtensionRegistry ( factory.newPopulatedExtensionRegistry() );
        WSDLExtensionUtils.registerSchemaExtensions(reader.getExtensionRegistry()); 

        // The WSDL is fetched and parsed on every call, even when a cached model exists for this
        // location. A fetch or parse failure therefore surfaces as an exception before the cache
        // is consulted.
        Definition wsdlDef = reader.readWSDL(wsdlLocation);
        getLogger().logMessage(Level.FINEST, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Found definition " + wsdlDef.getDocumentBaseURI());
        // check the cache, if not found, build the model from the definition
        // The cache is shared by all instances, so lookup, build and insert are done under its lock.
        synchronized (s_mapWSDLs)
        {
            m = s_mapWSDLs.get(wsdlLocation);
            if (m == null)
            {
                getLogger().logMessage(Level.WARNING, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Retreiving model for WSDL " + wsdlLocation);

                MddsModelFactory modelFactory = MddsModelFactory.newInstance();

                // Logs warnings for a partially built model; the model is still used.
                MddsErrorHandler mddsErrorHandler = new MddsErrorHandler() {

                    public void failedToModelPort(Port port, String reason, String detail) throws MddsException 
                    {
                        ActionRegistry.getLogger().logMessage(Level.WARNING, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Port " + port.getBindingName() + " could not be modeled!\nReason: " + reason + "\n Detail: " + detail);
                    }

                    public void failedToModelOperation(Operation operation, String reason, String detail) throws MddsException 
                    {
                        ActionRegistry.getLogger().logMessage(Level.WARNING, BaseWSDLHandlerRegistry.class, "getWSDLModel", "Operation " + operation.getOperationName() + " could not be modeled!\nReason: " + reason + "\n Detail: " + detail);
                    }

                };
                modelFactory.setErrorHandler ( mddsErrorHandler );
                // The model is built using the connection config that may carry the proxy set above.
                // If a port or operation cannot be modeled, the handler only logs it, so the cached
                // model may be partial.
                m = modelFactory.createModelFromWSDL(wsdlDef, config);
                s_mapWSDLs.put(wsdlLocation, m);
            } 
        }

        return m;
    }	

    protected Node[] getPortNodesForService( Service svc, ContainerNode parent ) throws RemoteServiceException
    {
        Port ports[] = svc.getPorts();
        ContainerNode nodes[] = new ContainerNode[ports.length];
        int nodeCount=0;
        for( Port port : ports )
        {
            String localPart = port.getName().getLocalPart();
            // Checks the name before any node is created, so a single bad name fails the whole
            // level and returns no partial array.
            checkChildNMTOKEN(localPart, parent);
            nodes[nodeCount] = new ContainerNode(localPart,  parent, this, port);
            nodes[nodeCount].setExpirable(false);
            nodeCount++;

        }

        return nodes;
    }

    protected Node[] getOperationNodesForPort( Port port, ContainerNode parent )
    {
        Operation opers[] = port.getOperations();
        ActionTargetNode[] nodes = new ActionTargetNode[opers.length];
        int nodeCount=0;
        for( Operation oper : opers )
        {
            // Operation names are not passed through checkChildNMTOKEN, unlike service and port
            // names.
            nodes[nodeCount] =  new OperationNode(oper, parent);
            nodes[nodeCount].setExpirable(false);
            nodeCount++;
        }

        return nodes;
    }

    protected Node[] getServiceNodes( ContainerNode parent, String wsdlLocation ) throws RemoteServiceException
    {
        int nodeCount=0;
        // Errors from fetching or parsing the WSDL propagate as RemoteServiceException, so no
        // nodes are produced for this location.
        Service svcs[] = getServices(wsdlLocation);
        ContainerNode nodes[] = new ContainerNode[svcs.length];
        for( Service svc : svcs )
        {
            String localPart = svc.getName().getLocalPart();
            checkChildNMTOKEN(localPart, parent);
            nodes[nodeCount] = new ContainerNode(localPart,  parent, this, svc);
            // Service nodes can expire, which lets the service list be rediscovered. Port and
            // operation nodes below them are marked non-expirable.
            nodes[nodeCount].setExpirable(true);
            nodeCount++;
        }

        return nodes;
    }	
    
    private void checkChildNMTOKEN(String name, ContainerNode parent) throws RemoteServiceException
    {
    	// Only '/' is rejected here, presumably because node paths use '/' as a separator. Other
    	// characters that are invalid in an NMTOKEN are not checked.
    	if ( -1 != name.indexOf('/') )
    	{
          // illegal
            String detail = "Node '"+parent.toString()+"' has child '"+name+"' with an invalid name.  Names must be nmtokens, and so must not have an embedded '/'";
            ActionFrameworkLogger.getInstance().logMessage( 
                    Level.WARNING,  
                    BaseWSDLHandlerRegistry.class, 
                    "checkChildNMTOKEN", 
                    "wsdlparseerror", 
                    new String[]{detail} );                 
            throw new RemoteServiceException(Locale.getDefault(),
                                             "wsdlparseerror",
                                            detail);
        }
    }
}
