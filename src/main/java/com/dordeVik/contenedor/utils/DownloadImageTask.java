/*
 * Fetches one image off the main thread and shows it. onPreExecute shows the bar, and
 * doInBackground opens and decodes the first URL argument. onPostExecute hides the bar and sets
 * the bitmap. Any failure is logged and yields null, which leaves the view's current image in
 * place.
 */
package com.dordeVik.contenedor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the URL it is executed with into the ImageView, with the bar shown
 * meanwhile.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private final ImageView image;
	private final ProgressBar progress;

	public DownloadImageTask(ImageView image, ProgressBar progress) {
		this.image = image;
		this.progress = progress;
	}

	@Override
	protected void onPreExecute() {
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			// Only urls[0] is read; any further arguments are ignored.
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("DownloadImageTask", "" + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		progress.setVisibility(View.GONE);
		if (result != null) {
			image.setImageBitmap(result);
		}
	}
}
