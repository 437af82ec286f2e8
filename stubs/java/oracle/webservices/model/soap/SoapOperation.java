// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model.soap;

/**
 * The SOAP extension of an operation.
 */
public class SoapOperation
{
   private final String _soapAction;

   /**
    * @param soapAction The SOAP action of the operation, or null
    */
   public SoapOperation(String soapAction)
   {
      _soapAction = soapAction;
   }

   /**
    * @return The SOAP action of the operation, or null when the binding gives none
    */
   public String getSoapAction()
   {
      return _soapAction;
   }
}
