// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model;

import javax.xml.namespace.QName;

/**
 * An operation of a port.
 */
public class Operation extends Extensible
{
   private final QName _name;
   private final Port _port;
   private final Message _inputMessage = new Message();

   /**
    * @param name The name of the operation
    * @param port The port of the operation
    */
   public Operation(QName name, Port port)
   {
      _name = name;
      _port = port;
   }

   /**
    * @return The name of the operation
    */
   public QName getName()
   {
      return _name;
   }

   /**
    * @return The local name of the operation
    */
   public String getOperationName()
   {
      return _name.getLocalPart();
   }

   /**
    * @return The port of the operation
    */
   public Port getPort()
   {
      return _port;
   }

   /**
    * @return The request message of the operation
    */
   public Message getInputMessage()
   {
      return _inputMessage;
   }
}
