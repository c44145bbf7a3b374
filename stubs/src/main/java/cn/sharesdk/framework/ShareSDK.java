// 替身: ShareSDK 的 ShareSDK 入口 (按本应用的调用写成)。第三方登录是外部服务, 这里无需初始化。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
