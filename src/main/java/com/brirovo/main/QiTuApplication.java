/*
 * Sets up the app process: onCreate initializes Yu, Fresco, fonts and the Universal Image Loader,
 * empties the cache folder once it passes Common.cachesize megabytes, copies bundled assets, then
 * asks the server for new advert and guide images. Each update takes the same path: a POST
 * callback stores the server's version, timestamp and file list in fields and sends message 0 to a
 * Handler. The Handler compares those values with the ones saved in the "HttpConfig" preferences
 * and, if either differs, starts a background download. The version pair written back to
 * preferences is what stops later starts from downloading the same files again.
 */
package com.brirovo.main;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brirovo.R;
import com.brirovo.utils.AssetsCopy;
import com.brirovo.utils.Common;
import com.brirovo.utils.CommonUtil;
import com.brirovo.utils.FontManager;
import com.brirovo.utils.HttpConfig;
import com.brirovo.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

public class QiTuApplication extends Application {
	/**
	 * Copied from Common.cachePath once, when the class is initialized.
	 */
	private static String CACHE_PATH = Common.cachePath;
	/**
	 * Template file URLs from the last UpadateTemplateJS reply; entry i is saved under the i-th
	 * name in the handler's fileName array.
	 */
	private List<String> JSfileList;
	/**
	 * Built without a Looper argument, so messages are handled on the thread that creates the
	 * application; message 0 means the template fields have just been filled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SharedPreferences perPreferences = getSharedPreferences("HttpConfig",MODE_PRIVATE);

				// "000" is returned when nothing is stored yet, so on first run any other server
				// version starts a download.
				localVersion = perPreferences.getString("TemplateVersion", "000");
				localTimeStamp = perPreferences.getString("TemplateTimeStamp", "000");
				if (!localVersion.equals(updateVersion)|| !localTimeStamp.equals(updateTimeStamp)) {
					try {
						String fileName[] = { "json/groupJson.js",
								"json/tempJson.js","json/temp.js","css/style.css"};
						// JSfileList is read by the same index, so the server list must hold at
						// least four URLs in this order or get() throws IndexOutOfBoundsException.
						for (int i = 0; i < fileName.length; i++) {
								downLoadJS(JSfileList.get(i), fileName[i]);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This runs as soon as the four threads are started, without waiting for them
					// to finish writing.
					SharedPreferences.Editor editor = perPreferences.edit();
					editor.putString("TemplateVersion", updateVersion);
					editor.putString("TemplateTimeStamp", updateTimeStamp);
					editor.commit();
				}
			}
		}
	};
	/**
	 * Advert image URLs from the last UpdateAd reply; URL i is saved as a{i}.jpg.
	 */
	private List<String> adFileList;
	private String updateAdVersion;
	private String updateAdTimeStamp;
	private String localAdTimeStamp;
	private String localAdVersion;
	/**
	 * Same check as the template handler, but against the AdVersion and AdTimeStamp keys.
	 */
	private Handler adHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SharedPreferences perPreferences = getSharedPreferences("HttpConfig",MODE_PRIVATE);
				
