// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

import java.util.List;

/**
 * The services and links of a WS-Inspection document.
 */
public class Inspection
{
   private final List<Service> _services;
   private final List<Link> _links;

   Inspection(List<Service> services, List<Link> links)
   {
      _services = services;
      _links = links;
   }

   /**
    * @return The services
    */
   public List<Service> getServices()
   {
      return _services;
   }

   /**
    * @return The links to other inspection documents
    */
   public List<Link> getLinks()
   {
      return _links;
   }
}
