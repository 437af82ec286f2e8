package oracle.bi.action.registry.wsil;

import oracle.bi.action.location.InvalidLocationException;

/**
 * This is the exception thrown when the specified "location" of a service
 * or inspection link within a WSIL file refers to an invalid location, i.e.
 * file cannot be found at the location, URL is malformed.
 *
 *
 */
public class BadLocationInWSILException extends InvalidLocationException
{
   // The key for the message of this exception.
   public static final String DEFAULT_MSG_KEY = "wsilhasbadlocationelement"; 

   /**
    * Create an exception with messages indicating the bad location and the WSIL
    * location the exception occurred for
    * 
    * @param cause The exception
    * @param location The bad location
    * @param WSILlocation The logical file location of the WSIL where the problem was found.
    */
   public BadLocationInWSILException(Throwable cause, String location,
                                     String WSILlocation )
   {
      super( DEFAULT_MSG_KEY, cause, location );
      // The parameter order is WSIL location, bad location, then the cause's message; the cause
      // must not be null here.
      setParams( new String[]{ WSILlocation, location, cause.getLocalizedMessage() } );
   }
   
   /**
    * 
    * @return The key to the message
    */
   public String getDefaultMessageKey()
   {
      // The same key is passed to the super constructor, so both refer to one message.
      return DEFAULT_MSG_KEY;
   }
   
  
}
