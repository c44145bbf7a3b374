// 替身: ShareSDK 微信部分的 WXMediaMessage (按本应用的调用写成): 微信发来的消息, 本应用只拿它作参数类型。
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
}
