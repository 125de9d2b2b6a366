package unnamed;

/**
 * Array look-ups.
 */
public class ArrayUtils {

    /**
     * Index of the first element matching value, or -1. With byEquals elements are compared by
     * equals() (so a boxed 1.5f finds 1.5f), otherwise by identity.
     */
    public static <T> int indexOf(T[] array, T value, boolean byEquals) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            T element = array[i];
            if (byEquals ? (element == null ? value == null : element.equals(value)) : element == value) {
                return i;
            }
        }
        return -1;
    }
}
