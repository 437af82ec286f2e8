package oracle.bi.action.registry;

import oracle.bi.action.location.Location;

import org.w3c.dom.Element;

/**
 * The settings of one registry: its name, its location and its custom configuration.
 */
public class RegistryInfo
{
   private final String _name;
   private final Location _location;
   private final Element _customConfig;

   /**
    * @param name The name of the registry
    * @param location The location the registry reads from, or null
    * @param customConfig The registry's own configuration element, or null
    */
   public RegistryInfo(String name, Location location, Element customConfig)
   {
      // The fields are final and have no setters. The Element is held as given, not copied, so
      // changes to its DOM show through getCustomConfig. Location and customConfig may each be
      // null.
      _name = name;
      _location = location;
      _customConfig = customConfig;
   }

   /**
    * @return The name of the registry
    */
   public String getName()
   {
      return _name;
   }

   /**
    * @return The location the registry reads from
    */
   public Location getLocation()
   {
      return _location;
   }

   /**
    * @return The registry's own configuration element
    */
   public Element getCustomConfig()
   {
      return _customConfig;
   }
}
