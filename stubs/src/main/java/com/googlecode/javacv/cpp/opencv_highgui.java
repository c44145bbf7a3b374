// 替身: JavaCV 的 opencv_highgui (按本应用的调用写成): 用 BitmapFactory 载入图片文件。
package com.googlecode.javacv.cpp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

public class opencv_highgui {
	/** 载入图片, 载入不了时为 null */
	public static IplImage cvLoadImage(String filename) {
		Bitmap bitmap = BitmapFactory.decodeFile(filename);
		return bitmap == null ? null : new IplImage(bitmap);
	}
}
