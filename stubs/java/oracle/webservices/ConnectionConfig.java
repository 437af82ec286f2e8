// Stand-in for the WSDL reader library (not served by Maven Central), on wsdl4j.
package oracle.webservices;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * How a WSDL reader connects to the network.
 */
public class ConnectionConfig
{
   private InetSocketAddress _proxyAddress;

   /**
    * @param proxyAddress The address of the HTTP proxy, null to connect directly
    */
   public void setProxyAddress(InetSocketAddress proxyAddress)
   {
      _proxyAddress = proxyAddress;
   }

   /**
    * @return The address of the HTTP proxy, null to connect directly
    */
   public InetSocketAddress getProxyAddress()
   {
      return _proxyAddress;
   }

   /**
    * @param url A URL
    * @return The content of the URL, fetched through the proxy when one is set
    * @throws IOException If it cannot be fetched
    */
   public InputStream openStream(URL url) throws IOException
   {
      Proxy proxy = (_proxyAddress == null) ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, _proxyAddress);
      return url.openConnection(proxy).getInputStream();
   }
}
