// 替身: KJFrame 的 HttpConfig (按本应用的调用写成): 请求超时与缓存时间。
package org.kymjs.kjframe.http;

public class HttpConfig {
	/** 缓存时间; POST 不缓存 */
	public long cacheTime;
	/** 超时 (毫秒) */
	public int TIMEOUT = 5000;
}
