/*
 * Static helpers for null-tolerant equality and ordering, and for copying between primitive and
 * boxed long and int arrays element by element.
 */
package app.util;

/**
 * 数组相关工具
 */
public class ArrayUtils {

    public static boolean equalsNullSafe(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 == null ? obj2 == null : obj1.equals(obj2));
    }

    public static Long[] toLongObjectArray(long[] longs) {
        Long result[] = new Long[longs.length];
        for (int i = 0, j = longs.length; i < j; i++) {
            result[i] = longs[i];
        }
        return result;
    }

    /**
     * Each element is unboxed, so a null entry throws NullPointerException, and a null array fails
     * on length. The same holds for toPrimitiveIntArray.
     */
    public static long[] toPrimitiveLongArray(Long longs[]) {
        long result[] = new long[longs.length];
        for (int i = 0, j = longs.length; i < j; i++) {
            result[i] = longs[i];
        }
        return result;
    }

    public static Integer[] toIntegerObjectArray(int[] ints) {
        Integer result[] = new Integer[ints.length];
        for (int i = 0, j = ints.length; i < j; i++) {
            result[i] = ints[i];
        }
        return result;
    }

    public static int[] toPrimitiveIntArray(Integer ints[]) {
        int result[] = new int[ints.length];
        for (int i = 0, j = ints.length; i < j; i++) {
            result[i] = ints[i];
        }
        return result;
    }

    /**
     * Nulls order before any value and two nulls are equal, so (null, 5) gives -1. Otherwise first
     * is cast to Comparable, so a type that is not Comparable throws ClassCastException.
     */
    public static<V> int compareNullSafe(V first, V second) {
        if (first == null) {
            if (second == null) {
                return 0;
            }
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return ((Comparable) first).compareTo(second);
    }
}
