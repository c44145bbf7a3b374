// 替身: JavaCV 的 FFmpegFrameRecorder (按本应用的调用写成), 编码交给 jcodec: 每张图缩放成一帧 H.264, 写进 mp4 文件。
package com.googlecode.javacv;

import android.graphics.Bitmap;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import java.io.File;
import java.io.IOException;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

public class FFmpegFrameRecorder extends FrameRecorder {
	private final String filename;
	private final int imageWidth;
	private final int imageHeight;
	private double frameRate = 30;
	private SeekableByteChannel channel;
	private SequenceEncoder encoder;

	public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
		this.filename = filename;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	/** 只能写 mp4 */
	public void setFormat(String format) {
	}

	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	public void start() throws Exception {
		try {
			channel = NIOUtils.writableChannel(new File(filename));
			// The container is always MOV holding H.264, so setFormat changes nothing here, unlike
			// JavaCV's FFmpegFrameRecorder, whose start picks the container from the format set
			// through setFormat.
			encoder = new SequenceEncoder(channel, Rational.R((int) Math.round(frameRate * 1000), 1000),
					Format.MOV, Codec.H264, null);
		} catch (IOException e) {
			throw new Exception(filename, e);
		}
	}

	/** 录一帧 */
	public void record(IplImage image) throws Exception {
		if (image == null) {
			throw new Exception("no image", null);
		}
		Bitmap bitmap = Bitmap.createScaledBitmap(image.bitmap, imageWidth, imageHeight, true);
		int[] argb = new int[imageWidth * imageHeight];
		bitmap.getPixels(argb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		// jcodec 的 RGB 平面按 R,G,B 排列, 每个值减去 128 存放
		Picture picture = Picture.create(imageWidth, imageHeight, ColorSpace.RGB);
		byte[] rgb = picture.getPlaneData(0);
		for (int i = 0; i < argb.length; i++) {
			rgb[3 * i] = (byte) (((argb[i] >> 16) & 0xff) - 128);
			rgb[3 * i + 1] = (byte) (((argb[i] >> 8) & 0xff) - 128);
			rgb[3 * i + 2] = (byte) ((argb[i] & 0xff) - 128);
		}
		try {
			encoder.encodeNativeFrame(picture);
		} catch (IOException e) {
			throw new Exception(filename, e);
		}
	}

	public void stop() throws Exception {
		try {
			encoder.finish();
			channel.close();
		} catch (IOException e) {
			throw new Exception(filename, e);
		}
	}
}
