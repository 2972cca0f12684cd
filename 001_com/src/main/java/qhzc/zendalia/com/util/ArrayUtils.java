package qhzc.zendalia.com.util;

/**
 * Finds the neighbour of a value in an array, with optional wrap-around at either end.
 */
@SuppressWarnings("unused")
public class ArrayUtils {

    /**
     * Checks whether the specified array is empty.
     * <p>
     *
     * @param array the specified array
     * @return {@code true} if it is empty, returns {@code false} otherwise.
     */
    public static <V> boolean isEmpty(V[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Returns the previous value in {@code array} relative to the {@code target}.
     * <p>
     * If the {@code target} equals the first value in {@code array}, it will be considered the same as
     * cycler or not(see {@code cycler}).
     * <p>
     *
     * @param array        the source array
     * @param target       the target value of object
     * @param defaultValue if {@code array} is empty or {@code target} does not exist, return this value.
     * @param cycler       whether cycles to the last value of the source array when {@code target}
     *                     equals the first value in the {@code array}.
     * @return previous value of specified array, or
     * {@code defaultValue} if {@code array} is empty or {@code target} does not exist.
     */
    public static <V> V getLast(V[] array, V target, V defaultValue, boolean cycler) {
        if (isEmpty(array)) return defaultValue;
        int index = -1;
        // Only the first match counts. With duplicates, the neighbour is taken relative to the
        // first occurrence.
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(target, array[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return defaultValue;       //  target value NOT found.
        } else if (index == 0) {
            // For {a, b, c} with target a, cycler gives c, otherwise defaultValue. In a
            // one-element array the target's neighbour is itself when cycler is set.
            return cycler ? array[array.length - 1] : defaultValue;  // if {@code target} already is the first value of the {@code array}.
        } else {
            return array[index - 1];
        }

    }

    /**
     * Returns the next value in {@code array} relative to the {@code target}.
     * <p>
     * If the {@code target} equals the last value in {@code array}, it will be considered the
     * same as cycler or not(see {@code cycler}).
     * <p>
     *
     * @param array        the source array
     * @param target       the target value of object
     * @param defaultValue if {@code array} is empty or {@code target} does not exist, return this value.
     * @param cycler       whether cycles to the first value of the source array when {@code target}
     *                     equals the last value in the {@code array}.
     * @return next value of the specified array, or
     * {@code defaultValue} if {@code array} is empty or {@code target} does not exist.
     */
    public static <V> V getNext(V[] array, V target, V defaultValue, boolean cycler) {
        if (isEmpty(array)) return defaultValue;

        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(target, array[i])) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            return defaultValue;       //  target value NOT found.
        } else if (index == array.length - 1) {
            // For {a, b, c} with target c, cycler gives a, otherwise defaultValue.
            return cycler ? array[0] : defaultValue;  // if {@code target} already is the last value of {@code array}.
        } else {
            return array[index + 1];
        }
    }


    /**
     * Returns the previous value in {@code array} relative to the {@code target}.
     * <p>
     *
     * @param array as the {@link #getLast} method
     * @param target as the {@link #getLast} method
     * @param cycler as the {@link #getLast} method
     * @return as the {@link #getLast} method
     */
    public static <V> V getLast(V[] array, V target, boolean cycler) {
        // Uses null as defaultValue.
        return getLast(array, target, null, cycler);
    }

    /**
     * Returns the next value in {@code array} relative to the {@code target}.
     * <p>
     *
     * @param array as the {@link #getNext} method
     * @param target as the {@link #getNext} method
     * @param cycler as the {@link #getNext} method
     * @return as the {@link #getNext} method
     */
    public static <V> V getNext(V[] array, V target, boolean cycler) {
        return getNext(array, target, null, cycler);
    }



    /**
     * Unlike the object versions, an empty primitive array throws instead of returning
     * defaultValue. A null array fails on its length.
     */
    public static long getLast(long[] array, long target, long defaultValue, boolean cycler) {
        if (array.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        // target and defaultValue are boxed to Long so they are compared with the boxed elements.
        // The result is unboxed on return.
        Long value = getLast(ObjectUtils.transformLongArray(array), target, defaultValue, cycler);
        return value;
    }

    public static long getNext(long[] array, long target, long defaultValue, boolean cycler) {
        if (array.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformLongArray(array), target, defaultValue, cycler);
    }

    /**
     * Same rules as the long overloads, with Integer boxing.
     */
    public static int getLast(int[] array, int target, int defaultValue, boolean cycler) {
        if (array.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformIntArray(array), target, defaultValue, cycler);
    }

    public static int getNext(int[] array, int target, int defaultValue, boolean cycler) {
        if (array.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformIntArray(array), target, defaultValue, cycler);
    }


}
