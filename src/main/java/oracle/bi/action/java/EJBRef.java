package oracle.bi.action.java;

/**
 * An EJB of an application, by its JNDI name.
 */
public class EJBRef
{
   private final String _ejbName;
   private final String _jndiName;
   private final EJBAppRef _app;

   /**
    * @param ejbName The name of the EJB
    * @param jndiName The JNDI name of the EJB in its application's context
    * @param app The application
    */
   public EJBRef(String ejbName, String jndiName, EJBAppRef app)
   {
      _ejbName = ejbName;
      _jndiName = jndiName;
      _app = app;
   }

   /**
    * @return The application
    */
   public EJBAppRef getEJBApp()
   {
      return _app;
   }

   /**
    * @return The JNDI name of the EJB
    */
   public String getEjbRef()
   {
      // Returns the name given as jndiName. The EJB name itself comes from getEJBNameOnly.
      return _jndiName;
   }

   /**
    * @return The name of the EJB
    */
   public String getEJBNameOnly()
   {
      return _ejbName;
   }
}
