// Stand-in for the message prototype library (not served by Maven Central).
package oracle.j2ee.ws.mdds.adt;

import java.util.HashMap;
import java.util.Map;

import oracle.webservices.mdds.adt.ComplexNode;

/**
 * The value of a complex prototype.
 */
public class ComplexNodeImpl implements ComplexNode
{
   private final Map<String, Object> _atts = new HashMap<String, Object>();
   private final Map<String, Object> _parts = new HashMap<String, Object>();

   public void setAtt(String name, Object value)
   {
      _atts.put(name, value);
   }

   public Object getAtt(String name)
   {
      return _atts.get(name);
   }

   public void setPart(String name, Object value)
   {
      _parts.put(name, value);
   }

   public Object getPart(String name)
   {
      return _parts.get(name);
   }
}
