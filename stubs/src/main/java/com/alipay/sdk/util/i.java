// 替身: 支付宝 SDK 的工具类 (按 H5AuthActivity 的调用写成): 网址检查, User-Agent 后缀, 已装应用的签名公钥。
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.webkit.URLUtil;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

public final class i {
	/** 已装应用的信息: a 为其签名 */
	public static final class a {
		public final Signature a;

		a(Signature signature) {
			a = signature;
		}
	}

	/** 是否 http/https 网址 */
	public static boolean b(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	/** WebView 的 User-Agent 后缀 */
	public static String c(Context context) {
		return " " + context.getPackageName();
	}

	/** 已装应用 packageName 的签名, 未安装时为 null */
	public static a a(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			return new a(info.signatures[0]);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 签名证书的 RSA 公钥模数 (十六进制), 不是 RSA 时为 null */
	public static String a(Signature signature) throws CertificateException {
		PublicKey key = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(signature.toByteArray())).getPublicKey();
		return key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().toString(16) : null;
	}
}
