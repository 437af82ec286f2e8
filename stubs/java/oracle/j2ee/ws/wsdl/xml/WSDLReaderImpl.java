// Stand-in for the WSDL reader library (not served by Maven Central), on wsdl4j.
package oracle.j2ee.ws.wsdl.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import oracle.webservices.ConnectionConfig;

import org.xml.sax.InputSource;

/**
 * The wsdl4j reader, fetching the WSDL document itself as its connection configuration says.
 */
public class WSDLReaderImpl extends com.ibm.wsdl.xml.WSDLReaderImpl
{
   private final ConnectionConfig _connectionConfig = new ConnectionConfig();

   /**
    * @return The connection configuration of this reader
    */
   public ConnectionConfig getConnectionConfiguration()
   {
      return _connectionConfig;
   }

   /**
    * Fetch the document, through the proxy of the connection configuration when one is set, and
    * read it. A failure to fetch it reaches the caller as the IOException it is.
    * 
    * @param wsdlURI The URL of the WSDL document
    * @return The definition the document holds
    * @throws WSDLException If the document is not a WSDL
    */
   @Override
   public Definition readWSDL(String wsdlURI) throws WSDLException
   {
      try (InputStream in = _connectionConfig.openStream(new URL(wsdlURI)))
      {
         return readWSDL(wsdlURI, new InputSource(in));
      }
      catch (IOException excIO)
      {
         throw WSDLReaderImpl.<RuntimeException>asUnchecked(excIO);
      }
   }

   // The WSDLReader interface declares WSDLException alone; the caller tells a failed fetch apart
   // by its IOException.
   @SuppressWarnings("unchecked")
   private static <E extends Exception> E asUnchecked(Exception exc) throws E
   {
      throw (E)exc;
   }
}
