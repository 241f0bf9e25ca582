/*
 * Both public methods write the bitmap through writeJpeg, which compresses at quality 90, turns a
 * false return from compress into an IOException and closes the stream either way. shareImage
 * reuses one fixed file in the external storage root, so each share overwrites the last one, and
 * passes it as a file Uri through a chooser. saveDrawable numbers its files within a named folder.
 */
package com.pelsator.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.pelsator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares and saves bitmaps as JPEG files on external storage.
 */
public class GeneralUtils {

	private GeneralUtils() {
	}

	/**
	 * Writes the bitmap to an image file and offers it to the apps that take an ACTION_SEND of
	 * an image.
	 */
	public static void shareImage(Bitmap bitmap, Context context) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "share_image.jpg");
		writeJpeg(bitmap, file);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(share, context.getString(R.string.tvshare)));
	}

	/**
	 * Writes the bitmap as a JPEG into the folder of external storage, creating the folder, under
	 * a new name ending in extension, so an earlier save is never overwritten. Returns that file.
	 */
	public static File saveDrawable(Bitmap bitmap, String folder, String extension) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		// An existing directory skips mkdirs; otherwise a false return from mkdirs means the
		// folder could not be made.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file;
		// Counts up from 1 to the first unused name: with pics_1.jpg and pics_2.jpg present in
		// folder pics, the result is pics_3.jpg. The extension is appended as given, so it must
		// include its dot.
		for (int i = 1; (file = new File(dir, folder + "_" + i + extension)).exists(); i++) {
		}
		writeJpeg(bitmap, file);
		return file;
	}

	private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			out.close();
		}
	}
}
