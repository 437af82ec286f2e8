package oracle.bi.action.invoke;

import java.util.Locale;

import oracle.bi.action.ActionFrameworkException;

/**
 * Thrown when a type cannot be made an action parameter type.
 */
public class InvalidParameterTypeException extends ActionFrameworkException
{
   private final String _typeName;

   /**
    * @param typeName The name of the type
    */
   public InvalidParameterTypeException(String typeName)
   {
      // typeName is null when getParamType was given no class or name, and the message then shows
      // null.
      super(Locale.getDefault(), "invalidParameterType", new String[] { typeName }, null);
      _typeName = typeName;
   }

   /**
    * @return The name of the type
    */
   public String getTypeName()
   {
      return _typeName;
   }
}
