package oracle.bi.action.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names and prompts the action parameter that an EJB method parameter becomes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface OBIActionParameter
{
   /**
    * @return The name of the action parameter
    */
   String name();

   /**
    * @return The prompt of the action parameter
    */
   String prompt();
}
