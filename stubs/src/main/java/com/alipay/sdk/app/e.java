// 替身: 支付宝 SDK 的证书错误处理 (按 H5AuthActivity 的调用写成): activity 的 ignoreSslError (忽略证书错误) 为真时继续, 否则取消。
package com.alipay.sdk.app;

import android.webkit.SslErrorHandler;

final class e implements Runnable {
	private final H5AuthActivity.a client;
	private final SslErrorHandler handler;

	e(H5AuthActivity.a client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (h.a(client).ignoreSslError) {
			handler.proceed();
		} else {
			handler.cancel();
		}
	}
}
