package oracle.bi.action.registry;

import java.util.Locale;

import oracle.bi.action.ActionFrameworkException;

/**
 * Thrown when the children of a node cannot be discovered.
 */
public class ChildNodeException extends ActionFrameworkException
{
   /**
    * @param key The message key
    * @param cause The originating Throwable
    * @param path The path of the node whose children were wanted
    */
   public ChildNodeException(String key, Throwable cause, String path)
   {
      // The message is built in the JVM's default locale, with the path as its only argument.
      super(Locale.getDefault(), key, new String[] { path }, cause);
   }

   /**
    * @param key The message key
    * @param path The path of the node whose children were wanted
    * @param underlyingObject The object under the node
    */
   public ChildNodeException(String key, String path, Object underlyingObject)
   {
      // String.valueOf gives "null" for a null object, so the message still builds. This form has
      // no cause.
      super(Locale.getDefault(), key, new String[] { path, String.valueOf(underlyingObject) }, null);
   }
}
