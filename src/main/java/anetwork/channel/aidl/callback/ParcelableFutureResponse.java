/*
 * Exposes a Future<Response> through the cross-process ParcelableResponse interface, so that a
 * remote caller can cancel it, poll it or wait for it. A null future is treated as already done
 * and cancelled, and getResponse then returns fallbackResponse when one is set.
 */
package anetwork.channel.aidl.callback;

import android.os.RemoteException;

import anet.channel.util.ALog;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableResponse;

import network.api.Response;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * ClassName	: anetwork.channel.aidl.callback.ParcelableFutureResponse <br/>
 * Function	: 包装future <br/>
 */
public class ParcelableFutureResponse extends ParcelableResponse.Stub {

    Future<Response> future;
    NetworkResponse fallbackResponse;

    public ParcelableFutureResponse(Future<Response> future) {
        this.future = future;
    }

    public boolean cancel(boolean mayInterrupt) throws RemoteException {
        if (future == null) {
            return true;
        }
        return future.cancel(mayInterrupt);
    }

    public boolean isDone() throws RemoteException {
        if (future == null) {
            return true;
        }
        return future.isDone();
    }

    public boolean isCancelled() throws RemoteException {
        if (future == null) {
            return true;
        }
        return future.isCancelled();
    }

    public NetworkResponse getResponse(long timeout) throws RemoteException {
        if (future != null) {
            try {
                // The timeout is in milliseconds, and the result must be a NetworkResponse;
                // otherwise the cast fails and is handled like any other failure below.
                return (NetworkResponse) future.get(timeout, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                if ("NO SUPPORT".equalsIgnoreCase(e.getMessage())) {
                    ALog.e("anet.ParcelableFutureResponse", "[get]有listener将不支持future.get()方法，如有需要请listener传入null", null, e);
                }
            }
        } else if (fallbackResponse != null) {
            return fallbackResponse;
        }
        // Reached on timeout, cancellation, execution failure or a failed cast, and when there is
        // neither a future nor a fallback: the caller gets a NetworkResponse built with -201
        // instead of an exception.
        return new NetworkResponse(-201);
    }

}