				localAdVersion = perPreferences.getString("AdVersion", "000");
				localAdTimeStamp = perPreferences.getString("AdTimeStamp", "000");
				if (!localAdVersion.equals(updateAdVersion)|| !localAdTimeStamp.equals(updateAdTimeStamp)) {
					// one call downloads the whole list, and stores the version once it is all in
					downLoadAd(adFileList);
				}

			}
		}
	};
	
	/**
	 * Guide image URLs from the last UpdateGu reply; URL i is saved as c{i}.jpg.
	 */
	private List<String> guFileList;
	private String updateGuVersion;
	private String updateGuTimeStamp;
	private String localGuTimeStamp;
	private String localGuVersion;
	/**
	 * Same check as the other handlers, against the GuVersion and GuTimeStamp keys.
	 */
	private Handler guHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SharedPreferences perPreferences = getSharedPreferences("HttpConfig",MODE_PRIVATE);
				
				localGuVersion = perPreferences.getString("GuVersion", "000");
				localGuTimeStamp = perPreferences.getString("GuTimeStamp", "000");
				if (!localGuVersion.equals(updateGuVersion)|| !localGuTimeStamp.equals(updateGuTimeStamp)) {
					// one call downloads the whole list, and marks the guide updated once it is all in
					downLoadGu(guFileList);
				}

			}
		}
	};
	@Override
	public void onCreate() {
		super.onCreate();
		// Yu is set up here before UpdateAd and UpdateGu, which post through Yu.Http().
		Yu.init(this, Common.rootPath);
		Fresco.initialize(this);
		FontManager.initFont(getApplicationContext());
		initImageLoader(); // 初始化图片缓存类UIL
		if (getCacheFileSize() > Common.cachesize) { // 缓存文件夹大小大于某值则清空缓存
			cleanCache();
		}
		AssetsCopy assetsCopy = new AssetsCopy(this);
		try {
			// A false result shows a toast; an IOException is swallowed with no message.
			if (!assetsCopy.copy()) {
				ToastUtil.showToast(this, "模板错误");
			}
		} catch (IOException e) {
		}
		
		// Downloads run on their own threads, so onCreate returns before any image is fetched.
		UpdateAd();
		UpdateGu();
		
		
	}

	public void onResume() {
		super.onCreate();
		
	}
	

	public void initImageLoader() {
		// One tenth of the heap limit, e.g. a 256 MB limit gives about 25.6 MB for the memory
		// cache.
		long maxMemory = Runtime.getRuntime().maxMemory() / 10;
		DisplayImageOptions imgOpt = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(false).considerExifParams(true)
				.showImageOnLoading(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_error).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Disk cache keeps at most 100 files and 50 MB, with names hashed by MD5 from the image
		// URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCache(new LruMemoryCache((int) maxMemory))
				.memoryCacheSize((int) maxMemory)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheFileCount(100).diskCacheSize(50 * 1024 * 1024)
				.threadPoolSize(3).writeDebugLogs()
				.defaultDisplayImageOptions(imgOpt).build();

		// 将配置初始化，否则UIL无法使用
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns the cache folder size in megabytes, e.g. 3,145,728 bytes gives 3.0.
	 */
	private double getCacheFileSize() {

		File file = new File(CACHE_PATH);
		double mb = 0;
		try {
			long cachesize = CommonUtil.getFileSize(file);
			mb = cachesize / (1024.0 * 1024.0);
		} catch (Exception e1) {
			// On any failure mb stays 0, so onCreate does not clean.
			e1.printStackTrace();
		}
		return mb;

	}

	/**
	 * Empties the folder at CACHE_PATH through CommonUtil and shows a toast before and after.
	 */
	private void cleanCache() {
		File file = new File(CACHE_PATH);
		ToastUtil.showToast(getBaseContext(), "正在清理缓存");
		CommonUtil.cleanCache(file);
		ToastUtil.showToast(getBaseContext(), "清理完成");
		String rootPaths[] = { Common.rootPath };

	}
	/**
	 * Saves each URL in order into img/intr under the external files dir; that folder is not
	 * created here, so the write fails if it is missing.
	 */
	public void downLoadGu(final List<String> imgFileList){
		new Thread(new Runnable() {
			public void run() {
				URL url = null;
				boolean failed = false;
				for(int i = 0;i < imgFileList.size();i++){
					try {
						url = new URL(imgFileList.get(i));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) url.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
					}
					InputStream input = null;
					try {
						input = conn.getInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						// Position in the list gives the name: the first URL becomes c0.jpg, the
						// third c2.jpg.
						File file = new File(getExternalFilesDir(null)+File.separator+"img/intr/"+"c"+i+".jpg");
						FileOutputStream outStream = new FileOutputStream(file);
						// Copies in 4 KB blocks and writes only the count read, e.g. 10,000 bytes
						// go out as 4096, 4096 and 1808.
						byte[] buf = new byte[1024 * 4];
						int ch = -1;
						while (true) {
							ch = input.read(buf);
							if (ch == -1)
								break;

							outStream.write(buf, 0, ch); // 将获取到的流写入文件中
						}
						outStream.close();
						input.close();
					} catch (Exception e) {
						// Marks the batch failed but keeps going with the remaining URLs.
						failed = true;
						e.printStackTrace();
					}
				}
				// a failed image leaves the old version, so the next start fetches the list again
				if (!failed) {
					// Set only when every file in the list was written.
					Common.isGuideUpdated = true;
					SharedPreferences.Editor editor = getSharedPreferences("HttpConfig",MODE_PRIVATE).edit();
					editor.putString("GuVersion", updateGuVersion);
					editor.putString("GuTimeStamp", updateGuTimeStamp);
					editor.commit();
				}

			}
		}).start();
	}
	/*
	 * 引导页图片文件更新
	 */
	private void UpdateGu(){
		// Sends the user params to the guide update endpoint; the reply fills the Gu fields that
		// guHandler and downLoadGu read.
		RequestParams mParams = HttpConfig.getUserParams();
		Yu.Http().post(QiTuApplication.this, HttpConfig.HTTP_GUIDE_UPDATE, mParams,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							String code = json.getString("code");
							// The server's code is compared as a string, so only the exact text
							// "200" counts as success.
							if (code.equals("200")) {
								json.getJSONObject("res");
								updateGuVersion = json.getJSONObject("res").getString("version");
								updateGuTimeStamp = json.getJSONObject("res").getString("timestamp");
								
								JSONArray jsonArray = json.getJSONObject("res").getJSONArray("file_list");
								// Converts the org.json array into a List of strings through
								// fastjson.
								guFileList = 	JSON.parseArray(jsonArray.toString(), String.class);
								// The fields are filled before this send, so the handler sees the
								// new version and list.
								guHandler.sendEmptyMessage(0);
								
							} else {
								String msg = json.getString("msg");
								// On any other code the server's msg is shown to the user and
								// nothing is downloaded.
								ToastUtil.showToast(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(json);
					}
				});
	}
	/**
	 * Same loop as downLoadGu, writing into img/adv with an "a" prefix and storing the Ad keys on
	 * success.
	 */
	public void downLoadAd(final List<String> imgFileList){
		new Thread(new Runnable() {
			public void run() {
				URL url = null;
				boolean failed = false;
				for(int i = 0;i < imgFileList.size();i++){
					try {
						url = new URL(imgFileList.get(i));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) url.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
					}
					InputStream input = null;
					try {
						input = conn.getInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						// The first URL becomes a0.jpg; that folder must already exist.
						File file = new File(getExternalFilesDir(null)+File.separator+"img/adv/"+"a"+i+".jpg");
						FileOutputStream outStream = new FileOutputStream(file);
						byte[] buf = new byte[1024 * 4];
						int ch = -1;
						while (true) {
							ch = input.read(buf);
							if (ch == -1)
								break;

							outStream.write(buf, 0, ch); // 将获取到的流写入文件中
						}
						outStream.close();
						input.close();
					} catch (Exception e) {
						failed = true;
						e.printStackTrace();
					}
				}
				// a failed image leaves the old version, so the next start fetches the list again
				if (!failed) {
					SharedPreferences.Editor editor = getSharedPreferences("HttpConfig",MODE_PRIVATE).edit();
					editor.putString("AdVersion", updateAdVersion);
					editor.putString("AdTimeStamp", updateAdTimeStamp);
					editor.commit();
				}

			}
		}).start();
	}
	/*
	 * 广告页面更新
	 */
	private void UpdateAd(){
		// Posts to the advert update endpoint and fills the Ad fields plus Common.adUrlList.
		RequestParams mParams = HttpConfig.getUserParams();
		Yu.Http().post(QiTuApplication.this, HttpConfig.HTTP_AD_UPDATE, mParams,
				new HttpResponseBase() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							String code = json.getString("code");
							if (code.equals("200")) {
								json.getJSONObject("res");
								updateAdVersion = json.getJSONObject("res").getString("version");
								updateAdTimeStamp = json.getJSONObject("res").getString("timestamp");
								
								JSONArray jsonArray = json.getJSONObject("res").getJSONArray("file_list");
								adFileList = 	JSON.parseArray(jsonArray.toString(), String.class);
								JSONArray jsonArray2 = json.getJSONObject("res").getJSONArray("url_list");
								// Kept in Common for other code to read; it is set even when the
								// images end up unchanged.
								Common.adUrlList = 	JSON.parseArray(jsonArray2.toString(), String.class);
								adHandler.sendEmptyMessage(0);
								
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(json);
					}
				});
	}
	/*
	 * 下载js文件
	 */
	private void downLoadJS(final String urlString,final String filename) throws IOException {
		// Downloads one text file on its own thread and writes it under the external files dir at
		// the given relative name.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(urlString);

					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) url.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
					}

					InputStream input = null;
					try {
						input = conn.getInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Errors inside the thread are caught there, so the IOException declared by
					// this method never reaches the caller.
					BufferedReader in = new BufferedReader(new InputStreamReader(
							input));
					StringBuffer sb = new StringBuffer();
					String line = new String();
					try {
						// Each line gets a "\n", so CRLF endings become LF and a final newline is
						// added even if the source had none.
						while ((line = in.readLine()) != null) {
							 sb.append(line+"\n");
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					/*
					 * 写数据到文件
					 */
					String filePath = getExternalFilesDir(null) + File.separator+filename;
					try {
						File file = new File(filePath);
						// Missing parent folders are created, e.g. json/ for "json/temp.js".
						if (!file.exists()) {
						    File dir = new File(file.getParent());
						    dir.mkdirs();
						    file.createNewFile();
						 } 
						FileOutputStream outStream = new FileOutputStream(file);
						
						// Bytes use the platform default charset, the same one the reader used to
						// decode.
						outStream.write(sb.toString().getBytes());
						outStream.close();
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Logs the whole file content at verbose level.
					Log.v("download", sb.toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/*
	 * 获取插入模板js后缀文件
	 */
	private void UpadateTemplateJS() {
		// Posts to the template update endpoint; on success the version, timestamp and file_list
		// go into fields, then handler decides whether to download.
		RequestParams mParams = HttpConfig.getUserParams();
		Yu.Http().post(QiTuApplication.this, HttpConfig.HTTP_TEMPLATE_JS_UPDATE, mParams,
				new HttpResponseBase() {

					@Override
					public void onSuccess(JSONObject json) {
						try {
							String code = json.getString("code");
							if (code.equals("200")) {
								json.getJSONObject("res");
								updateVersion = json.getJSONObject("res").getString("version");
								updateTimeStamp = json.getJSONObject("res").getString("timestamp");
								
								JSONArray jsonArray = json.getJSONObject("res").getJSONArray("file_list");
								// Order matters: handler pairs entries 0 to 3 with groupJson.js,
								// tempJson.js, temp.js and style.css.
								JSfileList = 	JSON.parseArray(jsonArray.toString(), String.class);
								handler.sendEmptyMessage(0);
							} else {
								String msg = json.getString("msg");
								ToastUtil.showToast(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						super.onSuccess(json);
					}
				});
	}
	/**
	 * The server's template version and timestamp, set in UpadateTemplateJS and saved by handler
	 * after it starts the downloads.
	 */
	private String updateVersion;
	private String localVersion;
	private String updateTimeStamp;
	private String localTimeStamp;

}
