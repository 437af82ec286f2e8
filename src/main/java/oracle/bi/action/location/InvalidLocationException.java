package oracle.bi.action.location;

import java.util.Locale;

import oracle.bi.action.ActionFrameworkException;

/**
 * Thrown when a location is a malformed URL or a file that does not exist.
 */
public class InvalidLocationException extends ActionFrameworkException
{
   // The key for the message of this exception.
   public static final String DEFAULT_MSG_KEY = "invalidlocation";

   private final String _badLocation;

   /**
    * @param keyOrMessage The message key, or a plain message
    * @param cause The originating Throwable, or null
    * @param badLocation The location that is not valid
    */
   public InvalidLocationException(String keyOrMessage, Throwable cause, String badLocation)
   {
      // The bad location is the only parameter, {0}. A key that is not in the bundle is shown as
      // it is.
      super(Locale.getDefault(), keyOrMessage, new String[] { badLocation }, cause);
      _badLocation = badLocation;
   }

   /**
    * @return The location that is not valid
    */
   public String getBadLocation()
   {
      return _badLocation;
   }

   /**
    * @return The key to the message
    */
   public String getDefaultMessageKey()
   {
      return DEFAULT_MSG_KEY;
   }
}
