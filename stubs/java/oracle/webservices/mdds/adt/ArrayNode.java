// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds.adt;

/**
 * The value of an array prototype: one value per item.
 */
public interface ArrayNode
{
   /**
    * @param values The item values
    */
   void setValues(Object[] values);

   /**
    * @return The item values
    */
   Object[] getValues();
}
