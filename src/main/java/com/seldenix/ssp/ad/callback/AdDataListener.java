/*
 * Answer of an asynchronous request: the parsed data, or an error code and message.
 */
package com.seldenix.ssp.ad.callback;

public interface AdDataListener<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
