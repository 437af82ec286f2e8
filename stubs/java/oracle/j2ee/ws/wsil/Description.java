// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

/**
 * A description of a service: where it is and in what language, such as a WSDL.
 */
public class Description
{
   private final String _referencedNamespace;
   private final String _location;

   Description(String referencedNamespace, String location)
   {
      _referencedNamespace = referencedNamespace;
      _location = location;
   }

   /**
    * @return The namespace of the description's language
    */
   public String getReferencedNamespace()
   {
      return _referencedNamespace;
   }

   /**
    * @return The location of the description
    */
   public String getLocation()
   {
      return _location;
   }
}
