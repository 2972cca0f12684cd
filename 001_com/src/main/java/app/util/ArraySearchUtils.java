package app.util;

/**
 * 数组搜索工具类
 */
public class ArraySearchUtils {

    /**
     * 判断数组是否为空
     */
    public static <V> boolean isEmpty(V[] source) {
        if (source == null || source.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据指定元素在一个数组中,找出前一个元素
     * <p>
     * 0 <= 所要处理的 source的 <= source.length - 1
     *
     * @param source       数组
     * @param sourceObject 要查找的元素
     * @param defaultV     数组为空，以及参加处理的值在数组中没有时，需要返回的值
     * @param isStartToEnd 数组中的元素为3，则数组下标为0的元素的前一个等同于数组最后一个元素
     */
    public static <V> V findPrevious(V[] source, V sourceObject, V defaultV, boolean isStartToEnd) {
        if (isEmpty(source)) {
            return defaultV;
        }

        int index = -1;
        // Only the first match counts, so with duplicates the neighbour of the earliest occurrence
        // is returned.
        for (int i = 0; i < source.length; i++) {
            if (ArrayUtils.equalsNullSafe(sourceObject, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultV;
        }
        // For {a, b, c}, the previous of a is c when isStartToEnd is true and defaultV otherwise.
        // The previous of b is a either way.
        if (index == 0) {
            return isStartToEnd ? source[source.length - 1] : defaultV;
        } else {
            return source[index - 1];
        }
    }

    /**
     * 根据指定元素在一个数组中,找出下一个元素
     * <p>
     * 0 <= 所要处理的 source的 <= source.length - 1
     *
     * @param source       数组
     * @param sourceObject 要查找的元素
     * @param defaultV     数组为空，以及参加处理的值在数组中没有时，需要返回的值
     * @param isEndToStart 数组中的元素为3，则数组下标为2的元素的后一个等同于数组下标为0的元素
     */
    public static <V> V findNext(V[] source, V sourceObject, V defaultV, boolean isEndToStart) {
        if (isEmpty(source)) {
            return defaultV;
        }

        int index = -1;
        for (int i = 0; i < source.length; i++) {
            if (ArrayUtils.equalsNullSafe(sourceObject, source[i])) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return defaultV;
        }
        // For {a, b, c}, the next of c is a when isEndToStart is true and defaultV otherwise.
        if (index == source.length - 1) {
            return isEndToStart ? source[0] : defaultV;
        } else {
            return source[index + 1];
        }
    }

    /**
     * 根据指定元素在一个数组中,找出前一个元素(如果找不到返回null)
     */
    public static <V> V findPreviousOrDefault(V[] source, V sourceObject, boolean isStartToEnd) {
        // Null is the default here, so a null result means an empty array, no match, or no
        // neighbour without wrapping.
        return findPrevious(source, sourceObject, null, isStartToEnd);
    }

    /**
     * 根据指定元素在一个数组中,找出后一个元素(如果找不到返回null)
     */
    public static <V> V findNextOrDefault(V[] source, V sourceObject, boolean isEndToStart) {
        return findNext(source, sourceObject, null, isEndToStart);
    }

    /**
     * 根据指定元素在一个数组中,找出前一个元素
     *
     * @param source         源
     * @param sourceObject   要查找的元素
     * @param defaultV       数组为空，以及参加处理的值在数组中没有时，需要返回的值
     * @param isCircleAround 数组中的元素为3，则数组下标为0的元素的前一个等同于数组最后一个元素
     * @return 结果
     * @throws IllegalArgumentException 数组长度必须大于0
     */
    public static long findPreviousLong(long[] source, long sourceObject, long defaultV, boolean isCircleAround) {
        // A null array throws NullPointerException here, and an empty array throws instead of
        // returning defaultV.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // The boxed copy is searched and the result is unboxed; defaultV is boxed too, so the
        // result is never null.
        return findPrevious(ArrayUtils.toLongObjectArray(source), sourceObject, defaultV, isCircleAround);
    }

    /**
     * 根据指定元素在一个数组中,找出后一个元素
     *
     * @param source         源
     * @param sourceObject   要查找的元素
     * @param defaultV       数组为空，以及参加处理的值在数组中没有时，需要返回的值
     * @param isCircleAround 数组中的元素为3，则数组下标为2的元素的后一个等同于数组下标为0的元素
     * @return 结果
     * @throws IllegalArgumentException 数组长度必须大于0
     */
    public static long findNextLong(long[] source, long sourceObject, long defaultV, boolean isCircleAround) {
        // Same null and empty rules as findPreviousLong.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findNext(ArrayUtils.toLongObjectArray(source), sourceObject, defaultV, isCircleAround);
    }


    /**
     * 根据指定元素在一个数组中,找出前一个元素
     *
     * @param source         源
     * @param sourceObject   要查找的元素
     * @param defaultV       数组为空，以及参加处理的值在数组中没有时，需要返回的值
     * @param isCircleAround 数组中的元素为3，则数组下标为0的元素的前一个等同于数组最后一个元素
     * @return 结果
     * @throws IllegalArgumentException 数组长度必须大于0
     */
    public static int findPreviousInt(int[] source, int sourceObject, int defaultV, boolean isCircleAround) {
        // Same rules as findPreviousLong, applied to int values.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findPrevious(ArrayUtils.toIntegerObjectArray(source), sourceObject, defaultV, isCircleAround);
    }

    /**
     * 根据指定元素在一个数组中,找出后一个元素
     *
     * @param source         源
     * @param sourceObject   要查找的元素
     * @param defaultV       数组为空，以及参加处理的值在数组中没有时，需要返回的值
     * @param isCircleAround 数组中的元素为3，则数组下标为2的元素的后一个等同于数组下标为0的元素
     * @return 结果
     * @throws IllegalArgumentException 数组长度必须大于0
     */
    public static int findNextInt(int[] source, int sourceObject, int defaultV, boolean isCircleAround) {
        // Same null and empty rules as findNextLong.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        return findNext(ArrayUtils.toIntegerObjectArray(source), sourceObject, defaultV, isCircleAround);
    }
}
