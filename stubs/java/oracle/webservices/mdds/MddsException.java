// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

/**
 * Thrown when a part of a WSDL cannot be modelled.
 */
public class MddsException extends Exception
{
   /**
    * @param message What cannot be modelled
    */
   public MddsException(String message)
   {
      super(message);
   }
}
