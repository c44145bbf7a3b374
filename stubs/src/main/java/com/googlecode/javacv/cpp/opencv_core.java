// 替身: JavaCV 的 opencv_core (按本应用的调用写成): 只有图像类型 IplImage, 这里装着一张 Bitmap。
package com.googlecode.javacv.cpp;

import android.graphics.Bitmap;

public class opencv_core {
	public static class IplImage {
		public final Bitmap bitmap;

		IplImage(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
}
