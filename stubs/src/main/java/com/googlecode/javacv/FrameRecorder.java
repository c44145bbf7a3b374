// 替身: JavaCV 的 FrameRecorder (按本应用的调用写成): 录像器的基类与它的异常。
package com.googlecode.javacv;

public abstract class FrameRecorder {
	public static class Exception extends java.lang.Exception {
		public Exception(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
