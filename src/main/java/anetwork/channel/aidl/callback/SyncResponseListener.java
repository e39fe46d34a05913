/*
 * Turns the asynchronous listener callbacks into blocking getters for a synchronous connection.
 * onResponseCode opens headersLatch and onInputStreamReceived opens streamLatch. onFinished opens
 * both and marks the stream's end, so a request that finishes without headers or a body does not
 * leave a getter waiting. Each blocking getter waits up to the configured wait timeout plus one
 * second, and if that runs out it cancels the response set through setResponse.
 */
package anetwork.channel.aidl.callback;

import android.os.RemoteException;

import anet.channel.util.ErrorConstant;

import anetwork.channel.aidl.ParcelableConnection;
import anetwork.channel.aidl.ParcelableResponse;
import anetwork.channel.aidl.ParcelableStream;
import anetwork.channel.entity.RequestConfig;

import network.api.FinishEvent;
import network.api.FinishListener;
import network.api.HeaderListener;
import network.api.InputStreamListener;
import network.api.statistic.StatisticData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ClassName	: anetwork.channel.aidl.callback.SyncResponseListener <br/>
 * Function	: 同步调用，需要等各阶段完成后返回 <br/>
 */
public class SyncResponseListener
        extends ParcelableConnection.Stub
        implements FinishListener, InputStreamListener, HeaderListener {

    private CountDownLatch headersLatch;
    private CountDownLatch streamLatch;

    private RequestConfig config;
    private ParcelableResponse response;
    private int statusCode;
    private String statusDesc;
    private Map<String, List<String>> headers;
    private ParcelableInputStream stream;
    private StatisticData statistics;


    public SyncResponseListener(RequestConfig config) {
        this.headersLatch = new CountDownLatch(1);
        this.streamLatch = new CountDownLatch(1);
        this.config = config;
    }


    public void cancel() throws RemoteException {
        if (response != null) {
            //取消请求
            response.cancel(true);
        }
    }

    public Map<String, List<String>> getHeaders() throws RemoteException {
        awaitLatch(headersLatch);
        return headers;
    }

    public ParcelableStream getStream() throws RemoteException {
        awaitLatch(streamLatch);
        return stream;
    }

    public String getStatusDesc() throws RemoteException {
        awaitLatch(headersLatch);
        return statusDesc;
    }

    /**
     * Does not wait, so it stays null until onFinished has run.
     */
    public StatisticData getStatistics() {
        return statistics;
    }

    public int getStatusCode() throws RemoteException {
        awaitLatch(headersLatch);
        return statusCode;
    }

    public void setResponse(ParcelableResponse response) {
        this.response = response;
    }


    @Override
    public void onInputStreamReceived(ParcelableStream stream, Object usrData) {
        // The cast needs the stream to be a ParcelableInputStream, because onFinished calls
        // markEnd on it.
        this.stream = (ParcelableInputStream) stream;
        streamLatch.countDown();
    }

    @Override
    public void onFinished(FinishEvent finishEvent, Object context) {
        statusCode = finishEvent.getHttpCode();
        // A description from the event wins; otherwise one is looked up from the status code,
        // replacing the one set by onResponseCode.
        this.statusDesc = finishEvent.getDesc() != null ? finishEvent.getDesc() : ErrorConstant.getErrMsg(statusCode);
        this.statistics = finishEvent.getStatisticData();
        if (null != stream) {
            stream.markEnd();
        }
        // Counting down a latch that is already open has no effect, so these calls also work after
        // onInputStreamReceived or onResponseCode.
        streamLatch.countDown();
        headersLatch.countDown();
    }

    @Override
    public boolean onResponseCode(int httpStatus, Map<String, List<String>> rspHeaders, Object usrData) {
        this.statusCode = httpStatus;
        this.statusDesc = ErrorConstant.getErrMsg(statusCode);
        headers = rspHeaders;
        headersLatch.countDown();
        return false;
    }


    private void awaitLatch(CountDownLatch latch) throws RemoteException {
        try {
            // Example: a wait timeout of 5000 ms gives a 6000 ms wait. On timeout the request is
            // cancelled if a response is set, and the caller gets a RemoteException either way; an
            // interrupt also becomes a RemoteException but cancels nothing.
            if (!latch.await(config.getWaitTimeout() + 1000, TimeUnit.MILLISECONDS)) {
                if (response != null) {//主动取消请求
                    response.cancel(true);
                }
                throw new RemoteException("wait time out");
            }
        } catch (InterruptedException e) {
            throw new RemoteException("thread interrupt");
        }
    }
}
