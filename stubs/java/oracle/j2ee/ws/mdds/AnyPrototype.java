// Stand-in for the message prototype library (not served by Maven Central).
package oracle.j2ee.ws.mdds;

/**
 * An xs:any wildcard: any element may stand in its place.
 */
public class AnyPrototype extends ComplexPrototypeImpl
{
   /**
    * Create a wildcard, which has no name.
    */
   public AnyPrototype()
   {
      super(null);
   }
}
