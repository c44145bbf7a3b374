// 替身: 支付宝 SDK 的下载监听 (按 H5AuthActivity 的调用写成): 页面要下载的文件交给浏览器打开。
package com.alipay.sdk.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class b implements DownloadListener {
	private final H5AuthActivity activity;

	b(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
