// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

/**
 * A prototype with attributes and either child parts or simple content.
 */
public interface ComplexPrototype extends Prototype
{
   /**
    * @return The number of attributes
    */
   int getNumAtts();

   /**
    * @param i The index of an attribute
    * @return Its name
    */
   String getAttName(int i);

   /**
    * @return The number of parts
    */
   int getNumParts();

   /**
    * @param i The index of a part
    * @return Its local name
    */
   String getPartName(int i);

   /**
    * @param i The index of a part
    * @return True if the part may be nil
    */
   boolean isPartNillable(int i);

   /**
    * @param i The index of a part
    * @return True if the part may not be left out
    */
   boolean isPartRequired(int i);

   /**
    * @param i The index of a part
    * @return The prototype of the part
    */
   Prototype getPartPrototype(int i);

   /**
    * @return The prototype of the simple content, or null
    */
   Prototype getContentPrototype();
}
