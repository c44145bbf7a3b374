// 替身: ShareSDK 微信部分的 WechatHandlerActivity (按本应用的调用写成): 接微信客户端的回调。
// 不连微信, 没有回调可处理, 启动即关闭。
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	/** 微信请求消息 */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** 微信要求显示消息 */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
