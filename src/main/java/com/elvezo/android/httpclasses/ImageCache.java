/*
 * Wraps a bitmapfun ImageFetcher that loads images into ImageViews, backed by a cache named
 * imagename whose memory share is memorysize; the other methods pass through to the fetcher.
 */
package com.elvezo.android.httpclasses;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageCache.ImageCacheParams;
import com.example.android.bitmapfun.util.ImageFetcher;

public class ImageCache {

	private ImageFetcher mImageFetcher;

	public ImageCache(Context context, String imagename, int imagesize,
			int loadingimage, FragmentManager fragment, float memorysize) {
		ImageCacheParams cacheParams = new ImageCacheParams(context,
				imagename);
		cacheParams.setMemCacheSizePercent(memorysize); // Set memory cache to
														// the given share of app memory

		// The ImageFetcher takes care of loading images into our ImageView
		// children asynchronously
		mImageFetcher = new ImageFetcher(context, imagesize);
		mImageFetcher.setLoadingImage(loadingimage);
		// addImageCache needs the FragmentManager given here, so the constructor must be called
		// with a valid one before loading is used.
		mImageFetcher.addImageCache(fragment, cacheParams);

	}

	public void loading(Object url, ImageView view) {
		mImageFetcher.loadImage(url, view);

	}

	/**
	 * true pauses the fetcher's pending work and false lets it go on.
	 */
	public void setPuaseTask(boolean flag) {
		mImageFetcher.setPauseWork(flag);
	}

	public void setExitEarlyTask(boolean flag) {
		mImageFetcher.setExitTasksEarly(flag);
	}

	public void flushCache() {
		mImageFetcher.flushCache();
	}

	public void closeCache() {
		mImageFetcher.closeCache();
	}

	

}
