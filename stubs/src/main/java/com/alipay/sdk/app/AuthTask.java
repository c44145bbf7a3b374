// 替身: 支付宝 SDK 的 AuthTask (按 H5AuthActivity 的调用写成)。授权是外部登录服务; 只留下授权线程等待的锁,
// H5AuthActivity 关闭时用它唤醒等待者。
package com.alipay.sdk.app;

public class AuthTask {
	static final Object a = new Object();
}
