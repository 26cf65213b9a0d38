/*
 * Callback that receives an ImageView together with the source Bitmap behind it.
 */
package com.brirovo.imgprocess;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imgView, Bitmap sourceBitmap);
}
