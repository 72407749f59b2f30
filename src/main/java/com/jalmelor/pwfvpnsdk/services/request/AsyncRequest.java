/*
 * Base for one-shot background HTTP requests. A subclass does its blocking work in doInBackground
 * and wraps the outcome in a SuccessResult or a Failure. onPostExecute then runs on the main
 * thread and hands the content to the listener as onSuccess or onFailure. The listener can be
 * given at construction or later through setRequestListener, but it must be in place before
 * execute to hear anything.
 */
package com.jalmelor.pwfvpnsdk.services.request;

import android.os.AsyncTask;

public abstract class AsyncRequest<T> extends AsyncTask<Void, Void, AsyncRequest.Result<?>> {
    protected RetrofitRequestListener<T> requestListener;

    public AsyncRequest(RetrofitRequestListener<T> requestListener) {
        this.requestListener = requestListener;
    }

    public AsyncRequest() {
    }

    public void setRequestListener(RetrofitRequestListener<T> requestListener) {
        this.requestListener = requestListener;
    }


    @Override
    protected void onPostExecute(Result<?> result) {
        // With no listener the result is dropped. Any result that is not a SuccessResult counts as
        // a failure, so its content has to be a Throwable for the cast to hold.
        if(requestListener == null) return;
        if(result instanceof SuccessResult) {
            requestListener.onSuccess((T) result.getContent());
        } else {
            requestListener.onFailure((Throwable) result.getContent());
        }

    }


    public static class SuccessResult<T> extends Result<T> {

        public SuccessResult(T sResult) {
            super(sResult);
        }
    }

    public static class Failure extends Result<Throwable> {

        public Failure(Throwable t) {
            super(t);
        }
    }

    public static class Result<T> {
        private T content;

        public Result(T t) {
            this.content = t;
        }

        public T getContent() {
            return content;
        }

        public void setContent(T t) {
            this.content = t;
        }
    }
}
