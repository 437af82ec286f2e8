// Stand-in for the message prototype library (not served by Maven Central).
package oracle.webservices.mdds;

import javax.xml.namespace.QName;

/**
 * The shape of a part of a message, built from the schema of a WSDL.
 */
public interface Prototype
{
   /**
    * @return The name of the prototype's type or element, or null when it has none
    */
   QName getQName();
}
