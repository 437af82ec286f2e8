// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A service of a WSDL.
 */
public class Service
{
   private final QName _name;
   private final List<Port> _ports = new ArrayList<Port>();

   /**
    * @param name The name of the service
    */
   public Service(QName name)
   {
      _name = name;
   }

   /**
    * @return The name of the service
    */
   public QName getName()
   {
      return _name;
   }

   /**
    * @return The ports of the service
    */
   public Port[] getPorts()
   {
      return _ports.toArray(new Port[_ports.size()]);
   }

   /**
    * @param port A port of the service
    */
   public void addPort(Port port)
   {
      _ports.add(port);
   }
}
