/*
 * Callback that delivers one result on success, or an error code and exception.
 */
package com.quavotor.baas.callback;

public interface MalangCallback<T> {
    void onResponse(T resultObj);
    void onException(int code, Exception e);
}
