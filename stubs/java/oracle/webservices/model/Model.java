// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model;

import java.util.List;

/**
 * The services of a WSDL.
 */
public class Model
{
   private final List<Service> _services;

   /**
    * @param services The services
    */
   public Model(List<Service> services)
   {
      _services = services;
   }

   /**
    * @return The services
    */
   public Service[] getServices()
   {
      return _services.toArray(new Service[_services.size()]);
   }
}
