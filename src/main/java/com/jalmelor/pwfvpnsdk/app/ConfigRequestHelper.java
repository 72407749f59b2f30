/*
 * Contract for a component that runs a config request and keeps its outcome: start, stop, retry,
 * succeed or fail, plus a stored error code, error response, additional info and an attachable
 * context.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.content.Context;

public interface ConfigRequestHelper<T> {

    public void attachContext(final Context context);

    public void detachContext();

    public void failConfigRequest(Object errorResponse);

    public Object getConfigError();

    public Object getConfigErrorResponse();

    public String getErrorAdditionalInfo();

    public void retryConfigRequest();

    public void setConfigError(Object configError);

    public void setConfigErrorResponse(Object object);

    public void setErrorAdditionalInfo(String mErrorAdditionalInfo);

    public void startConfigRequest();

    public void stopConfigRequest();

    public void successConfigRequest(T response);

}
