/*
 * Checks how getParamType maps XML Schema type names and Java classes to action parameter type
 * names, and that it returns null where it finds no mapping.
 */
package oracle.bi.action.invoke;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The mapping of Java classes and schema types to action parameter types.
 */
class ActionParameterTypeTest
{
   @Test
   void schemaTypesMapWithOrWithoutAnXMLSchemaPrefix() throws Exception
   {
      // Both the xsd: and the xs: prefix are accepted, and short maps to int rather than to a type
      // of its own.
      assertEquals("int", ActionParameterType.getParamType("xsd:int").getTypeName());
      assertEquals("int", ActionParameterType.getParamType("xs:short").getTypeName());
      assertEquals("dateTime", ActionParameterType.getParamType("dateTime").getTypeName());
      // Only those two prefixes count: tns:int gives null, and so does anyURI, which has no
      // mapping.
      assertNull(ActionParameterType.getParamType("tns:int"));
      assertNull(ActionParameterType.getParamType("xsd:anyURI"));
   }

   @Test
   void javaClassesMapByClass() throws Exception
   {
      // Primitive and wrapper classes both map, Date maps to dateTime, and List gives null.
      assertEquals("long", ActionParameterType.getParamType(long.class).getTypeName());
      assertEquals("boolean", ActionParameterType.getParamType(Boolean.class).getTypeName());
      assertEquals("dateTime", ActionParameterType.getParamType(Date.class).getTypeName());
      assertNull(ActionParameterType.getParamType(List.class));
   }
}
