// Stand-in for the WSDL reader library (not served by Maven Central), on wsdl4j.
package oracle.webservices.wsdl;

import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensionRegistry;

import com.ibm.wsdl.extensions.schema.SchemaConstants;
import com.ibm.wsdl.extensions.schema.SchemaDeserializer;
import com.ibm.wsdl.extensions.schema.SchemaImpl;
import com.ibm.wsdl.extensions.schema.SchemaSerializer;

/**
 * Registers WSDL extensions with a reader's extension registry.
 */
public class WSDLExtensionUtils
{
   /**
    * Register the XML Schema extension of wsdl:types, so that the schemas are read as
    * javax.wsdl.extensions.schema.Schema.
    * 
    * @param registry The extension registry
    */
   public static void registerSchemaExtensions(ExtensionRegistry registry)
   {
      registry.registerDeserializer(Types.class, SchemaConstants.Q_ELEM_XSD_2001, new SchemaDeserializer());
      registry.registerSerializer(Types.class, SchemaConstants.Q_ELEM_XSD_2001, new SchemaSerializer());
      registry.mapExtensionTypes(Types.class, SchemaConstants.Q_ELEM_XSD_2001, SchemaImpl.class);
   }
}
