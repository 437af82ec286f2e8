package oracle.bi.action.util;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import oracle.bi.action.invoke.ConfigException;

/**
 * Opens URLs through the proxy that the JVM's settings (http.proxyHost and the like) choose.
 */
public class ProxyUtils
{
   /**
    * @param url The URL to reach
    * @return The proxy for the URL, Proxy.NO_PROXY when it is reached directly
    * @throws ConfigException If the URL cannot be given to the proxy selector
    */
   public static Proxy getProxy(URL url) throws ConfigException
   {
      // A URL without a host, such as a file, is not reached through a proxy.
      if (StringUtil.isEmpty(url.getHost()))
      {
         return Proxy.NO_PROXY;
      }
      List<Proxy> proxies;
      try
      {
         // select needs a URI, so a URL that is not a valid URI fails here. It becomes
         // ConfigException "proxyError", carrying the URL and the parse message.
         proxies = ProxySelector.getDefault().select(url.toURI());
      }
      catch (URISyntaxException excBadURI)
      {
         throw new ConfigException("proxyError", new String[] { url.toString(), excBadURI.getMessage() });
      }
      // The first non-DIRECT proxy in the selector's order is used. An empty list, or one with
      // only DIRECT entries, means a direct connection.
      for (Proxy proxy : proxies)
      {
         if (proxy.type() != Proxy.Type.DIRECT)
         {
            return proxy;
         }
      }
      return Proxy.NO_PROXY;
   }

   /**
    * @param url The URL to open
    * @return A connection to the URL through its proxy
    * @throws ConfigException If the proxy cannot be chosen
    * @throws IOException If the connection cannot be opened
    */
   public static URLConnection openURLConnection(URL url) throws ConfigException, IOException
   {
      // The proxy is chosen again on every call.
      return url.openConnection(getProxy(url));
   }
}
