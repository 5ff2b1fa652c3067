/* Stand-in for OkGo's cache modes (see stubs/okgo/com/lzy/okgo/OkGo.java): the stand-in never caches. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE exists here; OkGo also has modes that read from or fall back to a cache.
     */
    NO_CACHE
}
