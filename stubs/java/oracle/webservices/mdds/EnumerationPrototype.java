// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A value of a simple type restricted to a list of values.
 */
public class EnumerationPrototype extends AtomicPrototype
{
   private final List<String> _values;

   /**
    * @param typeName The name of the type, null when it is anonymous
    * @param type The local name of the built-in XML Schema type it restricts
    * @param values The values allowed
    */
   public EnumerationPrototype(QName typeName, String type, List<String> values)
   {
      super(typeName, type);
      _values = values;
   }

   /**
    * @param i The index of a value
    * @return The value
    */
   public String getValue(int i)
   {
      return _values.get(i);
   }
}
