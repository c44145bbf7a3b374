// 替身: LZMA SDK 的 SevenZipHelper (按本应用的调用写成), LZMA 压缩交给 org.tukaani:xz 去做。
package SevenZip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

public class SevenZipHelper {
	/** 把 data 压缩为 .lzma 格式 (头部含原长度) */
	public static byte[] Compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		LZMAOutputStream lzma = new LZMAOutputStream(out, new LZMA2Options(), data.length);
		lzma.write(data);
		lzma.close();
		return out.toByteArray();
	}
}
