package standin.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

/**
 * Stand-in for the phone's camera (a device, not rebuilt): it hands the scan screen the picture
 * the lens would see. In front of it is a product's EAN-13 barcode, printed black on white, or
 * nothing (a blank white picture) when subject is empty. The system property standin.camera.ean
 * sets the starting subject.
 */
public class CameraStandIn {
	public static String subject = System.getProperty("standin.camera.ean", "5012345678900");

	public static Bitmap takePicture() {
		int width = 320, height = 160;
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		if (subject != null && !subject.isEmpty()) {
			BitMatrix bars = new EAN13Writer().encode(subject, BarcodeFormat.EAN_13, width - 40, height - 40);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					boolean black = x >= 20 && y >= 20 && x - 20 < bars.getWidth() && y - 20 < bars.getHeight()
							&& bars.get(x - 20, y - 20);
					pixels[y * width + x] = black ? Color.BLACK : Color.WHITE;
				}
			}
			picture.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		return picture;
	}
}
