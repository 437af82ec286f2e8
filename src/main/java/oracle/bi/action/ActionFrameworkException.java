package oracle.bi.action;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Common base of the action framework's exceptions. Each carries a message key, its parameters
 * and the locale of the message; the text comes from the framework's message bundle.
 */
public class ActionFrameworkException extends Exception
{
   // The message bundle that holds the text for every message key.
   private static final String BUNDLE_NAME = "oracle.bi.action.ActionFrameworkMessages";

   private final String _key;
   private final Locale _locale;
   private String[] _params;

   /**
    * @param locale The locale of the message, the default locale when null
    * @param key The message key, or a plain message that is not in the bundle
    * @param params The parameters of the message
    * @param cause The originating Throwable, or null
    */
   public ActionFrameworkException(Locale locale, String key, String[] params, Throwable cause)
   {
      // The raw key goes to the superclass, but getMessage is overridden, so callers see the
      // formatted text.
      super(key, cause);
      // The locale is fixed here, so a later change of the default locale leaves this message
      // alone.
      _locale = (locale == null) ? Locale.getDefault() : locale;
      _key = key;
      _params = params;
   }

   /**
    * @return The message key
    */
   public String getMessageKey()
   {
      return _key;
   }

   /**
    * @param params The parameters of the message
    */
   public void setParams(String[] params)
   {
      _params = params;
   }

   /**
    * @return The message text for the key and parameters
    */
   @Override
   public String getMessage()
   {
      return formatMessage(_locale, _key, _params);
   }

   /**
    * Turn a message key and its parameters into text. A key that is not in the bundle is
    * returned as it is.
    * 
    * @param locale The locale of the message
    * @param key The message key
    * @param params The parameters of the message, or null
    * @return The message text
    */
   public static String formatMessage(Locale locale, String key, String[] params)
   {
      String pattern;
      try
      {
         // A key that is not in the bundle, or a missing bundle, yields the key itself, so plain
         // messages pass through.
         pattern = ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
      }
      catch (MissingResourceException excMissing)
      {
         return key;
      }
      // Null params format as none, leaving a placeholder such as {0} in the text as written.
      return new MessageFormat(pattern, locale).format(params == null ? new Object[0] : params);
   }
}
