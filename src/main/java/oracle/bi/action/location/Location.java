package oracle.bi.action.location;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The location of a document: a URL, or a file given by its path or a file: URL.
 */
public class Location
{
   private final String _location;
   private final URL _url;
   private File _file;

   /**
    * @param location A URL, or the path of a file that exists
    * @throws InvalidLocationException If the URL is malformed or the file does not exist
    */
   public Location(String location) throws InvalidLocationException
   {
      _location = location;
      URL url;
      try
      {
         // A string with a known protocol, such as http: or file:, is taken as a URL. Anything
         // else is treated as a file path.
         url = new URL(location);
      }
      catch (MalformedURLException excNotURL)
      {
         // Not a URL, so it is a file path.
         try
         {
            // The path is made absolute against the current directory. A file that does not exist
            // is rejected by checkFile.
            url = new File(location).getAbsoluteFile().toURI().toURL();
         }
         catch (MalformedURLException excBadFile)
         {
            throw new InvalidLocationException(InvalidLocationException.DEFAULT_MSG_KEY, excBadFile, location);
         }
      }
      _url = url;
      checkFile();
   }

   /**
    * @param base The URL that a relative location is resolved against
    * @param relativeOrAbsolute A URL, relative to base or absolute
    * @throws InvalidLocationException If the URL is malformed or the file does not exist
    */
   public Location(URL base, String relativeOrAbsolute) throws InvalidLocationException
   {
      try
      {
         // A relative string resolves against the folder of base, and an absolute URL replaces
         // base.
         _url = new URL(base, relativeOrAbsolute);
      }
      catch (MalformedURLException excBadURL)
      {
         throw new InvalidLocationException(InvalidLocationException.DEFAULT_MSG_KEY, excBadURL, relativeOrAbsolute);
      }
      // Taken from the resolved URL, so it is absolute even when the input was relative.
      _location = _url.toString();
      checkFile();
   }

   /**
    * A file location must name a file that exists.
    */
   private void checkFile() throws InvalidLocationException
   {
      if (!isFileLocation())
      {
         return;
      }
      try
      {
         // Only file URLs get a File, and any other location keeps _file null.
         _file = new File(_url.toURI());
      }
      catch (Exception excBadFile)
      {
         throw new InvalidLocationException(InvalidLocationException.DEFAULT_MSG_KEY, excBadFile, _location);
      }
      if (!_file.exists())
      {
         throw new InvalidLocationException(InvalidLocationException.DEFAULT_MSG_KEY, null, _location);
      }
   }

   /**
    * @return True if the location is a file
    */
   public boolean isFileLocation()
   {
      return "file".equals(_url.getProtocol());
   }

   /**
    * @return The file of a file location, null for any other
    */
   public File getLocationAsFile()
   {
      return _file;
   }

   /**
    * @return The location as a URL
    */
   public URL getURL()
   {
      return _url;
   }

   /**
    * @return The URL of the folder that holds the location
    */
   public String getLocationParent()
   {
      String url = _url.toString();
      // Keeps everything up to and including the last slash. For example, .../dir/a.wsil gives
      // .../dir/.
      return url.substring(0, url.lastIndexOf('/') + 1);
   }

   /**
    * @return The location as it was given, or resolved when it was relative
    */
   public String getLocationAsString()
   {
      return _location;
   }

   /**
    * @return The location as a URL string
    */
   @Override
   public String toString()
   {
      return _url.toString();
   }

   @Override
   public boolean equals(Object other)
   {
      // Equality and hashCode both use the URL string, so they stay consistent. The string as
      // given plays no part.
      return (other instanceof Location) && toString().equals(other.toString());
   }

   @Override
   public int hashCode()
   {
      return toString().hashCode();
   }
}
