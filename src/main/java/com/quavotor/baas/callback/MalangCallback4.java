/*
 * Callback that delivers four results together, or an error code and exception.
 */
package com.quavotor.baas.callback;

public interface MalangCallback4<T, T2, T3, T4> {
    void onResponse(T resultObj1, T2 resultObj2, T3 resultObj3, T4 resultObj4);
    void onException(int code, Exception e);
}
