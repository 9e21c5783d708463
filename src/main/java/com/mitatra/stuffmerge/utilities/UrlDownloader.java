/*
 * Fetches url content for list positions. A url the listener already has is returned at once.
 * Otherwise one worker thread per url downloads it, the listener stores it from that thread, and
 * every position that asked in the meantime is handed the result on the main thread. The entry in
 * mWaiting is removed when the result arrives, so a later request starts a new fetch unless the
 * listener kept the data.
 */
package com.mitatra.stuffmerge.utilities;

import android.os.Handler;
import android.os.Looper;

import com.mitatra.stuffmerge.customViews.ProgressImageControl;
import com.mitatra.stuffmerge.customViews.interfaces.DownloaderListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fetches a url's content on a worker thread; the listener stores it there and uses it on the UI thread.
 */
public class UrlDownloader {

    private DownloaderListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /** Urls being fetched, each with the positions that wait for it; used on the UI thread only. */
    private Map<String, Set<Integer>> mWaiting = new HashMap<String, Set<Integer>>();

    public UrlDownloader(DownloaderListener listener) {
        mListener = listener;
    }

    /**
     * @return the listener's data for the url at once, or null while it is fetched
     */
    public UrlData loadDataFromUrl(final String url, ProgressImageControl view, final int position) {
        UrlData loaded = mListener.loadData(url);
        if (loaded != null) return loaded;
        // the view's tag counts the pictures placed in this binding: those stay
        if ((Integer) view.getTag() == 0) view.startProgressAndClearControl();
        // A url that is already being fetched only gains another waiting position, so it is
        // downloaded once.
        Set<Integer> waiting = mWaiting.get(url);
        if (waiting != null) {
            waiting.add(position);
            return null;
        }
        waiting = new HashSet<Integer>();
        waiting.add(position);
        mWaiting.put(url, waiting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                UrlData data = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    // Reads into memory, 4096 bytes at a time, until the end of the stream.
                    while ((read = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, read);
                    }
                    in.close();
                    String type = connection.getContentType();
                    connection.disconnect();
                    // Only the parameter part is cut from the content type, so "image/png;
                    // charset=x" becomes "image/png". storeData runs on the worker thread and gets
                    // the position that started the fetch.
                    data = mListener.storeData(new UrlData(bytes.toByteArray(), type == null ? null : type.split(";")[0].trim()), position, url);
                } catch (IOException e) {
                    // null data gives the card its letter thumbnail
                    e.printStackTrace();
                }
                final UrlData result = data;
                // Posted to the main looper, so mWaiting and useData are touched only on the UI
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every waiting position gets the same result, which is null when the
                        // download failed.
                        for (int waitingPosition : mWaiting.remove(url)) {
                            mListener.useData(result, waitingPosition, url);
                        }
                    }
                });
            }
        }).start();
        return null;
    }

    public static class UrlData {

        private byte[] mData;
        private String mMimeType;

        public UrlData(byte[] data, String mimeType) {
            mData = data;
            mMimeType = mimeType;
        }

        public byte[] getData() {
            return mData;
        }

        public void setData(byte[] data) {
            mData = data;
        }

        public String getMimeType() {
            return mMimeType;
        }
    }
}
