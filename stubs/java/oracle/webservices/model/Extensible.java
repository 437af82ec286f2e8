// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A part of the model that carries extensions, each under the name of its type.
 */
public class Extensible
{
   private final Map<String, Object> _extensions = new HashMap<String, Object>();

   /**
    * @param type The name of the extension type
    * @return The extension of that type, or null
    */
   public Object getExtension(String type)
   {
      return _extensions.get(type);
   }

   /**
    * @param type The name of the extension type
    * @param extension The extension
    */
   public void setExtension(String type, Object extension)
   {
      _extensions.put(type, extension);
   }
}
