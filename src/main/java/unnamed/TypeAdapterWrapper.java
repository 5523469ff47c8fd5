/*
 * Acts as a JSON type adapter in one of two modes, chosen by the constructor through kind. Mode 0
 * reads and writes a collection as a JSON array. It builds the collection with an object
 * constructor and handles each element through a runtime-type wrapper. Mode 1 delegates to a type
 * hierarchy factory's adapter and, on read, rejects a value that is not an instance of the
 * expected class. The fields delegate and source hold different types in each mode and are cast
 * back in each branch.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;

public final class TypeAdapterWrapper extends TypeAdapter {

   /**
    * 0 comes from the collection constructor and 1 from the hierarchy constructor; any value other
    * than 0 takes the hierarchy branch.
    */
   public final int kind;

   public final Object delegate;

   public final Object source;

   public TypeAdapterWrapper(TypeAdapterRuntimeTypeWrapper context, ObjectConstructor factory) {
      this.kind = 0;
      this.delegate = context;
      this.source = factory;
   }

   public TypeAdapterWrapper(TypeHierarchyFactory source, Class delegate) {
      this.kind = 1;
      this.source = source;
      this.delegate = delegate;
   }

   @Override
   public Object read(JsonReader reader) throws MalformedURLException, UnknownHostException, MalformedJsonException {
      switch (this.kind) {
         case 0:
            Collection collection = null;
            // 9 is the null token
            if (reader.peek() == 9) {
               reader.nextNull();
            } else {
               // A fresh collection is constructed for each array, and elements are appended in
               // JSON order.
               collection = (Collection)((ObjectConstructor)this.source).construct();

               reader.beginArray();
               while (reader.hasNext()) {
                  // Elements are read with the wrapper's inner delegate adapter, whereas write
                  // below goes through the wrapper itself.
                  collection.add(((TypeAdapter) ((TypeAdapterRuntimeTypeWrapper) this.delegate).delegate).read(reader));
               }
               reader.endArray();
            }
            return collection;

         default:
            Class<?> cls = (Class) this.delegate;
            Object object = ((TypeHierarchyFactory) this.source).typeAdapter.read(reader);
            // A null result passes the check, so JSON null reads as null. A non-null value of
            // another type fails, with the reader path in the message.
            if (object != null && !cls.isInstance(object)) {
               throw new JsonSyntaxException("Expected a " + cls.getName() + " but was " + object.getClass().getName() + "; at path " + reader.getPath());
            } else {
               return object;
            }
      }
   }

   @Override
   public void write(JsonWriter output, Object value) throws IOException {
      switch (this.kind) {
         case 0:
            Collection<? extends Object> collection = (Collection<? extends Object>) value;
            if (collection == null) {
               output.nullValue();
            } else {
               output.beginArray();
               Iterator<? extends Object> iterator = collection.iterator();

               // Each element is handed to the runtime-type wrapper, which writes it into the open
               // array.
               while (iterator.hasNext()) {
                  ((TypeAdapterRuntimeTypeWrapper) this.delegate).write(output, iterator.next());
               }

               output.endArray();
            }
            break;
         default:
            ((TypeHierarchyFactory) this.source).typeAdapter.write(output, value);
      }
   }
}
