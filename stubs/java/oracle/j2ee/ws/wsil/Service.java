// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

import java.util.List;

/**
 * A service of a WS-Inspection document.
 */
public class Service
{
   private final List<Abstract> _abstracts;
   private final List<Name> _names;
   private final List<Description> _descriptions;

   Service(List<Abstract> abstracts, List<Name> names, List<Description> descriptions)
   {
      _abstracts = abstracts;
      _names = names;
      _descriptions = descriptions;
   }

   /**
    * @return The abstracts of the service
    */
   public List<Abstract> getAbstracts()
   {
      return _abstracts;
   }

   /**
    * @return The names of the service
    */
   public List<Name> getNames()
   {
      return _names;
   }

   /**
    * @return The descriptions of the service, such as its WSDL
    */
   public List<Description> getDescriptions()
   {
      return _descriptions;
   }
}
