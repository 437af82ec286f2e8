// Stand-in for the WSIL reader library (not served by Maven Central): WS-Inspection 1.0 read with the JDK's DOM.
package oracle.j2ee.ws.wsil;

import java.util.List;

/**
 * A link of a WS-Inspection document to another.
 */
public class Link
{
   private final String _location;
   private final List<Abstract> _abstracts;

   Link(String location, List<Abstract> abstracts)
   {
      _location = location;
      _abstracts = abstracts;
   }

   /**
    * @return The location of the linked document
    */
   public String getLocation()
   {
      return _location;
   }

   /**
    * @return The abstracts of the link
    */
   public List<Abstract> getAbstracts()
   {
      return _abstracts;
   }
}
