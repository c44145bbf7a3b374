// 替身: KJFrame 的 HttpParams (按本应用的调用写成): 表单参数, 即 android-async-http 的 RequestParams。
package org.kymjs.kjframe.http;

import com.loopj.android.http.RequestParams;

public class HttpParams extends RequestParams {
}
