// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

/**
 * An abstract, a short text about a service or link.
 */
public class Abstract
{
   private final String _value;

   Abstract(String value)
   {
      _value = value;
   }

   /**
    * @return The text
    */
   public String getValue()
   {
      return _value;
   }
}
