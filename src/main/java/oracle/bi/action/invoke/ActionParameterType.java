package oracle.bi.action.invoke;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The types of action parameters, with the Java classes and XML Schema types that map to each.
 */
public enum ActionParameterType
{
   /**
    * A class or schema name must belong to one constant only, because lookups return the first
    * match in declaration order.
    */
   STRING("string", new Class<?>[] { String.class, char.class, Character.class },
          "normalizedString", "token"),
   INT("int", new Class<?>[] { int.class, Integer.class, short.class, Short.class, byte.class, Byte.class },
       "short", "byte", "unsignedShort", "unsignedByte"),
   /**
    * unsignedInt goes to LONG because its top value, 4294967295, exceeds int.
    */
   LONG("long", new Class<?>[] { long.class, Long.class }, "unsignedInt"),
   FLOAT("float", new Class<?>[] { float.class, Float.class }),
   DOUBLE("double", new Class<?>[] { double.class, Double.class }),
   /**
    * The schema type integer is unbounded, so it maps to DECIMAL along with BigInteger.
    */
   DECIMAL("decimal", new Class<?>[] { BigDecimal.class, BigInteger.class }, "integer"),
   BOOLEAN("boolean", new Class<?>[] { boolean.class, Boolean.class }),
   DATE("date", new Class<?>[] { java.sql.Date.class }),
   TIME("time", new Class<?>[] { java.sql.Time.class }),
   /**
    * Classes match exactly, so the java.sql subclasses of Date each need their own entry.
    */
   DATETIME("dateTime", new Class<?>[] { Date.class, Calendar.class, java.sql.Timestamp.class });

   private final String _typeName;
   private final List<Class<?>> _classes;
   private final List<String> _schemaTypes;

   ActionParameterType(String typeName, Class<?>[] classes, String... otherSchemaTypes)
   {
      _typeName = typeName;
      _classes = Arrays.asList(classes);
      _schemaTypes = Arrays.asList(otherSchemaTypes);
   }

   /**
    * @return The name of the type in an action definition
    */
   public String getTypeName()
   {
      return _typeName;
   }

   /**
    * @param clazz A Java class
    * @return The parameter type of the class, or null when it has none
    * @throws InvalidParameterTypeException If no class is given
    */
   public static ActionParameterType getParamType(Class<?> clazz) throws InvalidParameterTypeException
   {
      // Because matching is by exact class, a subclass such as GregorianCalendar has no type and
      // yields null.
      if (clazz == null)
      {
         throw new InvalidParameterTypeException(null);
      }
      for (ActionParameterType type : values())
      {
         if (type._classes.contains(clazz))
         {
            return type;
         }
      }
      return null;
   }

   /**
    * @param schemaType An XML Schema type name, with the prefix xsd or xs or without a prefix
    * @return The parameter type of the schema type, or null when it has none
    * @throws InvalidParameterTypeException If no type name is given
    */
   public static ActionParameterType getParamType(String schemaType) throws InvalidParameterTypeException
   {
      if (schemaType == null)
      {
         throw new InvalidParameterTypeException(null);
      }
      // Both xsd:int and int give INT. A name with any other prefix gives null.
      String localName = schemaType;
      int colonIndex = schemaType.indexOf(':');
      if (colonIndex >= 0)
      {
         String prefix = schemaType.substring(0, colonIndex);
         if (!prefix.equals("xsd") && !prefix.equals("xs"))
         {
            return null;
         }
         localName = schemaType.substring(colonIndex + 1);
      }
      for (ActionParameterType type : values())
      {
         if (type._typeName.equals(localName) || type._schemaTypes.contains(localName))
         {
            return type;
         }
      }
      return null;
   }
}
