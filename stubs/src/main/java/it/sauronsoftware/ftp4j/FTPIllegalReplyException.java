// 替身: ftp4j 的 FTPIllegalReplyException (按本应用的调用写成): 服务器应答无法解析。
// commons-net 把这种应答报为 IOException (MalformedServerReplyException), 所以这里只供声明与捕获。
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
}
