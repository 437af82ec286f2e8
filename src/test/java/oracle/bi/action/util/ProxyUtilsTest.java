/*
 * Checks that ProxyUtils.getProxy follows the JVM's http.proxyHost and http.proxyPort properties
 * for http URLs and gives Proxy.NO_PROXY for file URLs. Once the properties are cleared, the same
 * http URL gets NO_PROXY.
 */
package oracle.bi.action.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * The proxy chosen from the JVM's proxy settings.
 */
class ProxyUtilsTest
{
   @Test
   void httpGoesThroughTheConfiguredProxyAndFilesDoNot() throws Exception
   {
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", "3128");
      // System properties are shared across the JVM, so they are cleared in finally; otherwise the
      // proxy would remain set for later tests.
      try
      {
         Proxy proxy = ProxyUtils.getProxy(new URL("http://services.example.com/a.wsdl"));
         assertEquals(Proxy.Type.HTTP, proxy.type());
         assertEquals(3128, ((InetSocketAddress)proxy.address()).getPort());
         assertSame(Proxy.NO_PROXY, ProxyUtils.getProxy(new URL("file:/tmp/a.wsdl")));
      }
      finally
      {
         System.clearProperty("http.proxyHost");
         System.clearProperty("http.proxyPort");
      }
      // The same URL now gets no proxy, so the settings are read on each call.
      assertSame(Proxy.NO_PROXY, ProxyUtils.getProxy(new URL("http://services.example.com/a.wsdl")));
   }
}
