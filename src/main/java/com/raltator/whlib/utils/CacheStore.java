/*
 * A process-wide LruCache shared through persistentStore(). Since sizeOf counts bytes, the limit
 * of 4 × 1024 × 1024 means 4 MiB of image data.
 */
package com.raltator.whlib.utils;

import android.util.LruCache;

/**
 * 网络图片的内存缓存: 以url为键保存图片字节, 总量超过上限时丢弃最久未用的
 */
public class CacheStore extends LruCache<String, byte[]> {

    private static final CacheStore store = new CacheStore(4 * 1024 * 1024);

    private CacheStore(int maxBytes) {
        super(maxBytes);
    }

    public static CacheStore persistentStore() {
        return store;
    }

    @Override
    protected int sizeOf(String url, byte[] image) {
        return image.length;
    }
}
