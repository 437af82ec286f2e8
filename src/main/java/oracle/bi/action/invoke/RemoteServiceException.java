package oracle.bi.action.invoke;

import java.util.Locale;

import oracle.bi.action.ActionFrameworkException;

/**
 * Thrown when a remote service, such as a WSIL or WSDL server, fails or gives what cannot be
 * used.
 */
public class RemoteServiceException extends ActionFrameworkException
{
   /**
    * @param locale The locale of the message
    * @param key The message key
    * @param detail The parameter of the message
    * @param cause The originating Throwable
    */
   public RemoteServiceException(Locale locale, String key, String detail, Throwable cause)
   {
      super(locale, key, new String[] { detail }, cause);
   }

   /**
    * @param locale The locale of the message
    * @param key The message key
    * @param params The parameters of the message
    */
   public RemoteServiceException(Locale locale, String key, String... params)
   {
      // With no params, the message gets an empty array rather than null.
      super(locale, key, params, null);
   }

   /**
    * @param key The message key
    * @param locale The locale of the message
    * @param params The parameters of the message
    */
   public RemoteServiceException(String key, Locale locale, String[] params)
   {
      // The key comes before the locale here. A null array formats as no parameters.
      super(locale, key, params, null);
   }
}
