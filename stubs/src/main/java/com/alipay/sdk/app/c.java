// 替身: 支付宝 SDK 的下载监听 (按 H5AuthActivity 的调用写成), 同 b: 页面要下载的文件交给浏览器打开。
package com.alipay.sdk.app;

final class c extends b {
	c(H5AuthActivity activity) {
		super(activity);
	}
}
