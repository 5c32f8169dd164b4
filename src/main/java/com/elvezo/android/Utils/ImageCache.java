/*
 * Wraps an ImageFetcher that loads images into ImageViews asynchronously through a cache
 * configured in the constructor. Callers create it once, call loading for each view, can pause or
 * cut short the background work, and flush or close the cache when they are done.
 */
package com.elvezo.android.Utils;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.ImageView;

import com.example.android.bitmapfun.util.ImageCache.ImageCacheParams;
import com.example.android.bitmapfun.util.ImageFetcher;

public class ImageCache 
{
	private ImageFetcher mImageFetcher;
	
	@SuppressWarnings("deprecation")
	public ImageCache(Context con, String cachename, int imagesize, int loadingimage,FragmentManager mFragmentManager, float memCacheSize)
	{
		      ImageCacheParams cacheParams = new ImageCacheParams(con, cachename);
		      // memCacheSize is a fraction of the app's maximum memory, so 0.25 gives the memory
		      // cache a quarter of it.
		      cacheParams.setMemCacheSizePercent(memCacheSize);
		      	      
		      // The ImageFetcher takes care of loading images into our ImageView children asynchronously
		      
		        mImageFetcher = new ImageFetcher(con, imagesize);
		        mImageFetcher.setLoadingImage(loadingimage);
		        mImageFetcher.addImageCache(null, cacheParams);
	}
	
	public void loading(Object data,ImageView imview)
	{
		mImageFetcher.loadImage(data, imview);
	}
	public void setPuaseTask(boolean value)
	{
		mImageFetcher.setPauseWork(value);
	}
	public void setExitEarlyTask(boolean value)
	{
		mImageFetcher.setExitTasksEarly(value);
	}
	
	
	public void flushCache()
	{
		mImageFetcher.flushCache();
	}
	
	public void closeCache()
	{
		mImageFetcher.closeCache();
	}
}
