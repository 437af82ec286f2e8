package oracle.bi.action.registry.wsil;

import java.util.List;
import java.util.Objects;

import oracle.bi.action.location.InvalidLocationException;
import oracle.bi.action.location.Location;
import oracle.bi.action.location.LocationHolder;
import oracle.j2ee.ws.wsil.Abstract;
import oracle.j2ee.ws.wsil.Description;
import oracle.j2ee.ws.wsil.Name;
import oracle.j2ee.ws.wsil.Service;

/**
 * LocationHolder representing a web service.  This holds information about the service,
 * and the web service's location.
 */
public final class WebServiceSummary extends LocationHolder
{
   private final String _name;
   private final String _abstract;
   private final String _namespace;
   private final Location _baseLocation;

   /**
    * Create a WebServiceSummary representing a web service element in the WSIL
    * @param svc The service extracted from the WSIL
    * @param base The WSIL location which is used to derive the full location if the location
    *              specified is partial.
    * @throws BadLocationInWSILException One of the location elements is a 
    *        malformed url or not found on the file system.
    */
   public WebServiceSummary(Service svc, Location base) throws BadLocationInWSILException
   {
      _baseLocation = base;
      List<Abstract> abstracts = svc.getAbstracts();
      List<Description> descriptions = svc.getDescriptions();
      List<Name> names = svc.getNames();
      // The first name is required; a service with no names fails here with an unchecked
      // exception, not a BadLocationInWSILException.
      Name svcName = names.get(0);
      _name = svcName.getValue();
      if (abstracts.size() > 0)
      {
         Abstract svcAbstract = abstracts.get(0);
         _abstract = svcAbstract.getValue();
      }
      else //no abstract in WSIL, set abstract to name as representation of service.
      {
         // Falls back to the name so the abstract is never missing.
         _abstract = _name;
      }
      
      // Only the first description is used; a service without any is rejected because no WSDL
      // location can be found.
      if (descriptions.size() > 0)
      {
         Description svcDesc = descriptions.get(0);
         _namespace = svcDesc.getReferencedNamespace();
         try
         {
            this.setLocation(svcDesc.getLocation());
         }
         catch (InvalidLocationException excBadLocation)
         {
            throw new BadLocationInWSILException(excBadLocation, svcDesc.getLocation(),
                                   base.getLocationAsString());
         }       
      }   
      else
      {
         InvalidLocationException missingWSDLLocation =
                  new InvalidLocationException(
                           "WSDL Location not specified in WSIL for service " + _name,
                           null, _name);
         // "unspecified" stands in for the bad location in the message parameters.
         throw new BadLocationInWSILException(missingWSDLLocation, "unspecified",
                     base.getLocationAsString());                           
      }
   }

   /**
    * Return the name of the service
    * @return The the name of the service
    */
   public String getName()
   {
      return _name;
   }
   
   /**
    * Return the abstract of the service.
    * @return The abstract of the service, defaults to the name of the service
    *          if none is supplied.
    */
   public String getAbstract()
   {
      return _abstract;
   }
   
   /**
    * Set the Location of the WSDL document that can be 
    * used to find this web service.  The server and domain are assumed to
    * be the same as the WSIL server and domain. 
    *  
    * @param location A partial URL, full URL or file location of the WSDL document for this web service        
    */   
   private void setLocation(String location) 
      throws InvalidLocationException
   {
      Location svcLocation = null;
      // With a base, a relative WSDL location resolves against the WSIL's URL; without one, it
      // must be absolute on its own.
      if (_baseLocation != null) //if it is a WSIL location, add in the server and domain of the WSIL.
      {
         svcLocation = new Location(_baseLocation.getURL(), location);
      }
      else
      {
         svcLocation = new Location(location);
      }
      this.setLocation(svcLocation);
   }

   /**
    * Return the namespace of the service
    * @return The the namespace of the service
    */
   public String getNamespace()
   {
      return _namespace;
   }
   
   /**
    * Check if two WebServiceSummaries are equal
    * @param other The other WebServiceSummary
    * @return True if the name, namespace, abstract and locations are the same.
    */
   @Override
   public boolean equals(Object other)
   {
      boolean areEqual = false;
      if (other instanceof WebServiceSummary)
      {
         WebServiceSummary svc = (WebServiceSummary)other;
         // All four fields must match. The namespace may be null, as a description need not
         // reference one.
         areEqual = (svc.getAbstract().equals(_abstract)
                     && svc.getLocation().equals(this.getLocation())
                     && svc.getName().equals(_name)
                     && Objects.equals(svc.getNamespace(), _namespace));
         
      }
      return areEqual;
   }
   
}
