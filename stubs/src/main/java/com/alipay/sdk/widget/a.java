// 替身: 支付宝 SDK 的载入进度框 (按 H5AuthActivity 的调用写成)。
package com.alipay.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

public final class a {
	private final ProgressDialog dialog;

	public a(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
	}

	/** 显示 */
	public void a() {
		dialog.show();
	}

	/** 关闭 */
	public void b() {
		dialog.dismiss();
	}
}
