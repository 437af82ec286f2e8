package oracle.bi.action.invoke;

import java.util.Locale;

import oracle.bi.action.ActionFrameworkException;

/**
 * Thrown when the configuration is missing a setting or holds one that cannot be used.
 */
public class ConfigException extends ActionFrameworkException
{
   /**
    * @param key The message key
    * @param params The parameters of the message
    */
   public ConfigException(String key, String[] params)
   {
      // Always the default locale and no cause, so the text follows the JVM's default locale.
      super(Locale.getDefault(), key, params, null);
   }
}
