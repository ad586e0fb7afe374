/*
 * Callback that delivers three results together, or an error code and exception.
 */
package com.quavotor.baas.callback;

public interface MalangCallback3<T, T2, T3> {
    void onResponse(T resultObj1, T2 resultObj2, T3 resultObj3);
    void onException(int code, Exception e);
}
