/*
 * Null-tolerant list helpers: size and emptiness checks that treat null as empty, index-by-index
 * comparison, string joining, duplicate-free adding, in-place duplicate removal, reversal, and
 * lookups handed to ArraySearchUtils. The mutating helpers change the list passed in and return
 * what changed.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static final String SEPARATOR = ",";

    /**
     * @param <V>  泛型
     * @param list 输入的集合
     * @return 集合的大小, list为null时返回0
     */
    public static <V> int size(List<V> list) {
        return (list == null) ? 0 : list.size();
    }

    /**
     * @param <V>  泛型
     * @param list 集合
     * @return 是否为空集合
     */
    public static <V> boolean isEmpty (List<V> list) {
        return (list == null || list.size() == 0);
    }

    /**
     *
     * @param first 集合1
     * @param second 集合2
     * @param <V> 泛型
     * @return 两个集合是否相等
     */
    public static <V> boolean equalsLists(ArrayList<V> first, ArrayList<V> second) {
        // Two null lists are equal; one null and one non-null list are not.
        if (first == null) {
            return second == null;
        } else if (second == null) {
            return false;
        } else if (first.size() != second.size()) {
            return false;
        } else {
            // Order matters, since elements are compared at the same index: [a,b] and [b,a]
            // differ.
            for (int i = 0; i < first.size(); i++) {
                if(!ArrayUtils.equalsNullSafe(first.get(i),second.get(i))){
                    return false;
                }
            }
        }
        return true;
    }

    public static String join(List<String> list) {
        return join(list, SEPARATOR);
    }

    public static String join(List<String> list, char separator) {
        return join(list, new String(new char[]{separator}));
    }

    public static String join(List<String> list, String separator) {
        // A null or empty list gives "", and a null separator falls back to the comma.
        if (isEmpty(list)) {
            return "";
        } else {
            if (separator == null) {
                separator = SEPARATOR;
            }

            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < list.size(); ++i) {
                builder.append(list.get(i));
                // The separator goes only between elements, so ["a","b","c"] with "-" gives
                // "a-b-c".
                if (i != list.size() - 1) {
                    builder.append(separator);
                }
            }

            return builder.toString();
        }
    }
    /**
     * Returns false for a null list, or when an equal element is already present.
     */
    public static <V> boolean addIfAbsent(List<V> list, V o) {
        if (list != null && !list.contains(o)) {
            return list.add(o);
        }
        return false;
    }

    /**
     * 批量添加不重复的元素
     *
     * @param source 元集合
     * @param newSet 新集合
     * @return 成功添加的数量
     */
    public static <V> int addAllDistinct(List<V> source, List<V> newSet) {
        if (source == null || isEmpty(newSet)) {
            return 0;
        }

        int sourceSize = source.size();
        // Source grows inside the loop, so repeats within newSet are added once: [a] plus [a,b,b]
        // gains only b and returns 1.
        for (V elem : newSet) {
            if (!source.contains(elem)) {
                source.add(elem);
            }
        }

        return source.size() - sourceSize;
    }

    /**
     * 移除集合中的重复元素
     *
     * @param source 输入集合
     * @return 移除的重复项个数
     */
    public static <V> int removeDuplicates(List<V> source) {
        if (isEmpty(source)) {
            return 0;
        }

        int sourceSize = source.size();
        int len = source.size();
        for (int bIdx = 0; bIdx < len; bIdx++) {
            for (int fIdx = bIdx + 1; fIdx < len; fIdx++) {
                if (ArrayUtils.equalsNullSafe(source.get(bIdx), source.get(fIdx))) {
                    // Keeps first occurrences. After a removal the next element shifts into fIdx,
                    // so fIdx steps back and len is refreshed. [a,b,a,a] loses both later a's and
                    // returns 2.
                    source.remove(fIdx);
                    len = source.size();
                    fIdx--;
                }
            }
        }

        return sourceSize - source.size();
    }

    public static <V> boolean addNonNull(List<V> list, V o) {
        if (list != null && o != null) {
            return list.add(o);
        }
        return false;
    }

    /**
     * A null list gives null; otherwise the lookup runs on an array copy of the list.
     */
    public static <V> V binarySearch(List<V> list, V o) {
        if (list == null) {
            return null;
        }

        return (V) ArraySearchUtils.findPreviousOrDefault(list.toArray(), o, true);
    }

    public static <V> V binarySearchNearest(List<V> list, V o) {
        if (list == null) {
            return null;
        }

        return (V) ArraySearchUtils.findNextOrDefault(list.toArray(), o, true);
    }

    public static <V> List<V> reversed(List<V> list) {
        // A null or empty list is returned itself. Otherwise a new list is built and the input is
        // left unchanged.
        if (isEmpty(list)) {
            return list;
        }

        List<V> result = new ArrayList<V>(list.size());
        for (int i = list.size() - 1; i >= 0; i--) {
            result.add(list.get(i));
        }

        return result;
    }

}
