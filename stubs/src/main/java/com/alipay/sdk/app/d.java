// 替身: 支付宝 SDK 的页面载入超时动作 (按 H5AuthActivity 的调用写成): 关掉载入进度框。
package com.alipay.sdk.app;

final class d implements Runnable {
	private final H5AuthActivity activity;

	d(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.b();
		}
	}
}
