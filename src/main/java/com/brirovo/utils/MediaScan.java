package com.brirovo.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the media scanner to scan the paths (mimeTypes may be null) and tells the listener of each
 * one. The returned connection stays open until the caller disconnects it.
 */
public class MediaScan {

	public static MediaScannerConnection scanFile(Context context, final String[] paths,
			final String[] mimeTypes, final MediaScannerConnection.OnScanCompletedListener listener) {
		final MediaScannerConnection[] connection = new MediaScannerConnection[1];
		connection[0] = new MediaScannerConnection(context,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					public void onMediaScannerConnected() {
						for (int i = 0; i < paths.length; i++)
							connection[0].scanFile(paths[i], mimeTypes == null ? null : mimeTypes[i]);
					}

					public void onScanCompleted(String path, Uri uri) {
						if (listener != null)
							listener.onScanCompleted(path, uri);
					}
				});
		connection[0].connect();
		return connection[0];
	}
}
