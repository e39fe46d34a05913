/*
 * Carries one callback event, its type byte and its payload, so that a Handler can run it later;
 * run passes both back to the wrapper's dispatch on the handler's thread.
 */
package anetwork.channel.aidl.callback;

/**
 * ClassName	: anetwork.channel.aidl.callback.DispatchRunnable <br/>
 * Function	: 封装回调参数 <br/>
 */
class DispatchRunnable implements Runnable {
    final NetworkListenerWrapper listener;
    final byte eventType;
    final Object data;
    DispatchRunnable(NetworkListenerWrapper listener, byte eventType, Object object){
        this.listener = listener;
        this.eventType = eventType;
        this.data = object;
    }
    @Override
    public void run() {
        listener.dispatch(eventType, data);
    }
}
