package oracle.bi.action.java;

import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * An EJB application on an application server.
 */
public class EJBAppRef
{
   private final String _appContext;
   private final EJBAppServerRef _server;
   /**
    * Matched exactly and case-sensitively against EJB names.
    */
   private final List<String> _excludedEJBNames;

   /**
    * @param appContext The context of the application on its server
    * @param server The server
    * @param excludedEJBNames The names of the EJBs that are not shown
    */
   public EJBAppRef(String appContext, EJBAppServerRef server, List<String> excludedEJBNames)
   {
      _appContext = appContext;
      _server = server;
      _excludedEJBNames = excludedEJBNames;
   }

   /**
    * @return The context of the application on its server
    */
   public String getAppContext()
   {
      return _appContext;
   }

   /**
    * @return The server
    */
   public EJBAppServerRef getServer()
   {
      return _server;
   }

   /**
    * Open the naming context of the application, at the server's JNDI URL followed by the
    * application context. The context factory comes from the standard JNDI settings.
    * 
    * @return The naming context of the application
    * @throws NamingException If the context cannot be opened
    */
   public InitialContext getJNDIContext() throws NamingException
   {
      Hashtable<String, String> env = new Hashtable<String, String>();
      env.put(Context.PROVIDER_URL, _server.getJndiURL() + "/" + _appContext);
      return new InitialContext(env);
   }

   /**
    * @param ejbName The name of an EJB
    * @return True if the EJB is not shown
    */
   public boolean isEJBNameInExcludeList(String ejbName)
   {
      // Exact, case-sensitive match against the trimmed text of the exclude elements.
      return _excludedEJBNames.contains(ejbName);
   }
}
