package net.sourceforge.simcpux;

// A small working replacement for the WeChat sample's Util: only bmpToByteArray, which AppActivity calls.

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	/** The bitmap as PNG bytes; the bitmap is recycled afterwards when needRecycle is set. */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
