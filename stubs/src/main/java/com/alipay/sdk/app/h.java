// 替身: 支付宝 SDK 的退出动作 (按 H5AuthActivity 的调用写成): 关闭 WebViewClient 所属的 H5AuthActivity。
package com.alipay.sdk.app;

import java.lang.reflect.Field;

final class h implements Runnable {
	private final H5AuthActivity.a client;

	h(H5AuthActivity.a client) {
		this.client = client;
	}

	@Override
	public void run() {
		a(client).finish();
	}

	/** client 是 H5AuthActivity 的内部类, 取出它的外部实例 */
	static H5AuthActivity a(H5AuthActivity.a client) {
		try {
			for (Field f : client.getClass().getDeclaredFields()) {
				if (f.getType() == H5AuthActivity.class) {
					f.setAccessible(true);
					return (H5AuthActivity) f.get(client);
				}
			}
		} catch (IllegalAccessException e) {
		}
		throw new IllegalStateException("no H5AuthActivity");
	}
}
