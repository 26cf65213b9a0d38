/*
 * Sets up the global image loader with app-wide defaults: images are cached in memory and on disk,
 * decoded as RGB_565, and one loading drawable is shown both while loading and on failure.
 * Downloads allow 5 s to connect and 30 s to read. The disk cache sits under the configured image
 * path with no size limit, and memory is capped at 2*1024*1024 = 2097152 bytes.
 */
package yu.ji.layout.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

import yu.ji.layout.R;
import yu.ji.layout.YuConfigPreferen;

public class ImageLoaderHelper {
	public static void initImageLoader(Context context) {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.img_loading)
				.showImageOnLoading(R.drawable.img_loading).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(options)
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.discCache(new UnlimitedDiscCache(new File(YuConfigPreferen.getInstance().getImagePath())))
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).build();
		// Must run before any display call; the image path is read only here, so a later
		// setCachePath does not move this cache.
		ImageLoader.getInstance().init(config);
	}
}
