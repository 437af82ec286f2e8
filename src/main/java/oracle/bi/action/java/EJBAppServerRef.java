package oracle.bi.action.java;

import java.util.ArrayList;
import java.util.List;

/**
 * An application server that holds EJB applications.
 */
public class EJBAppServerRef
{
   private final String _name;
   private final String _jndiURL;
   private final List<EJBAppRef> _apps = new ArrayList<EJBAppRef>();

   /**
    * @param name The name of the server
    * @param jndiURL The URL of the server's naming service
    */
   public EJBAppServerRef(String name, String jndiURL)
   {
      _name = name;
      _jndiURL = jndiURL;
   }

   /**
    * @return The name of the server
    */
   public String getName()
   {
      return _name;
   }

   /**
    * @return The URL of the server's naming service
    */
   public String getJndiURL()
   {
      return _jndiURL;
   }

   /**
    * @return The applications on the server
    */
   public List<EJBAppRef> getApps()
   {
      // Returns the live list, not a copy. Apps are added only through addApp, which the loader in
      // this package calls.
      return _apps;
   }

   void addApp(EJBAppRef app)
   {
      _apps.add(app);
   }
}
