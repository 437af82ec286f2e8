// Stand-in for the message prototype library (not served by Maven Central).
package oracle.j2ee.ws.mdds.adt;

import oracle.webservices.mdds.adt.ArrayNode;

/**
 * The value of an array prototype.
 */
public class ArrayNodeImpl implements ArrayNode
{
   private Object[] _values;

   /**
    * @param size The number of items
    */
   public ArrayNodeImpl(int size)
   {
      _values = new Object[size];
   }

   public void setValues(Object[] values)
   {
      _values = values;
   }

   public Object[] getValues()
   {
      return _values;
   }
}
