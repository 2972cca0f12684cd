/*
 * Helpers for null-aware equality and ordering, plus conversions between primitive and boxed long
 * and int arrays.
 */
package qhzc.zendalia.com.util;

public class ObjectUtils {

    /**
     * 比较两个对象是否相等。<br>
     * 相同的条件有两个，满足其一即可：<br>
     * <br>
     * 1. obj1 == obj2<br>
     * 2. obj1 == null ? obj2 == null : obj1.equals(obj2)<br>
     */
    public static boolean isEquals(Object obj1, Object obj2) {
        return (obj1 == obj2) || (obj1 == null ? obj2 == null : obj1.equals(obj2));
    }

    /**
     * 将{@code long[]}转为{@code Long[]}
     */
    public static Long[] transformLongArray(long[] longArr) {
        // A null array throws NullPointerException when its length is read; an empty array gives
        // an empty result.
        Long[] start = new Long[longArr.length];
        for (int i = 0; i < longArr.length; i++) {
            start[i] = longArr[i];
        }
        return start;
    }

    /**
     * 将{@code Long[]}转为{@code long[]}
     */
    public static long[] transformLongArray(Long[] LongArr) {
        long[] longs = new long[LongArr.length];
        for (int i = 0; i < LongArr.length; i++) {
            // A null element throws NullPointerException on unboxing, for example with {1L, null};
            // the same holds in the Integer version.
            longs[i] = LongArr[i];
        }
        return longs;
    }


    /**
     * 将{@code int[]}转为{@code Integer[]}
     */
    public static Integer[] transformIntArray(int[] intArr) {
        Integer[] integerArray = new Integer[intArr.length];
        for (int i = 0; i < intArr.length; i++) {
            integerArray[i] = intArr[i];
        }
        return integerArray;
    }

    /**
     * 将{@code Integer[]}转为{@code int[]}
     */
    public static int[] transformIntArray(Integer[] integerArray) {
        int[] intArr = new int[integerArray.length];
        for (int i = 0; i < integerArray.length; i++) {
            intArr[i] = integerArray[i];
        }
        return intArr;
    }

    /**
     * null 视为最小值，其余按 {@link Comparable} 比较
     */
    public static <V> int compare(V first, V second) {
        // A non-null first value must be Comparable, or a ClassCastException is thrown. For
        // example, compare(null, 5) gives -1, compare(5, null) gives 1 and compare(null, null)
        // gives 0.
        return first == null ? (second == null ? 0 : -1) :
                (second == null ? 1 : ((Comparable) first).compareTo(second));
    }
}
