// 替身: 微信 SDK 的 IWXAPI (按本应用的调用写成)。
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** 向微信客户端注册本应用 */
	boolean registerApp(String appId);
}
