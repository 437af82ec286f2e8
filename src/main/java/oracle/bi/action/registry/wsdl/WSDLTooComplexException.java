package oracle.bi.action.registry.wsdl;

/**
 * Exception for identifying when WSDL is too complex.
 * 
 */
public class WSDLTooComplexException extends Exception
{
   /**
    * Construct with cause and extra message.
    * 
    * @param message The extra message.
    * @param cause The originating Throwable.
    */
   public WSDLTooComplexException(String message, Throwable cause)
   {
      // Keeps the cause so getActionDefinition can log and wrap the original failure.
      super(message, cause);
   }

   /**
    * Constructor with just message.
    * 
    * @param message The extra message.
    */
   public WSDLTooComplexException(String message)
   {
      super(message);
   } 
}
