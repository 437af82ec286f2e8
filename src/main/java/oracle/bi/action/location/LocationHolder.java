package oracle.bi.action.location;

import oracle.bi.action.ws.types.UrlType;

/**
 * Holds the location of a document, such as the WSDL of a web service.
 */
public class LocationHolder
{
   private Location _location;

   /**
    * @return The location held
    */
   public Location getLocation()
   {
      return _location;
   }

   /**
    * @param location The location held
    */
   public void setLocation(Location location)
   {
      _location = location;
   }

   /**
    * Return the URL as it is written into an action definition. No aliases are configured, so
    * the URL is kept as given.
    * 
    * @param url The URL
    * @return The URL of the action definition
    */
   public static UrlType getAliasedURL(String url)
   {
      // A new UrlType is made on each call, holding the URL unchanged.
      UrlType aliasedURL = new UrlType();
      aliasedURL.setValue(url);
      return aliasedURL;
   }
}
