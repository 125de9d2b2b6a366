/*
 * Gson reflection accessor that opens any reflected member by calling setAccessible(true) on it
 * directly.
 */
package unnamed;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

final class AccessibleSetter extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject o) {
        o.setAccessible(true);
    }
}
