// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds.adt;

/**
 * The value of a complex prototype: attribute and part values by name.
 */
public interface ComplexNode
{
   /**
    * @param name The name of the attribute
    * @param value Its value
    */
   void setAtt(String name, Object value);

   /**
    * @param name The name of the attribute
    * @return Its value, or null
    */
   Object getAtt(String name);

   /**
    * @param name The local name of the part
    * @param value Its value
    */
   void setPart(String name, Object value);

   /**
    * @param name The local name of the part
    * @return Its value, or null
    */
   Object getPart(String name);
}
