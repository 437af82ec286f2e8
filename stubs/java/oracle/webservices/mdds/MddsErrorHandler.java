// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

import oracle.webservices.model.Operation;
import oracle.webservices.model.Port;

/**
 * Told of each port and operation that the model factory cannot model.
 */
public interface MddsErrorHandler
{
   /**
    * @param port The port, left out of the model
    * @param reason Why it cannot be modelled
    * @param detail The detail
    * @throws MddsException To stop building the model
    */
   void failedToModelPort(Port port, String reason, String detail) throws MddsException;

   /**
    * @param operation The operation, which keeps no message prototype
    * @param reason Why it cannot be modelled
    * @param detail The detail
    * @throws MddsException To stop building the model
    */
   void failedToModelOperation(Operation operation, String reason, String detail) throws MddsException;
}
