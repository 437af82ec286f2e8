/*
 * Checks that StringUtil.toTitleCase splits a camelCase parameter name into capitalized words
 * while keeping listed stop words exactly as given.
 */
package oracle.bi.action.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The prompts made from parameter names.
 */
class StringUtilTest
{
   @Test
   void titleCaseSplitsCamelCaseAndKeepsStopWords()
   {
      List<String> stopWords = List.of("URL", "iBot");
      assertEquals("Stock Symbol", StringUtil.toTitleCase("stockSymbol", stopWords));
      assertEquals("Wsdl URL", StringUtil.toTitleCase("wsdlURL", stopWords));
      assertEquals("iBot Name", StringUtil.toTitleCase("iBotName", stopWords));
      // A run of capitals splits before its last capital when a lowercase letter follows, so
      // XMLFeedId gives XML, Feed and Id.
      assertEquals("XML Feed Id", StringUtil.toTitleCase("XMLFeedId", stopWords));
      // Hyphens cause no split and are kept as they are; only the first letter is raised.
      assertEquals("Ship---to", StringUtil.toTitleCase("ship---to", stopWords));
   }
}
