// Stand-in for the message prototype library (not served by Maven Central).
package oracle.j2ee.ws.mdds.adt;

/**
 * The value of a message prototype: its parts are the elements of the SOAP body.
 */
public class MessageNodeImpl extends ComplexNodeImpl
{
}
