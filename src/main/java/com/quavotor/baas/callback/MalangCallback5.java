/*
 * One-result callback whose failure path also passes an error message with the code.
 */
package com.quavotor.baas.callback;

public interface MalangCallback5<T> {
    void onResponse(T resultObj);
    void onException(int code, String error, Exception e);
}
