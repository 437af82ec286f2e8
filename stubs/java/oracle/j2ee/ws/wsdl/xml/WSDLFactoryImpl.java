// Stand-in for the WSDL reader library (not served by Maven Central), on wsdl4j.
package oracle.j2ee.ws.wsdl.xml;

import javax.wsdl.xml.WSDLReader;

/**
 * The wsdl4j factory, handing out the reader of this package. Named in
 * META-INF/services/javax.wsdl.factory.WSDLFactory, so that WSDLFactory.newInstance() gives it.
 */
public class WSDLFactoryImpl extends com.ibm.wsdl.factory.WSDLFactoryImpl
{
   /**
    * @return A new reader
    */
   @Override
   public WSDLReader newWSDLReader()
   {
      return new WSDLReaderImpl();
   }
}
