/*
 * Callback that delivers two results together, or an error code and exception.
 */
package com.quavotor.baas.callback;

public interface MalangCallback2<T, T2> {
    void onResponse(T resultObj1, T2 resultObj2);
    void onException(int code, Exception e);
}
