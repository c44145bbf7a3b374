package cn.talletor.ipktv.mic;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * 麦克风录音设置
 */
public class Config {
	// 录音缓冲区大小（字节）：不小于设备对 48000Hz 单声道 16 位录音要求的最小值，至少 4096
	public static int AUDIO_RECORD_BUFFER = Math.max(4096, AudioRecord.getMinBufferSize(48000,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
}
