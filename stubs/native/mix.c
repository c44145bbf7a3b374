/*
 * 替身: libMix, 即 mic/Mix.java 的本地库 (按 Mix.java 与 VoiceSender 的调用写成)。
 * initwith 定下 UDP 目的地址, send 把给它的 PCM (本机字节序) 用 UDP 发过去;
 * 音效 soundRun 原样直通, 混音 runMix 按 setValue 的两个音量把 data 混进 Output。
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

static int sock = -1;
static struct sockaddr_in dest;
static float dataValue = 1, outputValue = 0;

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_initwith(JNIEnv *env, jclass cls, jstring ip, jint port)
{
	const char *addr = (*env)->GetStringUTFChars(env, ip, NULL);
	memset(&dest, 0, sizeof dest);
	dest.sin_family = AF_INET;
	dest.sin_port = htons(port);
	int ok = inet_pton(AF_INET, addr, &dest.sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, ip, addr);
	if (sock < 0)
		sock = socket(AF_INET, SOCK_DGRAM, 0);
	if (!ok || sock < 0)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/net/SocketException"), "initwith");
}

/* 直通音效与混音都不需要按采样率初始化 */
JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_mixInit(JNIEnv *env, jclass cls, jlong rate)
{
}

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_soundInit(JNIEnv *env, jclass cls, jlong rate)
{
}

/* 直通音效没有参数 */
JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_soundsetValue(JNIEnv *env, jclass cls, jint value)
{
}

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_setValue(JNIEnv *env, jclass cls, jfloat f, jfloat f2)
{
	dataValue = f;
	outputValue = f2;
}

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_send(JNIEnv *env, jclass cls, jshortArray buffer, jint length)
{
	if (length > (*env)->GetArrayLength(env, buffer))
		length = (*env)->GetArrayLength(env, buffer);
	jshort *pcm = (*env)->GetShortArrayElements(env, buffer, NULL);
	sendto(sock, pcm, length * sizeof(jshort), 0, (struct sockaddr *) &dest, sizeof dest);
	(*env)->ReleaseShortArrayElements(env, buffer, pcm, JNI_ABORT);
}

/* output = data * dv + output * ov, 取整并限幅 */
static void mix(JNIEnv *env, jshort size, jshortArray data, jshortArray output, float dv, float ov)
{
	jshort *in = (*env)->GetShortArrayElements(env, data, NULL);
	jshort *out = (*env)->GetShortArrayElements(env, output, NULL);
	for (int i = 0; i < size && i < (*env)->GetArrayLength(env, data) && i < (*env)->GetArrayLength(env, output); i++) {
		float v = in[i] * dv + out[i] * ov;
		out[i] = v > 32767 ? 32767 : v < -32768 ? -32768 : (jshort) v;
	}
	(*env)->ReleaseShortArrayElements(env, data, in, JNI_ABORT);
	(*env)->ReleaseShortArrayElements(env, output, out, 0);
}

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_soundRun(JNIEnv *env, jclass cls, jshort size, jshortArray data, jshortArray soundOutput)
{
	mix(env, size, data, soundOutput, 1, 0);
}

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_runMix(JNIEnv *env, jclass cls, jshort size, jshortArray data, jshortArray output)
{
	mix(env, size, data, output, dataValue, outputValue);
}

JNIEXPORT void JNICALL Java_cn_talletor_ipktv_mic_Mix_close(JNIEnv *env, jclass cls)
{
	if (sock >= 0)
		close(sock);
	sock = -1;
}
