package com.elvezo.android.barcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.android.R;
import com.elvezo.android.Utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import standin.camera.CameraStandIn;

/**
 * The scan screen: takes a picture with the camera, reads the product barcode in it and keeps the
 * code under "ear", which the product list sends as "ean" with its next request.
 */
public class CameraTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_test);
		Bitmap picture = CameraStandIn.takePicture();
		((ImageView) findViewById(R.id.preview)).setImageBitmap(picture);
		TextView result = (TextView) findViewById(R.id.scantext);
		String code = read(picture);
		if (code == null) {
			result.setText("No barcode found. Hold the barcode in front of the camera.");
		} else {
			Utils.saveDataString("ear", code, this);
			result.setText("Barcode " + code + ": search the products to find it.");
		}
	}

	/** The text of the barcode in picture, or null when it holds none. */
	private String read(Bitmap picture) {
		int width = picture.getWidth(), height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
