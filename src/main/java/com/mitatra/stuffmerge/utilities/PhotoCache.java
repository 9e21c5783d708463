/*
 * Keeps one process-wide map from pool name to PhotoCachePool and creates a pool the first time
 * its name is asked for. Each pool maps urls to downloaded UrlData.
 */
package com.mitatra.stuffmerge.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Named pools of url data, shared by every caller that asks for the same name.
 */
public class PhotoCache {

    private static final Map<String, PhotoCachePool> mPools = new HashMap<String, PhotoCachePool>();

    /**
     * Synchronized on the class, so two threads asking for a new name at the same time still get
     * one shared pool.
     */
    public static synchronized PhotoCachePool getPhotoCachePool(String name) {
        PhotoCachePool pool = mPools.get(name);
        if (pool == null) {
            pool = new PhotoCachePool();
            mPools.put(name, pool);
        }
        return pool;
    }

    /**
     * Synchronized: downloads store from a worker thread while the UI thread reads.
     */
    public static class PhotoCachePool {

        private final Map<String, UrlDownloader.UrlData> mData = new HashMap<String, UrlDownloader.UrlData>();

        public synchronized UrlDownloader.UrlData getDataByUrl(String url) {
            return mData.get(url);
        }

        public synchronized void putDataFromUrl(String url, UrlDownloader.UrlData data) {
            mData.put(url, data);
        }

        /**
         * Empties only this pool, which stays registered under its name.
         */
        public synchronized void reset() {
            mData.clear();
        }
    }
}
