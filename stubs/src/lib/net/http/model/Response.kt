// Stand-in for the HTTP library's response model: the body, the HTTP code (0 if none) and the failure, if any.
package lib.net.http.model

class Response<T>(private val value: T?, val code: Int = 0, val throwable: Throwable? = null) {
    fun body(): T? = value
}
