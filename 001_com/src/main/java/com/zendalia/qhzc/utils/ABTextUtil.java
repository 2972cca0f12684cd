/*
 * Null-or-empty check for a list of RxJava Subjects.
 */
package com.zendalia.qhzc.utils;

import java.util.List;

import rx.subjects.Subject;

public class ABTextUtil {
    private static final String TAG = "ABTextUtil";

    public static boolean isEmpty(List<Subject> array) {
        return array == null || array.size() == 0;
    }


}
