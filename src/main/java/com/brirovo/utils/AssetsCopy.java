package com.brirovo.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's assets (the template page index.html, its json/, css/ and images) into
 * getExternalFilesDir(null), where the web views and the template screens read them. A file
 * already there is kept, so what the app downloaded into the same place stays.
 */
public class AssetsCopy {
	private Context context;

	public AssetsCopy(Context context) {
		this.context = context;
	}

	/** False when the template page is not in place afterwards. */
	public boolean copy() throws IOException {
		File dir = context.getExternalFilesDir(null);
		copy(context.getAssets(), "", dir);
		return new File(dir, "index.html").exists();
	}

	private void copy(AssetManager assets, String path, File dest) throws IOException {
		String[] names = assets.list(path);
		if (names.length == 0) {
			if (dest.exists())
				return;
			dest.getParentFile().mkdirs();
			InputStream in = assets.open(path);
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			out.close();
			in.close();
			return;
		}
		dest.mkdirs();
		for (String name : names)
			copy(assets, path.length() == 0 ? name : path + "/" + name, new File(dest, name));
	}
}
