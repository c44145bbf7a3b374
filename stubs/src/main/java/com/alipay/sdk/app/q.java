// 替身: 支付宝 SDK 的结果状态 (按 H5AuthActivity 的调用写成): 状态码与说明。
package com.alipay.sdk.app;

enum q {
	SUCCEEDED(9000, "处理成功"),
	FAILED(4000, "系统繁忙，请稍后再试"),
	CANCELED(6001, "用户取消"),
	NETWORK_ERROR(6002, "网络连接异常");

	private final int code;
	private final String memo;

	q(int code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	/** 状态码对应的状态, 未知的算失败 */
	static q a(int code) {
		for (q status : values()) {
			if (status.code == code) {
				return status;
			}
		}
		return FAILED;
	}

	int a() {
		return code;
	}

	String b() {
		return memo;
	}
}
