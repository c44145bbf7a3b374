// 替身: 支付宝 SDK 的事件统计 (按 H5AuthActivity 的调用写成): 只写日志, 不上报。
package com.alipay.sdk.app.statistic;

import android.util.Log;

public final class a {
	public static void a(String type, String name, String value) {
		Log.i("statistic", type + " " + name + " " + value);
	}
}
