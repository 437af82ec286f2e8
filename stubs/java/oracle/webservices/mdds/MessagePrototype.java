// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

import javax.xml.namespace.QName;

import oracle.j2ee.ws.mdds.ComplexPrototypeImpl;

/**
 * The request message of a document/literal operation: its parts are the elements of the SOAP
 * body.
 */
public class MessagePrototype extends ComplexPrototypeImpl
{
   /** The extension type under which a message of the model holds its prototype. */
   public static final String EXTENSION_TYPE = "mdds.messagePrototype";

   private final int _soapVersion;

   /**
    * @param name The element of the first part
    * @param soapVersion 1 for SOAP 1.1, 2 for SOAP 1.2
    */
   public MessagePrototype(QName name, int soapVersion)
   {
      super(name);
      _soapVersion = soapVersion;
   }

   /**
    * @return 1 for SOAP 1.1, 2 for SOAP 1.2
    */
   public int getSoapVersion()
   {
      return _soapVersion;
   }
}
