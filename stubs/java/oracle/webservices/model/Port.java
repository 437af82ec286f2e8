// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * A port of a service, with the operations of its binding.
 */
public class Port extends Extensible
{
   private final QName _name;
   private final QName _bindingName;
   private final Service _service;
   private final List<Operation> _operations = new ArrayList<Operation>();

   /**
    * @param name The name of the port
    * @param bindingName The name of its binding
    * @param service The service of the port
    */
   public Port(QName name, QName bindingName, Service service)
   {
      _name = name;
      _bindingName = bindingName;
      _service = service;
   }

   /**
    * @return The name of the port
    */
   public QName getName()
   {
      return _name;
   }

   /**
    * @return The name of the port's binding
    */
   public QName getBindingName()
   {
      return _bindingName;
   }

   /**
    * @return The service of the port
    */
   public Service getService()
   {
      return _service;
   }

   /**
    * @return The operations of the port
    */
   public Operation[] getOperations()
   {
      return _operations.toArray(new Operation[_operations.size()]);
   }

   /**
    * @param operation An operation of the port
    */
   public void addOperation(Operation operation)
   {
      _operations.add(operation);
   }
}
