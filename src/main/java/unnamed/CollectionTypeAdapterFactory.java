/*
 * Serializes Collection types as JSON arrays through Gson. create resolves the element type from
 * the requested type, fetches Gson's adapter for that element type and a constructor for the
 * concrete collection class, and returns an adapter that combines them. Reading builds a fresh
 * collection and adds each array element in order. Writing emits every element through the element
 * adapter. JSON null maps to a null collection and back.
 */
package unnamed;

import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 集合类型适配器工厂
 */

public final class CollectionTypeAdapterFactory implements com.google.gson.TypeAdapterFactory {
    private final com.google.gson.internal.ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(com.google.gson.internal.ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> com.google.gson.TypeAdapter<T> create(com.google.gson.Gson gson, TypeKey<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson that this factory does not handle the type, so non-collection
        // types fall through to other factories.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        Type elementType = com.google.gson.internal.$Gson$Types.getCollectionElementType(type, rawType);
        com.google.gson.TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeKey.get(elementType));
        com.google.gson.internal.ObjectConstructor<T> constructor = constructorConstructor.get(typeToken);

        @SuppressWarnings({"unchecked", "rawtypes"})
        com.google.gson.TypeAdapter<T> result = new CollectionTypeAdapter(gson, elementType, elementTypeAdapter, constructor);
        return result;
    }

    private static final class CollectionTypeAdapter<E> extends com.google.gson.TypeAdapter<Collection<E>> {
        private final com.google.gson.TypeAdapter<E> elementAdapter;
        private final com.google.gson.internal.ObjectConstructor<? extends Collection<E>> collectionConstructor;

        public CollectionTypeAdapter(com.google.gson.Gson context, Type elementType,
                                     com.google.gson.TypeAdapter<E> elementAdapter,
                                     com.google.gson.internal.ObjectConstructor<? extends Collection<E>> collectionConstructor) {
            this.elementAdapter =
                    new RuntimeTypeWrapper<E>(context, elementAdapter, elementType);
            this.collectionConstructor = collectionConstructor;
        }

        @Override
        public Collection<E> read(com.google.gson.stream.JsonReader in) throws IOException {
            // The null token is consumed so the reader moves past it. The result is null rather
            // than an empty collection.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            // A new collection is built on every call, so separate reads never share one. For
            // example, [1,2] with Integer elements yields a collection holding 1 and then 2, in
            // array order.
            Collection<E> collection = collectionConstructor.construct();
            in.beginArray();
            while (in.hasNext()) {
                E instance = elementAdapter.read(in);
                collection.add(instance);
            }
            in.endArray();
            return collection;
        }

        @Override
        public void write(com.google.gson.stream.JsonWriter out, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, which mirrors what read accepts.
            if (collection == null) {
                out.nullValue();
                return;
            }

            out.beginArray();
            for (E element : collection) {
                elementAdapter.write(out, element);
            }
            out.endArray();
        }
    }
}
