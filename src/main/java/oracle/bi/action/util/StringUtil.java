package oracle.bi.action.util;

import java.util.List;

/**
 * String helpers.
 */
public class StringUtil
{
   /**
    * @param text The text
    * @return True if the text is null or has no characters
    */
   public static boolean isEmpty(String text)
   {
      // A string of only spaces is not empty.
      return text == null || text.length() == 0;
   }

   /**
    * Turn a camel-case name into words that each begin with a capital, e.g. "stockSymbol" gives
    * "Stock Symbol". A stop word in the name is kept as it is written.
    * 
    * @param name The name
    * @param stopWords The words to keep as written
    * @return The title
    */
   public static String toTitleCase(String name, List<String> stopWords)
   {
      // Example with stopWords ["By"]: "getIDByName" gives "Get ID By Name". A null name throws;
      // an empty one gives "".
      StringBuilder title = new StringBuilder();
      int start = 0;
      while (start < name.length())
      {
         // Stop words are tried before the case rules. One that matches is appended exactly as
         // written, even if it starts lowercase.
         String word = findStopWord(name, start, stopWords);
         if (word == null)
         {
            int end = start + 1;
            if (Character.isUpperCase(name.charAt(start)))
            {
               // A run of capitals is one word, up to the capital that begins the next word.
               while (end < name.length() && Character.isUpperCase(name.charAt(end))
                      && !(end + 1 < name.length() && Character.isLowerCase(name.charAt(end + 1))))
               {
                  end++;
               }
            }
            // Digits and other non-capitals stay in the word. A stop word starting at this
            // position ends it.
            while (end < name.length() && !Character.isUpperCase(name.charAt(end))
                   && findStopWord(name, end, stopWords) == null)
            {
               end++;
            }
            word = Character.toUpperCase(name.charAt(start)) + name.substring(start + 1, end);
         }
         if (title.length() > 0)
         {
            title.append(' ');
         }
         title.append(word);
         // Only the first letter's case changes, so word.length() is exactly the number of
         // characters used from name.
         start += word.length();
      }
      return title.toString();
   }

   /**
    * The first match in list order wins, so a stop word must come before any shorter one that is
    * its prefix.
    */
   private static String findStopWord(String name, int start, List<String> stopWords)
   {
      for (String stopWord : stopWords)
      {
         if (name.startsWith(stopWord, start))
         {
            return stopWord;
         }
      }
      return null;
   }
}
