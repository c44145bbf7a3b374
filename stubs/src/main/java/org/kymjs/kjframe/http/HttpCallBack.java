// 替身: KJFrame 的 HttpCallBack (按本应用的调用写成): 请求结果的回调。
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
	/** 请求成功, t 为响应正文 */
	public abstract void onSuccess(String t);

	/** 请求失败 */
	public abstract void onFailure(int errorNo, String strMsg);
}
