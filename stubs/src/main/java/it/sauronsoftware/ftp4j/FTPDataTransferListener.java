// 替身: ftp4j 的 FTPDataTransferListener (按本应用的调用写成): 在传输线程上报告上传/下载的进度。
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
	void started();

	/** 又传完了 length 字节 */
	void transferred(int length);

	void completed();

	void aborted();

	void failed();
}
