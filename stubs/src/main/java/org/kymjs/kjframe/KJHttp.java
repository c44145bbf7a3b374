// 替身: KJFrame 的 KJHttp (按本应用的调用写成), 表单 POST 交给 android-async-http 去做。
package org.kymjs.kjframe;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class KJHttp {
	/** loopj 的 Handler 只弱引用回调对象: 结果送到之前留住它, 免得被回收后回调丢失 */
	private static final Set<AsyncHttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	private HttpConfig config = new HttpConfig();

	public void setConfig(HttpConfig config) {
		this.config = config;
	}

	/**
	 * 异步表单 POST; 结果只回调一次 (onSuccess 或 onFailure), 在发起请求的线程 (主线程) 的 Looper 上。
	 */
	public void post(String url, HttpParams params, final HttpCallBack callBack) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(config.TIMEOUT);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				callBack.onSuccess(content);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				callBack.onFailure(statusCode, String.valueOf(error));
			}

			@Override
			public void onFinish() {
				PENDING.remove(this);
			}
		};
		PENDING.add(handler);
		client.post(url, params, handler);
	}
}
