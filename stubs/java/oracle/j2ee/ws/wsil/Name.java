// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

/**
 * The name of a service.
 */
public class Name
{
   private final String _value;

   Name(String value)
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
