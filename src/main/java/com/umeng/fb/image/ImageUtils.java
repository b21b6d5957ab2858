/*
 * Loads images at reduced size to limit memory, checks that a Uri decodes as an image, and copies
 * a picked image Uri into a JPEG file. saveImageAsync runs the copy on an AsyncTask:
 * saveImageToFile decodes the Uri sampled down toward the screen's long side, shrinkBitmap halves
 * bitmaps above 15 MB, and the result is compressed as JPEG at quality 80. On success the path is
 * sent to the FeedbackFragment handler. decodeSampledBitmap and calculateInSampleSize do the same
 * sampling for file paths against a caller-supplied size.
 */
package com.umeng.fb.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.umeng.fb.fragment.FeedbackFragment;
import com.umeng.fb.util.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	private static final String TAG = "com.umeng.fb.image.b";

	/**
	 * Two passes: the first reads only the dimensions, and the second decodes pixels at the
	 * computed sample size.
	 */
	public static Bitmap decodeSampledBitmap(String file, int reqSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);

		options.inSampleSize = calculateInSampleSize(options, reqSize);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqSize) {
		final int height = options.outHeight;
		final int width = options.outWidth;

		final int maxSize = height > width ? height : width;
		// The long side is divided by 36% of reqSize: a 3000-pixel side with reqSize 1000 gives
		// 3000 / 360 = 8.33, truncated to 8. BitmapFactory treats results below 1 as 1.
		return (int) (maxSize / (reqSize * 0.36f));
	}

	private static void recycleBitmap(Bitmap b) {
		if (b != null && !b.isRecycled())
			b.recycle();
	}

	public static void saveImageAsync(final Context context,
			final Uri imageUri, final String path) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				return saveImageToFile(context, imageUri, path);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				// Runs on the main thread; nothing is sent on failure. On success, a message with
				// what = 4 and the path as obj goes to the fragment handler.
				if (saved) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = path;
					FeedbackFragment.getHandler().sendMessage(msg);
				}
			}
		};
		task.execute(new Void[] {});
	}

	private static boolean saveImageToFile(Context context, Uri imageUri,
			String path) {
		String filename = c
				.b(context, path);
		boolean isSaveImageSuccessful = true;
		File f = new File(filename);
		FileOutputStream fileOutputStream = null;
		Bitmap b = null;
		try {
			// A null bitmap is reported as a failure before any file is created.
			b = shrinkBitmap(decodeSampledFromUri(context, imageUri));
			if (b == null)
				return false;
			// The file is opened only after a non-null bitmap exists, so a failed decode leaves no
			// empty file behind.
			fileOutputStream = new FileOutputStream(f);
			if (b != null)
				b.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
		} catch (Exception e) {
			// Deletes any partly written file so that a failed save leaves no truncated JPEG.
			f.delete();
			e.printStackTrace();
			isSaveImageSuccessful = false;
		} finally {
			// The bitmap is always recycled here, even after a successful compress, because only
			// the file is kept.
			recycleBitmap(b);
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSaveImageSuccessful;
	}

	public static Bitmap shrinkBitmap(Bitmap b) {
		if (b == null)
			return null;
		int height = b.getHeight();
		// Integer megabytes of pixel data: a 4000x3000 ARGB_8888 bitmap has 16000 row bytes,
		// 48,000,000 bytes in total, or 45 MB, so it is halved to 2000x1500.
		int size = b.getRowBytes() * b.getHeight() / 1024 / 1024;
		if (size > 15) { // divided by 2 shrink
			Matrix m = new Matrix();
			m.postScale(0.5F, 0.5F);
			Bitmap sb = Bitmap.createBitmap(b, 0, 0, b.getWidth(), height, m,
					true);
			// The input is recycled once it has been scaled, so a caller must use only the
			// returned bitmap.
			recycleBitmap(b);
			return sb;
		} else {
			return b;
		}
	}

	/**
	 * Static synchronized, so concurrent saves decode one at a time.
	 */
	private static synchronized Bitmap decodeSampledFromUri(Context context,
			Uri imageUri) throws IOException {
		ContentResolver cr = context.getContentResolver();
		InputStream in = cr.openInputStream(imageUri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int width = options.outWidth;
		int height = options.outHeight;

		// BitmapFactory reports -1 dimensions when the stream is not a decodable image, so null is
		// returned and the caller treats that as failure.
		if (width == -1 || height == -1)
			return null;

		int maxSize = height > width ? height : width;
		int screenSize = getScreenLongSide(context);

		// Calculate InSampleSize
		int inSampleSize = 1;
		if (maxSize > screenSize) {
			// Integer division of the long sides: a 4000-pixel image on a 1920-pixel screen gives
			// 2. An image no larger than the screen keeps 1.
			inSampleSize = maxSize / screenSize;
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		in = cr.openInputStream(imageUri);
		// The first stream was consumed by the bounds pass, so the Uri is opened again for the
		// full decode.
		Bitmap temp = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return temp;
	}

	private static int getScreenLongSide(Context context) {
		DisplayMetrics dMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dMetrics);
		// Takes the larger pixel dimension, so the result does not depend on the screen's
		// orientation.
		int i = dMetrics.heightPixels > dMetrics.widthPixels ? dMetrics.heightPixels
				: dMetrics.widthPixels;
		return i;
	}

	public static boolean isImageValid(Context context, Uri uri) {
		ContentResolver cr = context.getContentResolver();
		Bitmap temp = null;
		try {
			InputStream in = cr.openInputStream(uri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Decodes real pixels at one quarter scale, enough to prove the data decodes; the
			// bitmap is only checked and then recycled.
			options.inSampleSize = 4;

			temp = BitmapFactory.decodeStream(in, null, options);
			in.close();

			if (options.outWidth == -1)
				return false;

			if (options.outHeight == -1)
				return false;
		} catch (Exception e) {
			// Any failure to open or read the Uri counts as an invalid image.
			return false;
		} finally {
			recycleBitmap(temp);
		}
		return true;
	}
}
