// Stand-in for the HTTP library's string callback: success is the caller's to handle, errors are logged.
package lib.net.http.callback

import android.util.Log
import lib.net.http.model.Response

abstract class StringCallback {
    open fun onError(response: Response<String>?) {
        Log.e("StringCallback", "request failed: code=${response?.code}", response?.throwable)
    }

    abstract fun onSuccess(response: Response<String>?)
}
