// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

import javax.xml.namespace.QName;

/**
 * A value of a built-in XML Schema type.
 */
public class AtomicPrototype implements Prototype
{
   private final QName _typeName;
   private final String _type;

   /**
    * @param typeName The name of the type, or null
    * @param type The local name of the built-in XML Schema type
    */
   public AtomicPrototype(QName typeName, String type)
   {
      _typeName = typeName;
      _type = type;
   }

   /**
    * @return The name of the type, or null
    */
   public QName getQName()
   {
      return _typeName;
   }

   /**
    * @return The local name of the built-in XML Schema type
    */
   public String getType()
   {
      return _type;
   }
}
