// Stand-in for the ImageCache of Android's "BitmapFun" training sample (app copy): a memory cache
// of bitmaps by URL for ImageFetcher. There is no disk cache.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

	public static class ImageCacheParams {
		/** The share of the app's memory given to the cache (0.1 = a tenth). */
		float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String uniqueName) {
		}

		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = percent;
		}
	}

	private final LruCache<String, Bitmap> memoryCache;

	ImageCache(ImageCacheParams params) {
		int kilobytes = Math.round(params.memCacheSizePercent
				* Runtime.getRuntime().maxMemory() / 1024);
		memoryCache = new LruCache<String, Bitmap>(kilobytes) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	void addBitmapToCache(String key, Bitmap bitmap) {
		memoryCache.put(key, bitmap);
	}

	Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	void clearCache() {
		memoryCache.evictAll();
	}
}
