// Stand-in for the HTTP library's GET request: an asynchronous OkHttp call, answered on the main thread.
package lib.net.http.request

import android.os.Handler
import android.os.Looper
import lib.net.http.cache.CacheMode
import lib.net.http.callback.StringCallback
import lib.net.http.model.Response
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

class GetRequest<T>(private val url: String) {
    private var cacheMode = CacheMode.DEFAULT
    private var retryCount = 0
    private var client: OkHttpClient? = null

    fun cacheMode(mode: CacheMode): GetRequest<T> {
        cacheMode = mode
        return this
    }

    fun retryCount(count: Int): GetRequest<T> {
        retryCount = count
        return this
    }

    fun client(client: OkHttpClient): GetRequest<T> {
        this.client = client
        return this
    }

    fun execute(callback: StringCallback) {
        val builder = Request.Builder().url(url).get()
        if (cacheMode == CacheMode.NO_CACHE) builder.cacheControl(CacheControl.FORCE_NETWORK)
        attempt(client ?: OkHttpClient(), builder.build(), callback, 0)
    }

    private fun attempt(http: OkHttpClient, request: Request, callback: StringCallback, tries: Int) {
        http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (tries < retryCount) {
                    attempt(http, request, callback, tries + 1)
                } else {
                    post { callback.onError(Response(null, 0, e)) }
                }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val body: String?
                try {
                    body = response.use { it.body?.string() }
                } catch (e: IOException) {
                    onFailure(call, e)
                    return
                }
                val result = Response(body, response.code)
                if (response.isSuccessful) {
                    post { callback.onSuccess(result) }
                } else {
                    post { callback.onError(result) }
                }
            }
        })
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }
}
