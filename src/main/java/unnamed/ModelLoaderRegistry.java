package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ModelLoaderRegistry {
    private static final ModelLoader NULL_MODEL_LOADER = new ModelLoader() {
        @Override
        public LoadData buildLoadData(Object model, int width, int height) {
            throw new NoSuchMethodError("This should never be called!");
        }

        @Override
        public String toString() {
            return "NULL_MODEL_LOADER";
        }
    };
    private final Map<Class, Map<Class, ModelLoaderFactory>> factories = new HashMap<>();
    private final Map<Class, Map<Class, ModelLoader>> loaders = new HashMap<>();
    private final Context context;

    public ModelLoaderRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized <T, Y> ModelLoaderFactory<T, Y> register(Class<T> modelClass, Class<Y> resourceClass,
                                                                 ModelLoaderFactory<T, Y> factory) {
        loaders.clear();
        Map<Class, ModelLoaderFactory> resourceToFactories = factories.get(modelClass);
        if (resourceToFactories == null) {
            resourceToFactories = new HashMap<>();
            factories.put(modelClass, resourceToFactories);
        }
        ModelLoaderFactory previous = resourceToFactories.put(resourceClass, factory);
        if (previous != null) {
            // A replaced factory that is still registered elsewhere is not handed back.
            for (Map<Class, ModelLoaderFactory> currentFactories : factories.values()) {
                if (currentFactories.containsValue(previous)) {
                    previous = null;
                    break;
                }
            }
        }
        return previous;
    }

    /**
     * Returns a generated {@link ModelLoader} for the given model and resource classes from the
     * first registered {@link ModelLoaderFactory} that can handle the given arguments, or null if
     * no such {@link ModelLoaderFactory} exists.
     *
     * @param modelClass    The model class.
     * @param resourceClass The resource class.
     * @param <T>           The type of the model.
     * @param <Y>           The type of the resource.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized <T, Y> ModelLoader<T, Y> getModelLoader(Class<T> modelClass, Class<Y> resourceClass) {
        ModelLoader<T, Y> result = getCachedLoader(modelClass, resourceClass);
        if (result != null) {
            if (NULL_MODEL_LOADER.equals(result)) {
                return null;
            } else {
                return result;
            }
        }

        ModelLoaderFactory<T, Y> factory = findFactory(modelClass, resourceClass);
        if (factory != null) {
            result = factory.build(context, this);
            cacheModelLoader(modelClass, resourceClass, result);
        } else {
            cacheNullLoader(modelClass, resourceClass);
        }
        return result;
    }

    private <T, Y> void cacheModelLoader(Class<T> modelClass, Class<Y> resourceClass, ModelLoader<T, Y> modelLoader) {
        Map<Class, ModelLoader> modelClassLoaderMap = loaders.get(modelClass);
        if (modelClassLoaderMap == null) {
            modelClassLoaderMap = new HashMap<>();
            loaders.put(modelClass, modelClassLoaderMap);
        }
        modelClassLoaderMap.put(resourceClass, modelLoader);
    }

    private <T, Y> void cacheNullLoader(Class<T> modelClass, Class<Y> resourceClass) {
        cacheModelLoader(modelClass, resourceClass, NULL_MODEL_LOADER);
    }

    private <T, Y> ModelLoader<T, Y> getCachedLoader(Class<T> modelClass, Class<Y> resourceClass) {
        Map<Class, ModelLoader> classLoaderMap = loaders.get(modelClass);
        ModelLoader<T, Y> result = null;
        if (classLoaderMap != null) {
            result = classLoaderMap.get(resourceClass);
        }
        return result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private <T, Y> ModelLoaderFactory<T, Y> findFactory(Class<T> modelClass, Class<Y> resourceClass) {
        ModelLoaderFactory<T, Y> result = null;
        Map<Class, ModelLoaderFactory> resourceToFactories = factories.get(modelClass);
        if (resourceToFactories != null) {
            result = resourceToFactories.get(resourceClass);
        }
        if (result == null) {
            for (Class<?> registeredModelClass : factories.keySet()) {
                if (registeredModelClass.isAssignableFrom(modelClass)) {
                    Map<Class, ModelLoaderFactory> currentResourceToFactories = factories.get(registeredModelClass);
                    if (currentResourceToFactories != null) {
                        result = currentResourceToFactories.get(resourceClass);
                        if (result != null) break;
                    }
                }
            }
        }
        return result;
    }
}
