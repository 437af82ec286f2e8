package oracle.bi.action.registry.wsil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import oracle.bi.action.invoke.ConfigException;
import oracle.bi.action.invoke.RemoteServiceException;
import oracle.bi.action.location.InvalidLocationException;
import oracle.bi.action.location.Location;
import oracle.bi.action.registry.ChildNodeException;
import oracle.bi.action.registry.ContainerNode;
import oracle.bi.action.registry.Node;
import oracle.bi.action.registry.ProviderInitException;
import oracle.bi.action.registry.ProviderShutdownException;
import oracle.bi.action.registry.wsdl.BaseWSDLHandlerRegistry;
import oracle.bi.action.util.ProxyUtils;
import oracle.j2ee.ws.wsil.Abstract;
import oracle.j2ee.ws.wsil.Inspection;
import oracle.j2ee.ws.wsil.Link;
import oracle.j2ee.ws.wsil.Service;
import oracle.j2ee.ws.wsil.WSILException;
import oracle.j2ee.ws.wsil.WSILReader;

/**
 * Provide action registration for WSIL (Web Service Inspection Language).
 * This registry requires a location (URL or file).  Refreshing the parent node 
 * will return any new actions in the WSIL document.
 *
 *
 */
public class WSILRegistry extends BaseWSDLHandlerRegistry
{
   /**
    * @see oracle.bi.action.registry.ActionRegistryProvider#startup()
    */
   public void startup() throws ProviderInitException
   {
      // Do nothing
   }

   /**
    * @see oracle.bi.action.registry.ActionRegistryProvider#shutdown()
    */
   public void shutdown() throws ProviderShutdownException
   {
      // Do nothing
   }

   /**
    * @see oracle.bi.action.registry.ActionRegistryProvider#requiresClassLoader()
    */
   public boolean requiresClassLoader()
   {
      return false;
   }
   
   
   /**
    * @see oracle.bi.action.registry.ActionRegistryProvider#discoverChildren(oracle.bi.action.registry.ContainerNode)
    */
   public Node[] discoverChildren(ContainerNode parent)
      throws ChildNodeException, RemoteServiceException
   {
      Node[] childNodes = null;
      // The registry node reads its WSIL from the registry configuration, a WSIL node reads from
      // its own location, and any other node is a web service container.
      if (parent.equals(getRegistryNode())) //picked from list.
      {
         //The top node will use the location definition on this registry for its location.
         childNodes = getWSILChildNodes(parent, getRegistryInfo().getLocation());
      }
      else if (parent instanceof WSILNode) //used the drop down to refresh a WSIL item.
      {
         WSILNode wsilNode = (WSILNode)parent;
         childNodes = getWSILChildNodes(parent, wsilNode.getWSILLocation());
      }
      else //if the instance is anything else, then it can only contain webservices.
      {
         childNodes = discoverWebServiceChildNodes(parent);
      }
      return childNodes;
   }   
   
   
   /**
    * Get a list of WebServiceSummaries from the WSIL Inspection
    * @param wsilLocation The location of the WSIL document
    * @param insp The WSIL Inspection
    * @return A List of WebServiceSumamries extracted from the Inspection
    */
   public static List<WebServiceSummary> getServiceSummaries(Location wsilLocation, Inspection insp)
      throws RemoteServiceException
   {
      List<WebServiceSummary> lstSvcs = new ArrayList<WebServiceSummary>();
      List<Service> services = insp.getServices();
      // A service with a bad or missing WSDL location is logged and skipped so the rest of the
      // services still load.
      for (Service svc : services)
      {
         try
         {
            WebServiceSummary extSvc = new WebServiceSummary(svc, wsilLocation);
            lstSvcs.add(extSvc);
         }
         catch (BadLocationInWSILException excBadLocation)
         {
            //We'll continue to process the rest of the soap 
            //services. Log the problem and carry on.
            getLogger().logActionFrameworkException(excBadLocation, Level.WARNING);
         }
      }
      return lstSvcs;
   }
   
