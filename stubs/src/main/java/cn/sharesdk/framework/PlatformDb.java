// 替身: ShareSDK 的 PlatformDb (按本应用的调用写成): 平台授权信息, 存在 SharedPreferences 里。
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences sp;

	PlatformDb(Context context, String platform) {
		sp = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return sp.getString("userId", null);
	}

	public String getToken() {
		return sp.getString("token", null);
	}

	public String getUserName() {
		return sp.getString("userName", null);
	}

	void save(String userId, String token, String userName) {
		sp.edit().putString("userId", userId).putString("token", token).putString("userName", userName).commit();
	}

	void clear() {
		sp.edit().clear().commit();
	}
}
