package stubs.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

/**
 * 曲库(stand-in, 非产品代码): 代替点歌机的歌曲库、歌星库及运营方的关卡、道具、等级数据,
 * 数据来自 stubs/catalog.json. search() 按 004 的查询串 "ID=songs;键=值;...,11,起始位置,条数," 过滤、排序、分页.
 */
class Catalog {

	private final Map<String, List<Map<String, String>>> data;

	Catalog(String path) throws IOException {
		data = StubServers.GSON.fromJson(Files.readString(Path.of(path)),
				new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
	}

	List<Map<String, String>> get(String name) {
		return data.get(name);
	}

	Map<String, String> song(String id) {
		for (Map<String, String> s : get("songs")) {
			if (s.get("id").equals(id)) {
				return s;
			}
		}
		return null;
	}

	/** 只取给定的键(值为空的不要) */
	static Map<String, String> pick(Map<String, String> m, String... keys) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (String k : keys) {
			if (m.get(k) != null) {
				r.put(k, m.get(k));
			}
		}
		return r;
	}

	/** 歌曲列表的一行(001/004/008) */
	static List<Map<String, String>> items(List<Map<String, String>> songs) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : songs) {
			r.add(pick(s, "id", "song", "player", "version", "exists", "pingfen"));
		}
		return r;
	}

	/** 热度: 歌曲取 hot, 歌星取其歌曲 hot 之和 */
	int hot(Map<String, String> m) {
		if (m.get("hot") != null) {
			return Integer.parseInt(m.get("hot"));
		}
		int sum = 0;
		for (Map<String, String> s : get("songs")) {
			if (s.get("player").equals(m.get("player"))) {
				sum += Integer.parseInt(s.get("hot"));
			}
		}
		return sum;
	}

	List<Map<String, String>> byHot(String name) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>(get(name));
		r.sort(Comparator.comparingInt((Map<String, String> m) -> -hot(m)));
		return r;
	}

	/** 004: 歌曲或歌星搜索 */
	List<Map<String, String>> search(String searchClass, String value) {
		String[] parts = value.split(",");
		Map<String, String> keys = new HashMap<String, String>();
		for (String kv : parts[0].split(";")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				keys.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		boolean singers = "singers".equals(searchClass != null ? searchClass : keys.get("ID"));
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : "总排行".equals(keys.get("排序")) ? byHot(singers ? "singers" : "songs") : get(singers ? "singers" : "songs")) {
			if (matches(m, keys, singers)) {
				found.add(m);
			}
		}
		if (!singers && "日期".equals(keys.get("排序"))) {
			found.sort(Comparator.comparing((Map<String, String> m) -> m.get("date")).reversed());
		}
		int from = parts.length > 3 ? Integer.parseInt(parts[2].trim()) : 0;
		int size = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 10;
		found = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
		if (!singers) {
			return items(found);
		}
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : found) {
			r.add(pick(m, "player", "image"));
		}
		return r;
	}

	private static boolean matches(Map<String, String> m, Map<String, String> keys, boolean singers) {
		String name = singers ? m.get("player") : m.get("song");
		for (Map.Entry<String, String> e : keys.entrySet()) {
			String v = e.getValue();
			boolean ok;
			switch (e.getKey()) {
			case "语言":
				ok = v.equals(m.get("language"));
				break;
			case "SEX": // 歌曲里是分类, 歌星里是性别
				ok = v.equals(singers ? m.get("sex") : m.get("category"));
				break;
			case "歌星":
				ok = v.equals(m.get("player"));
				break;
			case "歌名":
			case "歌星名": // 名字包含, 或拼音首字母开头
				ok = name.toLowerCase().contains(v.toLowerCase()) || m.get("pinyin").startsWith(v.toLowerCase());
				break;
			case "拼音":
				ok = m.get("pinyin").startsWith(v.toLowerCase());
				break;
			case "编码":
				ok = m.get("id").equals(v) || m.get("id").endsWith("/" + v);
				break;
			case "字数":
				ok = v.equals(String.valueOf(name.length()));
				break;
			case "曲库": // 本地: 点歌机上已有的歌
				ok = !"本地".equals(v) || "1".equals(m.get("exists"));
				break;
			case "评分":
			case "唱将": // 唱将: 歌手游戏的歌, 须能评分
				ok = !"是".equals(v) || "1".equals(m.get("pingfen"));
				break;
			default: // ID、排序
				ok = true;
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}
}
