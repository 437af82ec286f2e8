// Stand-in for the application server's naming service (a host program, not rebuilt): an in-memory
// JNDI tree per provider URL, named in stubs/resources/jndi.properties.
package appserver.jndi;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.CannotProceedException;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Hands out contexts over an in-memory tree, one tree per provider URL. A context holds names,
 * each bound to an object or to a sub-context. The contexts do list, lookup, bind and close.
 */
public class MemoryInitialContextFactory implements InitialContextFactory
{
   private static final Map<String, Map<String, Object>> s_trees =
      new ConcurrentHashMap<String, Map<String, Object>>();

   /**
    * @param environment The environment, whose provider URL names the tree
    * @return The root context of the tree
    */
   public Context getInitialContext(Hashtable<?, ?> environment)
   {
      String providerURL = String.valueOf(environment.get(Context.PROVIDER_URL));
      return newContext(s_trees.computeIfAbsent(providerURL, url -> new TreeMap<String, Object>()));
   }

   private static Context newContext(Map<String, Object> tree)
   {
      return (Context)Proxy.newProxyInstance(MemoryInitialContextFactory.class.getClassLoader(),
         new Class<?>[] { Context.class }, (proxy, method, args) -> invoke(tree, method, args));
   }

   private static Object invoke(Map<String, Object> tree, Method method, Object[] args) throws NamingException
   {
      switch (method.getName())
      {
         case "list":
            return list(tree, args[0].toString());
         case "lookup":
            Object bound = find(tree, args[0].toString());
            return (bound instanceof Map) ? newContext(asTree(bound)) : bound;
         case "bind":
            bind(tree, args[0].toString(), args[1]);
            return null;
         case "close":
            return null;
         default:
            // Every other Context method fails here, rebind and unbind among them, though the JNDI
            // Context interface defines them.
            throw new OperationNotSupportedException(method.getName());
      }
   }

   private static NamingEnumeration<NameClassPair> list(Map<String, Object> tree, String name) throws NamingException
   {
      Object bound = find(tree, name);
      if (!(bound instanceof Map))
      {
         // An object that is not a context cannot be listed; the caller looks it up instead.
         throw new CannotProceedException(name + " is not a context");
      }
      List<NameClassPair> pairs = new ArrayList<NameClassPair>();
      for (Map.Entry<String, Object> entry : asTree(bound).entrySet())
      {
         Object value = entry.getValue();
         pairs.add(new NameClassPair(entry.getKey(), (value instanceof Map) ? Context.class.getName()
                                                                             : value.getClass().getName()));
      }
      return new ListEnumeration(pairs.iterator());
   }

   private static Object find(Map<String, Object> tree, String name) throws NamingException
   {
      Object bound = tree;
      for (String component : components(name))
      {
         bound = (bound instanceof Map) ? asTree(bound).get(component) : null;
         if (bound == null)
         {
            throw new NameNotFoundException(name);
         }
      }
      return bound;
   }

   // Binds the object, creating the sub-contexts on its path; what was bound under the name is
   // replaced.
   private static void bind(Map<String, Object> tree, String name, Object object)
   {
      List<String> components = components(name);
      Map<String, Object> context = tree;
      for (String component : components.subList(0, components.size() - 1))
      {
         context = asTree(context.computeIfAbsent(component, key -> new TreeMap<String, Object>()));
      }
      // JNDI's Context.bind throws NameAlreadyBoundException for a bound name and needs the
      // intermediate contexts to exist. This stub replaces the binding instead and creates the
      // missing contexts.
      context.put(components.get(components.size() - 1), object);
   }

   private static List<String> components(String name)
   {
      List<String> components = new ArrayList<String>();
      for (String component : name.split("/"))
      {
         if (!component.isEmpty())
         {
            components.add(component);
         }
      }
      return components;
   }

   @SuppressWarnings("unchecked")
   private static Map<String, Object> asTree(Object context)
   {
      return (Map<String, Object>)context;
   }

   private static class ListEnumeration implements NamingEnumeration<NameClassPair>
   {
      private final Iterator<NameClassPair> _pairs;

      ListEnumeration(Iterator<NameClassPair> pairs)
      {
         _pairs = pairs;
      }

      public boolean hasMore()
      {
         return _pairs.hasNext();
      }

      public NameClassPair next()
      {
         return _pairs.next();
      }

      public boolean hasMoreElements()
      {
         return hasMore();
      }

      public NameClassPair nextElement()
      {
         return next();
      }

      public void close()
      {
      }
   }
}
