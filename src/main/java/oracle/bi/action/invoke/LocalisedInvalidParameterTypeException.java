package oracle.bi.action.invoke;

import java.util.Locale;

import oracle.bi.action.ActionFrameworkException;

/**
 * Thrown when the type of a named action parameter is not supported.
 */
public class LocalisedInvalidParameterTypeException extends ActionFrameworkException
{
   private final String _paramName;
   private final String _paramType;

   /**
    * @param locale The locale of the message
    * @param paramName The name of the parameter
    * @param paramType The type of the parameter
    */
   public LocalisedInvalidParameterTypeException(Locale locale, String paramName, String paramType)
   {
      // Unlike InvalidParameterTypeException, the caller picks the locale, and null falls back to
      // the default. The parameter name is {0} and its type is {1}.
      super(locale, "paramUnknownTypeError", new String[] { paramName, paramType }, null);
      _paramName = paramName;
      _paramType = paramType;
   }

   /**
    * @return The name of the parameter
    */
   public String getParamName()
   {
      return _paramName;
   }

   /**
    * @return The type of the parameter
    */
   public String getParamType()
   {
      return _paramType;
   }
}
