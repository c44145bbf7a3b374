// 替身: 支付宝 SDK 的授权结果 (按 H5AuthActivity 的调用写成): a 存最近一次的结果, 格式与 PayTask 的答复相同。
package com.alipay.sdk.app;

final class p {
	static String a;

	/** 用户取消 (默认结果) */
	static String a() {
		return a(q.CANCELED.a(), q.CANCELED.b(), "");
	}

	static String a(int code, String memo, String result) {
		return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
	}

	/** 结果无法解析 */
	static String b() {
		return a(q.FAILED.a(), q.FAILED.b(), "");
	}
}
