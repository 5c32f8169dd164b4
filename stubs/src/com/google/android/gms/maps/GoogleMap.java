// Stand-in for Google Maps (Play services) GoogleMap. No map is drawn: it keeps the markers and the
// camera it is given and lists them as text in its fragment's view. Camera moves end at once.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();
	}

	/** The markers added, in order. */
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private TextView view;

	void setView(TextView view) {
		this.view = view;
		show();
	}

	/** The one text view serves every map type. */
	public void setMapType(int type) {
		show();
	}

	/** There are no tiles to load, so the map counts as loaded straight away. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		show();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs,
			final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFinish();
				}
			});
		}
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (MarkerOptions marker : markers) {
			text.append(marker.getTitle() != null ? marker.getTitle() : "Marker")
					.append(" at ").append(marker.getPosition()).append('\n');
		}
		text.append("Camera at ").append(camera.target).append(", zoom ").append(camera.zoom);
		view.setText(text);
	}
}
