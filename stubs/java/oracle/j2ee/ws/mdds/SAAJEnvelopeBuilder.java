// Stand-in for the message prototype library (not served by Maven Central), on SAAJ.
package oracle.j2ee.ws.mdds;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Builds a SAAJ message that a serializer fills.
 */
public class SAAJEnvelopeBuilder
{
   private SOAPMessage _message;

   /**
    * Start a new, empty message.
    * 
    * @param soapVersion 1 for SOAP 1.1, 2 for SOAP 1.2
    * @return The body of the message
    * @throws SOAPException If the message cannot be created
    */
   public SOAPBody startMessage(int soapVersion) throws SOAPException
   {
      String protocol = (soapVersion == 2) ? SOAPConstants.SOAP_1_2_PROTOCOL : SOAPConstants.SOAP_1_1_PROTOCOL;
      _message = MessageFactory.newInstance(protocol).createMessage();
      return _message.getSOAPBody();
   }

   /**
    * @return The message
    */
   public SOAPMessage getMessage()
   {
      return _message;
   }
}
