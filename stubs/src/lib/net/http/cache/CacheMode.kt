// Stand-in for the HTTP library's cache modes: NO_CACHE forces the network, DEFAULT follows the client's HTTP caching.
package lib.net.http.cache

enum class CacheMode {
    DEFAULT,
    NO_CACHE
}
