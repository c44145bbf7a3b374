// 替身: ShareSDK 的 Platform (按本应用的调用写成): 一个第三方登录平台, 授权存在 PlatformDb 里。
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

public abstract class Platform {
	/** 操作: 取用户资料 */
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db;
	protected PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public abstract String getName();

	/** 客户端是否可用 */
	public abstract boolean isClientValid();

	/** 授权后取用户资料, 结果经 listener 以 ACTION_USER_INFOR 报告 */
	public abstract void showUser(String account);

	public boolean isAuthValid() {
		return !TextUtils.isEmpty(db.getToken());
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** disable 为 true 时不用客户端单点授权 */
	public void SSOSetting(boolean disable) {
	}

	/** 清除授权 */
	public void removeAccount() {
		db.clear();
	}

	/** 授权成功时保存授权信息 */
	protected void saveAuth(String userId, String token, String userName) {
		db.save(userId, token, userName);
	}
}
