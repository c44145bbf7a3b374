package stubs.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 包厢点歌机(stand-in, 非产品代码): 代替 KTV 包厢里的点歌机 http://<local_ip>:8000 及其云端中转
 * data_communication.php (中转只转发已登记终端号的请求), 两者共用这一个状态.
 * 001 已点, 002 遥控, 003 探测, 004 搜索, 005 点歌, 007 弹幕, 008 已唱, 015 用户信息, 019 用道具.
 * 正在播放的歌不在已点列表里: 切歌(或空闲时按播放)取已点的第一首播放, 原来播放的歌进已唱.
 */
public class Box {

	/** 已点 (每项为曲库歌曲加 sing_type、sing_parameter, 照片秀另有 photos) */
	public final List<Map<String, String>> ordered = new ArrayList<Map<String, String>>();
	/** 已唱, 最近的在前 */
	public final List<Map<String, String>> sung = new ArrayList<Map<String, String>>();
	public Map<String, String> playing;
	public int volume = 50;
	public int mic = 50;
	public int replays;
	public boolean paused;
	public boolean muted;
	/** true 原唱, false 伴唱 */
	public boolean original;
	public final List<String> barrages = new ArrayList<String>();
	/** 用过的道具名 */
	public final List<String> effects = new ArrayList<String>();
	/** 015 推送来的用户信息 */
	public Map<String, String> user;

	String relay(Map<String, String> p) {
		String wxm = p.get("wxm") != null ? p.get("wxm") : p.get("weixin");
		return StubServers.central.boxes.containsKey(wxm) ? call(p) : StubServers.FALSE;
	}

	String call(Map<String, String> p) {
		String f = p.get("function");
		if (f == null) {
			return StubServers.FALSE;
		}
		switch (f) {
		case "001":
			return StubServers.data(Catalog.items(ordered));
		case "002":
			return control(p.get("control_value")) ? StubServers.TRUE : StubServers.FALSE;
		case "003":
			return StubServers.TRUE;
		case "004":
			String v = p.get("search_value");
			return v == null ? StubServers.FALSE : StubServers.data(StubServers.catalog.search(p.get("search_class"), v));
		case "005":
			return order(p) ? StubServers.TRUE : StubServers.FALSE;
		case "007":
			String text = p.get("control_value");
			if (text == null || text.trim().isEmpty()) {
				return StubServers.FALSE;
			}
			barrages.add(text);
			return StubServers.TRUE;
		case "008":
			return StubServers.data(Catalog.items(sung));
		case "015":
			user = parameter(p.get("parameter"));
			return user.isEmpty() ? StubServers.FALSE : StubServers.TRUE;
		case "019":
			String prop = StubServers.central.useProp(parameter(p.get("parameter")));
			if (prop == null) {
				return StubServers.FALSE;
			}
			effects.add(prop);
			return StubServers.TRUE;
		default:
			return StubServers.FALSE;
		}
	}

	/** "k=v;k=v;" 形式的参数 */
	static Map<String, String> parameter(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String kv : (s == null ? "" : s).split(";")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return m;
	}

	private int indexOf(String id) {
		for (int i = 0; i < ordered.size(); i++) {
			if (ordered.get(i).get("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** 005: control_value "代码,歌曲id"; 1 移到最前, 2 删除, 3 点歌, 4 优先, 5 点云端歌曲 */
	private boolean order(Map<String, String> p) {
		String[] cv = (p.get("control_value") + "").split(",", 2);
		if (cv.length < 2) {
			return false;
		}
		int at = indexOf(cv[1]);
		if (cv[0].equals("1") || cv[0].equals("2")) {
			if (at < 0) {
				return false;
			}
			Map<String, String> e = ordered.remove(at);
			if (cv[0].equals("1")) {
				ordered.add(0, e);
			}
			return true;
		}
		Map<String, String> song = StubServers.catalog.song(cv[1]);
		if (song == null || !Arrays.asList("3", "4", "5").contains(cv[0])) {
			return false;
		}
		Map<String, String> e = new LinkedHashMap<String, String>(song);
		e.put("sing_type", p.get("sing_type") != null ? p.get("sing_type") : "0");
		e.put("sing_parameter", p.get("sing_parameter") != null ? p.get("sing_parameter") : "");
		if (e.get("sing_type").equals("5") && !photos(e, p.get("unionid"))) {
			return false;
		}
		if (cv[0].equals("4")) {
			if (at >= 0) {
				ordered.remove(at);
			}
			ordered.add(0, e);
		} else {
			ordered.add(e);
		}
		return true;
	}

	/** 照片秀: 到 FTP 的 photoshow/<unionid>/<歌曲id后半>/ 取 sing_parameter 张照片 */
	private boolean photos(Map<String, String> e, String unionid) {
		String id = e.get("id");
		String dir = "photoshow/" + (unionid == null || unionid.isEmpty() ? "customer" : unionid) + "/"
				+ id.substring(id.lastIndexOf('/') + 1);
		String[] names = new File(StubServers.ftpRoot(), dir).list();
		int n;
		try {
			n = Integer.parseInt(e.get("sing_parameter"));
		} catch (NumberFormatException ex) {
			return false;
		}
		if (names == null || n <= 0 || names.length < n) {
			return false;
		}
		Arrays.sort(names);
		String photos = "";
		for (int i = 0; i < n; i++) {
			photos += dir + "/" + names[i] + ";";
		}
		e.put("photos", photos);
		return true;
	}

	/** 002: 遥控键 (键值同 Constant.CONTROL_VALUE_*) */
	private boolean control(String value) {
		switch (value + "") {
		case "2824322304": // 音量+
			volume = Math.min(100, volume + 5);
			break;
		case "2807610624": // 音量-
			volume = Math.max(0, volume - 5);
			break;
		case "2924322304": // 麦克风+
			mic = Math.min(100, mic + 5);
			break;
		case "2907610624": // 麦克风-
			mic = Math.max(0, mic - 5);
			break;
		case "2506800384": // 切歌
			if (playing != null) {
				sung.add(0, playing);
			}
			playing = ordered.isEmpty() ? null : ordered.remove(0);
			paused = false;
			break;
		case "4111121664": // 播放/暂停
			if (playing == null && !ordered.isEmpty()) {
				playing = ordered.remove(0);
			} else {
				paused = !paused;
			}
			break;
		case "4211391744": // 重唱
			replays++;
			paused = false;
			break;
		case "22002": // 静音
			muted = !muted;
			break;
		case "4261526784": // 原唱/伴唱
			original = !original;
			break;
		default:
			return false;
		}
		return true;
	}
}
