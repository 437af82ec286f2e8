// Stand-in for the message prototype library (not served by Maven Central).
package oracle.j2ee.ws.mdds;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import oracle.webservices.mdds.ComplexPrototype;
import oracle.webservices.mdds.Prototype;

/**
 * A complex type: its attributes, and its child elements or simple content.
 */
public class ComplexPrototypeImpl implements ComplexPrototype
{
   private final QName _name;
   private final List<Att> _atts = new ArrayList<Att>();
   private final List<Part> _parts = new ArrayList<Part>();
   private Prototype _contentPrototype;

   /**
    * @param name The name of the type or element, or null
    */
   public ComplexPrototypeImpl(QName name)
   {
      _name = name;
   }

   /**
    * @param name The name of the attribute
    * @param prototype The prototype of its value
    * @param required True if the attribute must be given
    */
   public void addAtt(String name, Prototype prototype, boolean required)
   {
      _atts.add(new Att(name, prototype, required));
   }

   /**
    * @param name The name of the child element
    * @param prototype Its prototype
    * @param required True if it may not be left out
    * @param nillable True if it may be nil
    */
   public void addPart(QName name, Prototype prototype, boolean required, boolean nillable)
   {
      _parts.add(new Part(name, prototype, required, nillable));
   }

   /**
    * @param contentPrototype The prototype of the simple content
    */
   public void setContentPrototype(Prototype contentPrototype)
   {
      _contentPrototype = contentPrototype;
   }

   public QName getQName()
   {
      return _name;
   }

   public int getNumAtts()
   {
      return _atts.size();
   }

   public String getAttName(int i)
   {
      return _atts.get(i).getName();
   }

   /**
    * @param i The index of an attribute
    * @return The attribute
    */
   public Att getAtt(int i)
   {
      return _atts.get(i);
   }

   public int getNumParts()
   {
      return _parts.size();
   }

   /**
    * @param i The index of a part
    * @return The element name of the part
    */
   public QName getPartQName(int i)
   {
      return _parts.get(i)._name;
   }

   public String getPartName(int i)
   {
      return getPartQName(i).getLocalPart();
   }

   public boolean isPartNillable(int i)
   {
      return _parts.get(i)._nillable;
   }

   public boolean isPartRequired(int i)
   {
      return _parts.get(i)._required;
   }

   public Prototype getPartPrototype(int i)
   {
      return _parts.get(i)._prototype;
   }

   public Prototype getContentPrototype()
   {
      return _contentPrototype;
   }

   /**
    * An attribute of a complex type.
    */
   public static class Att
   {
      private final String _name;
      private final Prototype _prototype;
      private final boolean _required;

      Att(String name, Prototype prototype, boolean required)
      {
         _name = name;
         _prototype = prototype;
         _required = required;
      }

      /**
       * @return The name of the attribute
       */
      public String getName()
      {
         return _name;
      }

      /**
       * @return True if the attribute must be given
       */
      public boolean isRequired()
      {
         return _required;
      }

      /**
       * @return The prototype of its value
       */
      public Prototype getPrototype()
      {
         return _prototype;
      }
   }

   private static class Part
   {
      private final QName _name;
      private final Prototype _prototype;
      private final boolean _required;
      private final boolean _nillable;

      Part(QName name, Prototype prototype, boolean required, boolean nillable)
      {
         _name = name;
         _prototype = prototype;
         _required = required;
         _nillable = nillable;
      }
   }
}
