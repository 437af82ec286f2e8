package oracle.bi.action.logging;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.action.ActionFrameworkException;

/**
 * The logger of the action framework, over java.util.logging. Message keys are turned into text
 * through the framework's message bundle.
 */
public class ActionFrameworkLogger
{
   /**
    * Created eagerly with the class, and getInstance always returns this one.
    */
   private static final ActionFrameworkLogger s_instance = new ActionFrameworkLogger();

   /**
    * Every method writes to this java.util.logging logger, so its level and handlers decide what
    * appears.
    */
   private final Logger _logger = Logger.getLogger("oracle.bi.action");

   /**
    * @return The logger of the action framework
    */
   public static ActionFrameworkLogger getInstance()
   {
      return s_instance;
   }

   /**
    * Log an action framework exception as an error.
    * 
    * @param exc The exception
    */
   public void logActionFrameworkException(ActionFrameworkException exc)
   {
      logActionFrameworkException(exc, Level.SEVERE);
   }

   /**
    * @param exc The exception
    * @param level The level to log at
    */
   public void logActionFrameworkException(ActionFrameworkException exc, Level level)
   {
      // Formatted in the exception's own locale, whereas the key-taking methods use the default
      // locale.
      _logger.log(level, exc.getMessage(), exc);
   }

   /**
    * Log a failure of the system as an error.
    * 
    * @param thrown The failure
    * @param sourceClass The class that logs
    * @param method The method that logs
    * @param key The message key
    * @param params The parameters of the message
    */
   public void logSystemException(Throwable thrown, Class<?> sourceClass, String method, String key,
                                  String[] params)
   {
      logSystemException(thrown, Level.SEVERE, sourceClass, method, key, params);
   }

   /**
    * @param thrown The failure
    * @param level The level to log at
    * @param sourceClass The class that logs
    * @param method The method that logs
    * @param key The message key
    * @param params The parameters of the message
    */
   public void logSystemException(Throwable thrown, Level level, Class<?> sourceClass, String method,
                                  String key, String[] params)
   {
      // Giving the source class and method explicitly stops java.util.logging from inferring this
      // class as the caller.
      _logger.logp(level, sourceClass.getName(), method,
                   ActionFrameworkException.formatMessage(Locale.getDefault(), key, params), thrown);
   }

   /**
    * @param level The level to log at
    * @param sourceClass The class that logs
    * @param method The method that logs
    * @param key The message key
    * @param params The parameters of the message
    */
   public void logMessage(Level level, Class<?> sourceClass, String method, String key, String[] params)
   {
      logMessage(level, sourceClass, method,
                 ActionFrameworkException.formatMessage(Locale.getDefault(), key, params));
   }

   /**
    * @param level The level to log at
    * @param sourceClass The class that logs
    * @param method The method that logs
    * @param message The message text
    */
   public void logMessage(Level level, Class<?> sourceClass, String method, String message)
   {
      // Logged as given, without a bundle lookup.
      _logger.logp(level, sourceClass.getName(), method, message);
   }

   /**
    * Log an unexpected failure as an error.
    * 
    * @param thrown The failure
    * @param sourceClass The class that logs
    * @param method The method that logs
    */
   public void logThrowable(Throwable thrown, Class<?> sourceClass, String method)
   {
      // String.valueOf gives the class name and message, or null for a null thrown, instead of
      // failing.
      _logger.logp(Level.SEVERE, sourceClass.getName(), method, String.valueOf(thrown), thrown);
   }
}
