/*
 * Converts a JSON response string into a typed result, or throws FaceException.
 */
package ldy.com.baidu.utils;

import zendalia.com.qhzc.auth.exception.FaceException;

public interface Parser<T> {
    T parse(String jsonData) throws FaceException;
}
