/*
 * Adapts a local NetworkListener to the cross-process ParcelableNetworkListener callback
 * interface. The constructor records in flags which listener interfaces the callback implements.
 * Each incoming remote event is forwarded only when its bit is set, either run at once or posted
 * to the Handler through DispatchRunnable, and dispatch then casts the callback to the matching
 * interface. getListenerState returns the same flags to the remote side. After onFinished the
 * callback, user data and handler are released, so events that arrive later reach no listener.
 */
package anetwork.channel.aidl.callback;

import android.os.Handler;
import android.os.RemoteException;

import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableStream;

import network.api.FinishListener;
import network.api.HeaderListener;
import network.api.InputStreamListener;
import network.api.NetworkListener;
import network.api.ProgressListener;

/**
 * ClassName	: anetwork.channel.aidl.callback.NetworkListenerWrapper <br/>
 * Function	: AIDL + 事件分发 <br/>
 */
public class NetworkListenerWrapper extends ParcelableNetworkListener.Stub {

    /**
     * Cleared once the finish event is delivered, so later events have no callback; dispatch then
     * catches the resulting exception and logs it.
     */
    private NetworkListener callback;
    /**
     * 0x01:FinishListener
     * 0x02:ProgressListener
     * 0x04:HeaderListener
     * 0x08:InputStreamListener
     */
    private byte flags = 0;
    private Handler handler;
    private Object userData;

    /**
     * Each isAssignableFrom test is independent, so a callback implementing both FinishListener
     * and HeaderListener gets flags 0x01 | 0x04 = 0x05; a null callback leaves flags at 0, and
     * every event is then dropped.
     */
    public NetworkListenerWrapper(NetworkListener callback, Handler handler, Object userData) {
        this.callback = callback;
        if (null != callback) {
            if (FinishListener.class.isAssignableFrom(this.callback.getClass())) {
                this.flags |= 0x01;
            }

            if (ProgressListener.class.isAssignableFrom(this.callback.getClass())) {
                this.flags |= 0x02;
            }

            if (HeaderListener.class.isAssignableFrom(this.callback.getClass())) {
                this.flags |= 0x04;
            }

            if (InputStreamListener.class.isAssignableFrom(this.callback.getClass())) {
                this.flags |= 0x08;
            }
        }

        this.handler = handler;
        this.userData = userData;
    }

    /**
     * 在当前线程分发单个回调事件
     */
    final void dispatch(byte key, Object data) {
        try {
            // The case values match the flag bits, so each remote method passes the same bit it
            // tested in flags; any other key is ignored.
            switch (key) {
                case 4: //httpResponseCode
                    ParcelableHeader header = (ParcelableHeader) data;
                    ((HeaderListener) callback).onResponseCode(header.getResponseCode(), header.getHeaders(), userData);

                    if (ALog.isPrintLog(1)) {
                        ALog.d("anet.ParcelableNetworkListenerWrapper", "[onResponseCode]" + header, null);
                    }
                    break;
                case 1: // onFinishedAck
                    DefaultFinishEvent event = (DefaultFinishEvent) data;
                    // A null event is still delivered to the listener, only without its context
                    // set.
                    if (null != event) {
                        event.setContext(userData);
                    }
                    ((FinishListener) callback).onFinished(event, userData);

                    if (ALog.isPrintLog(1)) {
                        ALog.d("anet.ParcelableNetworkListenerWrapper", "[onFinished]" + event, null);
                    }
                    break;
                case 2: //onDataReceivedAck
                    DefaultProgressEvent progress = (DefaultProgressEvent) data;
                    if (null != progress) {
                        progress.setContext(userData);
                    }
                    ((ProgressListener) callback).onDataReceived(progress, userData);

                    if (ALog.isPrintLog(1)) {
                        ALog.d("anet.ParcelableNetworkListenerWrapper", "[onDataReceived]" + progress, null);
                    }
                    break;
                case 8:
                    ParcelableStream stream = (ParcelableStream) data;
                    ((InputStreamListener) callback).onInputStreamReceived(stream, userData);

                    if (ALog.isPrintLog(1)) {
                        ALog.d("anet.ParcelableNetworkListenerWrapper", "[onInputStreamReceived]", null);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception from a cast on an unexpected payload or from the listener itself is
            // logged here and not rethrown to the remote caller.
            ALog.e("anet.ParcelableNetworkListenerWrapper", "dispatchCallback error", null);
        }
    }

    /**
     * Without a handler the listener runs on the calling thread; with one, events run on the
     * handler's thread in the order they were posted.
     */
    private void postOrDispatch(byte key, Object data){
        if (handler == null) {
            dispatch(key, data);
        } else {
            handler.post(new DispatchRunnable(this, key, data));
        }
    }

    @Override
    public void onDataReceived(DefaultProgressEvent callback) throws RemoteException {
        if ((flags & 0x02) != 0) {
            postOrDispatch((byte)2, callback);
        }
    }

    @Override
    public boolean onResponseCode(int httpCode, ParcelableHeader header) throws RemoteException {
        if ((flags & 0x04) != 0) {
            postOrDispatch((byte)4, header);
        }

        // Returns false whether or not the listener was called; dispatch does not use the
        // listener's own boolean result.
        return false;
    }

    @Override
    public void onFinished(DefaultFinishEvent callback) throws RemoteException {
        if ((flags & 0x01) != 0) {
            postOrDispatch((byte)1, callback);
        }

        // References are dropped after finish to release the listener. With a handler this waits
        // behind the events already posted, which read callback only when they run.
        Runnable release = () -> {
            this.callback = null;
            this.userData = null;
            this.handler = null;
        };
        // Without a handler the references are cleared at once, after the inline dispatch above
        // has already run.
        if (handler == null) {
            release.run();
        } else {
            handler.post(release);
        }
    }

    @Override
    public void onInputStreamReceived(ParcelableStream stream) throws RemoteException {
        if ((flags & 0x08) != 0) {
            postOrDispatch((byte)8, stream);
        }
    }

    /**
     * 返回已注册的回调类型标识
     */
    @Override
    public byte getListenerState() throws RemoteException {
        // The bit mask built in the constructor, using the values listed on flags.
        return flags;
    }
}