   /**
    * Return the Inspection read from the location provided.
    * @param WSILLocation The WSIL location can be a file or URL.
    * @return An Inspection object ready to be inspected.     
    */
   private static Inspection getWSILInspector(Location WSILLocation) throws RemoteServiceException
   {
      InputStream wsilis = null;   
      Inspection insp = null;
      try 
      {
         // File locations are read directly; everything else is opened as a URL through the proxy
         // settings.
         if (WSILLocation.isFileLocation())
         {
            wsilis = new FileInputStream(WSILLocation.getLocationAsFile());
         }
         else //must be a url of some kind.
         {
            URL wsilurl = WSILLocation.getURL();
            URLConnection urlConn = ProxyUtils.openURLConnection(wsilurl);
            wsilis= urlConn.getInputStream();
         }
         WSILReader reader = new WSILReader();
         insp = reader.readWSIL(wsilis);
      }
      catch (IOException excIO)
      {
         throw new RemoteServiceException(
                           Locale.getDefault(), 
                           "wsilreaderror", 
                            WSILLocation.toString(),
                           excIO);
      }
      catch (WSILException excWSIL)
      {
         throw new RemoteServiceException(
                           Locale.getDefault(), 
                           "wsilreaderror", 
                            WSILLocation.toString(),
                           excWSIL);
      }
      catch (ConfigException excConfig)
      {
         throw new RemoteServiceException(
                           Locale.getDefault(), 
                           "wsilreaderror", 
                            WSILLocation.toString(),
                           excConfig);
      }
      finally
      {
         // The stream is closed in every case, and a failure to close is only logged so it does
         // not hide the read result or error.
         if (wsilis != null)
         {
            try
            {
               wsilis.close();
            }
            catch (IOException excIO)
            {
               getLogger().logSystemException(
                  excIO, WSILRegistry.class, "getServiceSummaries", 
                  "wsilcloseerror", new String[0]);
            }
         }      
      }  
      return insp;
   }
   
  /**
   * Return an array of Nodes representing the child nodes. This will contain
   * nodes for each web service in the WSIL and a recursive node for each link.
   * @param parent The parent node to whom the children will be attached.
   * @param wsilLocation The location of the WSIL file that contains the services
   *                      or child references to WSIL files. Web Service Node will
   *                      use this location as their base in case their locations
   *                      are relative to this server or file system.
   * @return An array of Nodes directly below the parent.
   * @throws RemoteServiceException If an error occurs launching nodes.
   */
   private Node[] getWSILChildNodes(ContainerNode parent, Location wsilLocation)
      throws RemoteServiceException
   {
      Inspection insp = getWSILInspector(wsilLocation);  
      List<WebServiceSummary> svcSummaries = getServiceSummaries(wsilLocation, insp);
      // Services become container nodes; linked WSIL documents become WSIL nodes that load lazily
      // when expanded.
      List<Link> links = insp.getLinks();
      List<Node> childNodes = new ArrayList<Node>();
      
      //Add the leaf nodes to the list.
      for (WebServiceSummary svcSummary : svcSummaries)
      {
         ContainerNode childNode =
                  new ContainerNode(svcSummary.getName(), parent, this, svcSummary);
         if (childNode != null)
         {
            childNodes.add(childNode);
         }
      }
      
      
      //Add the child WSILs as WSIL nodes.
      for (Link link : links)
      {
         try
         {
            // Relative link locations are resolved against the directory of the current WSIL.
            URL baseURL = new URL(wsilLocation.getLocationParent());
            Location linkedWSILLocation = new Location(baseURL, link.getLocation());
            // Uses the first abstract as the display name, or the link's location when the link
            // has no abstract.
            String linkName = link.getLocation();
            if (link.getAbstracts().size() > 0)
            {
               Abstract WSILabstract = link.getAbstracts().get(0);
               linkName = WSILabstract.getValue();
            }
            WSILNode childNode = new WSILNode(linkName, 
                     parent, this, linkedWSILLocation);
            if (childNode != null)
            {
               childNodes.add(childNode);
            }
         }
         catch (InvalidLocationException excBadLocation)
         {
            //We'll continue to process the rest of the WSIL elements.   
            BadLocationInWSILException excBadLocationInWSIL =
                     new BadLocationInWSILException(excBadLocation,
                              excBadLocation.getBadLocation(), 
                              wsilLocation.getLocationAsString());
                              
            //This is just a warning, as we'll still hook all the other children.
            getLogger().logActionFrameworkException(excBadLocationInWSIL, Level.WARNING);
         }
         catch (MalformedURLException excBadURL)
         {
            //This is a system exception, as the base url was supplied to us
            //and we have created a malformed URL - this points to a faulty system
            //and not to faulty service details supplied in the WSIL file.
            getLogger().logSystemException(excBadURL, Level.WARNING, 
                     WSILRegistry.class, "getWSILChildNodes",
                     "wsilreaderror", new String[] {excBadURL.getMessage()});
         }
      }
      // The array is typed ContainerNode, which works because every entry added is a
      // ContainerNode.
      return childNodes.toArray(new ContainerNode[childNodes.size()]);
   }
   
}
