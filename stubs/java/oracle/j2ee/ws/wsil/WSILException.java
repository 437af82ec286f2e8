// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

/**
 * Thrown when a WS-Inspection document cannot be read.
 */
public class WSILException extends Exception
{
   /**
    * @param message The message
    * @param cause The originating Throwable, or null
    */
   public WSILException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
