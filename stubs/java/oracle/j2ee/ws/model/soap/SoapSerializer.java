// Stand-in for the web service model library (not served by Maven Central).
package oracle.j2ee.ws.model.soap;

/**
 * Names the SOAP extension of ports and operations.
 */
public class SoapSerializer
{
   /** The extension type under which ports hold a SoapPort and operations a SoapOperation. */
   public static final String SOAP_EXTENSION_TYPE = "soap";
}
