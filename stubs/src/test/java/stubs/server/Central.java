package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 中心服务器(stand-in, 非产品代码): 代替运营方的 app_server.php (2001-2016)、终端查询 interface_wxm.php
 * 和游戏服务器 (8100 端口, 1017). 用户记录按 unionid (没有时按 openid) 存在内存里.
 * 新用户的道具数量取 catalog.json props 的 quantity; 游戏等级从第一级起.
 */
class Central {

	/** 已登记的终端号 → family */
	final Map<String, String> boxes = new HashMap<String, String>();
	private final Map<String, User> users = new HashMap<String, User>();

	private static class User {
		Map<String, String> profile;
		final List<String> collection = new ArrayList<String>();
		final List<String> plays = new ArrayList<String>();
		final Map<String, Integer> props = new LinkedHashMap<String, Integer>();
	}

	Central() {
		for (Map<String, String> b : StubServers.catalog.get("boxes")) {
			boxes.put(b.get("wxm"), b.get("family"));
		}
	}

	private static String id(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private User user(String key) {
		if (key == null) {
			return null;
		}
		User u = users.get(key);
		if (u == null) {
			u = new User();
			for (Map<String, String> prop : StubServers.catalog.get("props")) {
				u.props.put(prop.get("id"), Integer.valueOf(prop.get("quantity")));
			}
			users.put(key, u);
		}
		return u;
	}

	/** 收藏、历史等列表的一行 {id,name,player} */
	private static List<Map<String, String>> messages(List<String> ids) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (String id : ids) {
			Map<String, String> s = StubServers.catalog.song(id);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", id);
			m.put("name", s.get("song"));
			m.put("player", s.get("player"));
			r.add(m);
		}
		return r;
	}

	private static List<String> ids(List<Map<String, String>> songs, int max) {
		List<String> r = new ArrayList<String>();
		for (Map<String, String> s : songs) {
			if (r.size() < max) {
				r.add(s.get("id"));
			}
		}
		return r;
	}

