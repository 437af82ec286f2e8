// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

import javax.xml.namespace.QName;

/**
 * A part that may repeat.
 */
public class ArrayPrototype implements Prototype
{
   private final Prototype _itemPrototype;

   /**
    * @param itemPrototype The prototype of each item
    */
   public ArrayPrototype(Prototype itemPrototype)
   {
      _itemPrototype = itemPrototype;
   }

   /**
    * @return The name of the item prototype
    */
   public QName getQName()
   {
      return _itemPrototype.getQName();
   }

   /**
    * @return The prototype of each item
    */
   public Prototype getPrototype()
   {
      return _itemPrototype;
   }
}
