/*
 * Shows a small preview of an image file in an ImageView. setimagebitmap first sets a placeholder
 * drawable. For paths containing .jpg or .jpeg it then uses the embedded EXIF thumbnail when one
 * exists. Otherwise it starts bitmapAsync, which decodes a downsampled bitmap off the UI thread
 * and swaps it in when done.
 */
package com.cyleto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.cyleto.wifishare.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BaseConvertor {
	/**
	 * Passes its result through the encoded field, not the return value, which is always null. The
	 * bitmap is PNG-compressed and Base64-encoded in the background, then decoded back in
	 * onPostExecute on the UI thread.
	 */
	private class bitmapAsync extends AsyncTask<String, String, String> {
		String path = "";
		ImageView img = null;
		public bitmapAsync(String newImageUrl, ImageView imageView) {
			this.path = newImageUrl;
			this.img = imageView;
		}

		String encoded = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				// If getPreview returns null or any step throws, the exception is swallowed and
				// encoded stays empty.
				Bitmap btmp = getPreview(new File(path), 120);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				btmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

				byte[] byteArray = byteArrayOutputStream.toByteArray();
				encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);

			} catch (Exception e) {

			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			byte[] decodedString = Base64.decode(encoded, Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			img.setImageBitmap(decodedByte);
		}
	}

	public void setimagebitmap(File file, ImageView imgView) {

		String filePath = file.getAbsolutePath();
		try {

			imgView.setImageResource(R.drawable.image_icon);
			// A substring match on the lowercased path, so ".JPG" and ".Jpeg" also take the EXIF
			// route.
			if (filePath.toLowerCase().contains(".jpg")
					|| filePath.toLowerCase().contains(".jpeg")) {

				// When a thumbnail exists, the EXIF block is read twice: once for this check and
				// once to display it.
				if (getExifThumbnail(filePath) != null) {
					imgView.setImageBitmap(getExifThumbnail(filePath));
				} else {
					new bitmapAsync(filePath, imgView).execute("");
				}

			} else {
				new bitmapAsync(filePath, imgView).execute("");
			}

		} catch (IOException e) {
			Log.d("Error is this", "===" + e);
			// An unreadable EXIF block falls back to the background task, as a JPEG without one does.
			new bitmapAsync(filePath, imgView).execute("");
		}

	}

	private Bitmap getPreview(File image, final int THUMBNAIL_SIZE) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), bounds);
		if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
			return null;

		// The longer side sets the sample factor: 4000x3000 gives 4000 / 120 = 33, which the
		// decoder rounds down to a power of two, 32. Images under 120 pixels give 0, which the
		// decoder treats as 1.
		int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
				: bounds.outWidth;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = originalSize / THUMBNAIL_SIZE;
		return BitmapFactory.decodeFile(image.getPath(), opts);
	}

	private Bitmap getExifThumbnail(String pathOnSdCard) throws IOException {

		Bitmap thumbnail = null;
		ExifInterface exif = new ExifInterface(pathOnSdCard);
		byte[] imageData = exif.getThumbnail();
		// getThumbnail is fetched first, but it is decoded only when hasThumbnail confirms an
		// embedded thumbnail.
		if (exif.hasThumbnail()) {
			thumbnail = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		}
		return thumbnail;
	}
}
