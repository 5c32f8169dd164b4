// Stand-in for the ImageFetcher of Android's "BitmapFun" training sample (app copy): loads an
// image URL into an ImageView on a background thread over HttpURLConnection, scaled down to about
// the given size, through an optional memory ImageCache.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageFetcher {

	private final Context context;
	private final int imageSize;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for, so a recycled view shows only its latest image. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();
	private final Object pauseLock = new Object();
	private Bitmap loadingBitmap;
	private ImageCache imageCache;
	private boolean pauseWork;
	private volatile boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	/** The picture shown while an image loads. */
	public void setLoadingImage(int resId) {
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** The fragment manager is not needed: the cache lives as long as this fetcher. */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	public void loadImage(Object data, final ImageView imageView) {
		if (data == null) {
			return;
		}
		final String url = String.valueOf(data);
		Bitmap cached = imageCache != null ? imageCache.getBitmapFromMemCache(url) : null;
		if (cached != null) {
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		pending.put(imageView, url);
		imageView.setImageBitmap(loadingBitmap);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (imageCache != null) {
							imageCache.addBitmapToCache(url, bitmap);
						}
						if (!exitTasksEarly && url.equals(pending.get(imageView))) {
							pending.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	/** While paused (e.g. during a fling), loads wait before they fetch. */
	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/** When set, loads not yet fetched stop, and finished ones are not shown. */
	public void setExitTasksEarly(boolean exit) {
		exitTasksEarly = exit;
		if (exit) {
			setPauseWork(false);
		}
	}

	/** There is no disk cache to write out. */
	public void flushCache() {
	}

	public void closeCache() {
		if (imageCache != null) {
			imageCache.clearCache();
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (pauseWork && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** The image at url, decoded at the smallest power-of-two scale still above imageSize. */
	private Bitmap download(String url) {
		byte[] bytes;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				bytes = out.toByteArray();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sampleSize = 1;
		while (imageSize > 0 && options.outWidth / (sampleSize * 2) >= imageSize
				&& options.outHeight / (sampleSize * 2) >= imageSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
