package oracle.bi.action.registry.wsil;

import oracle.bi.action.location.Location;
import oracle.bi.action.registry.ActionRegistry;
import oracle.bi.action.registry.ContainerNode;

/**
 * Node implementation for WSIL files.  This requires a location.
 *
 *
 */
public class WSILNode extends ContainerNode
{
   // The location of the WSIL document that created this node.
   private Location _WSILLocation;
   
   /**
    * @param name
    * @param parent
    * @param registry 
    * @param WSILLocation
    */
   public WSILNode(String name, 
      ContainerNode parent, ActionRegistry registry,
      Location WSILLocation)
   {
      super(name, parent, registry, WSILLocation);
      // The location is kept here as well so that a refresh can read the WSIL again from it.
      _WSILLocation = WSILLocation;
      // An expirable node lets its children be discovered again on refresh.
      setExpirable(true); //these should expire if refreshed.        
   }
   
   /**
    * The location of the WSIL document
    * @return The location 
    */
   public Location getWSILLocation()
   {
      return _WSILLocation;
   }
  

}