	String call(Map<String, String> p) {
		User u = user(id(p, "unionid") != null ? id(p, "unionid") : id(p, "openid"));
		String songId = p.get("song_id");
		boolean known = songId != null && StubServers.catalog.song(songId) != null;
		switch (p.get("function") + "") {
		case "2001": // 上传微信用户资料
			if (u == null) {
				return StubServers.FALSE;
			}
			u.profile = p;
			return StubServers.TRUE;
		case "2002": // 收藏: 1 新收藏, 2 已收藏过
			if (u == null || !known) {
				return StubServers.FALSE;
			}
			if (u.collection.contains(songId)) {
				return StubServers.data("2");
			}
			u.collection.add(songId);
			return StubServers.data("1");
		case "2003":
			return u == null ? StubServers.FALSE : StubServers.data(messages(u.collection));
		case "2004": // 点歌记录
			if (u == null || !known) {
				return StubServers.FALSE;
			}
			u.plays.add(songId);
			return StubServers.TRUE;
		case "2005": { // 历史: 最近点的在前, 不重复
			if (u == null) {
				return StubServers.FALSE;
			}
			List<String> ids = new ArrayList<String>();
			for (int i = u.plays.size() - 1; i >= 0; i--) {
				if (!ids.contains(u.plays.get(i))) {
					ids.add(u.plays.get(i));
				}
			}
			return StubServers.data(messages(ids));
		}
		case "2006": { // 推荐歌星: 热度最高的
			List<Map<String, String>> r = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : StubServers.catalog.byHot("singers").subList(0, 4)) {
				r.add(Catalog.pick(s, "player"));
			}
			return StubServers.data(r);
		}
		case "2007":
			return u != null && u.collection.remove(songId) ? StubServers.TRUE : StubServers.FALSE;
		case "2008": { // 网络排行: 全体用户点歌次数, 同数按热度
			final Map<String, Integer> count = new HashMap<String, Integer>();
			for (User each : users.values()) {
				for (String id : each.plays) {
					count.merge(id, 1, Integer::sum);
				}
			}
			List<Map<String, String>> songs = StubServers.catalog.byHot("songs");
			songs.sort(Comparator.comparingInt((Map<String, String> s) -> -count.getOrDefault(s.get("id"), 0)));
			return StubServers.data(messages(ids(songs, 20)));
		}
		case "2015": { // KTV 必唱: 点歌机上已有的歌按热度
			List<Map<String, String>> songs = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : StubServers.catalog.byHot("songs")) {
				if ("1".equals(s.get("exists"))) {
					songs.add(s);
				}
			}
			return StubServers.data(messages(ids(songs, 20)));
		}
		case "2009": // 歌手游戏的用户信息
			if (u == null || u.profile == null) {
				return StubServers.FALSE;
			}
			Map<String, String> info = Catalog.pick(u.profile, "openid", "unionid", "nickname", "sex", "headimgurl");
			info.put("game_grade_id", StubServers.catalog.get("grades").get(0).get("id"));
			info.put("grade_name", StubServers.catalog.get("grades").get(0).get("name"));
			info.put("game_gold_coin_quantity", "100");
			info.put("game_diamonds_quantity", "0");
			info.put("game_values", "0");
			return StubServers.data(info);
		case "2011": { // 我的道具
			if (u == null || u.profile == null) {
				return StubServers.FALSE;
			}
			List<Map<String, String>> r = new ArrayList<Map<String, String>>();
			for (Map<String, String> prop : StubServers.catalog.get("props")) {
				int n = u.props.get(prop.get("id"));
				if (n > 0) {
					Map<String, String> m = Catalog.pick(prop, "id", "name", "image_url");
					m.put("quantity", String.valueOf(n));
					r.add(m);
				}
			}
			return StubServers.data(r);
		}
		case "2012": { // 商城
			List<Map<String, String>> r = new ArrayList<Map<String, String>>();
			for (Map<String, String> prop : StubServers.catalog.get("props")) {
				r.add(Catalog.pick(prop, "id", "name", "image_url", "gold_coin_price"));
			}
			return StubServers.data(r);
		}
		case "2016":
			return StubServers.data(StubServers.catalog.get("grades"));
		default:
			return StubServers.FALSE;
		}
	}

	/** 019: 用掉一个道具, 返回道具名; 没有时返回 null */
	String useProp(Map<String, String> par) {
		User u = users.get(par.get("unionid"));
		Integer n = u == null ? null : u.props.get(par.get("id"));
		if (n == null || n <= 0) {
			return null;
		}
		u.props.put(par.get("id"), n - 1);
		return par.get("name");
	}

	/** interface_wxm.php?wxm=: 终端记录, 地址都是本机 */
	String lookupBox(Map<String, String> p) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		String family = boxes.get(p.get("wxm"));
		if (family == null) {
			r.put("state", "error");
			r.put("message", "wxm not found");
		} else {
			r.put("state", "ok");
			r.put("net_ip", "127.0.0.1");
			r.put("local_ip", "127.0.0.1");
			r.put("machine_ip", "127.0.0.1");
			r.put("wxm", p.get("wxm"));
			r.put("family", family);
		}
		return StubServers.GSON.toJson(Collections.singletonList(r));
	}

	/** 游戏服务器 1017: 关卡及其歌曲 */
	String game(Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (!"1017".equals(p.get("function"))) {
			r.put("result", "false");
			return StubServers.GSON.toJson(r);
		}
		List<Map<String, String>> gates = new ArrayList<Map<String, String>>();
		List<Map<String, String>> songs = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : StubServers.catalog.get("gates")) {
			gates.add(Catalog.pick(g, "id", "name", "gate_num", "goods", "min_score"));
			for (String id : g.get("songs").split(";")) {
				Map<String, String> s = new LinkedHashMap<String, String>();
				s.put("id", id);
				s.put("gates_id", g.get("id"));
				s.put("name", StubServers.catalog.song(id).get("song"));
				s.put("player", StubServers.catalog.song(id).get("player"));
				songs.add(s);
			}
		}
		r.put("result", "true");
		r.put("game_gates", gates);
		r.put("gates_songs", songs);
		return StubServers.GSON.toJson(r);
	}
}
