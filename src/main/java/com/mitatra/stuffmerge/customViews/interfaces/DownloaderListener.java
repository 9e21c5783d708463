/*
 * Callbacks a URL downloader uses to load, store and use UrlDownloader.UrlData for each URL and
 * driver id.
 */
package com.mitatra.stuffmerge.customViews.interfaces;

import com.mitatra.stuffmerge.utilities.UrlDownloader;

public interface DownloaderListener
{
  void useData(UrlDownloader.UrlData data, int driverId, String url);
  UrlDownloader.UrlData loadData(String url);
  UrlDownloader.UrlData storeData(UrlDownloader.UrlData data, int driverId, String url);
}
