/*
 * Callback pair through which a request reports either its result or the error that stopped it.
 */
package com.jalmelor.pwfvpnsdk.services.request;

public interface RetrofitRequestListener<T> {
    void onSuccess(T result);

    void onFailure(Throwable e);
}
