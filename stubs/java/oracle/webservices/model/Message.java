// Stand-in for the web service model library (not served by Maven Central).
package oracle.webservices.model;

/**
 * A message of an operation; what is known of its content is in its extensions.
 */
public class Message extends Extensible
{
}
