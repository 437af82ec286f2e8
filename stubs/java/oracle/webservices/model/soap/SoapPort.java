// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model.soap;

/**
 * The SOAP extension of a port.
 */
public class SoapPort
{
   private final String _addressUrl;

   /**
    * @param addressUrl The endpoint of the port
    */
   public SoapPort(String addressUrl)
   {
      _addressUrl = addressUrl;
   }

   /**
    * @return The endpoint of the port
    */
   public String getAddressUrl()
   {
      return _addressUrl;
   }
}
