package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 桩服务器(stand-in, 非产品代码): 代替拿不到的真实服务器, 全部在本机 127.0.0.1 进程内运行.
 * 主机名由 stubs/hosts 指向本机.
 * 80: 中心服务器 app_server.php、终端查询 interface_wxm.php、云端中转 data_communication.php,
 *     以及各图片主机(任何 GET 路径都回一张纯色 JPEG 占位图);
 * 8000: 包厢点歌机 (Box); 8100: 游戏服务器; 21: FTP (照片秀上传, 存在临时目录里).
 * 入口: start() (重复调用无妨) / stop(); 测试用 box()、ftpRoot()、registerBox().
 */
public class StubServers {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String TRUE = data("true");
	static final String FALSE = data("false");
	private static final Object LOCK = new Object();

	static Catalog catalog;
	static Central central;
	static Box box;
	private static File ftpRoot;
	private static List<HttpServer> servers;
	private static ExecutorService pool;
	private static FtpServer ftp;
	private static byte[] jpeg;

	/** 启动全部桩服务器(已启动则什么都不做), 状态全新 */
	public static synchronized void start() throws Exception {
		if (servers != null) {
			return;
		}
		catalog = new Catalog(System.getProperty("user.dir") + "/stubs/catalog.json");
		central = new Central();
		box = new Box();
		ftpRoot = Files.createTempDirectory("ftproot").toFile();
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 32 * 32; i++) {
			img.setRGB(i % 32, i / 32, 0x6A8CAF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		jpeg = out.toByteArray();
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		servers = new ArrayList<HttpServer>();
		HttpServer web = server(80);
		web.createContext("/php/app_server.php", x -> reply(x, central::call));
		web.createContext("/php/dianGe/interface_wxm.php", x -> reply(x, central::lookupBox));
		web.createContext("/php/dianGe/data_communication.php", x -> reply(x, box::relay));
		web.createContext("/", StubServers::image);
		server(8000).createContext("/", x -> reply(x, box::call));
		server(8100).createContext("/", x -> reply(x, central::game));
		startFtp();
	}

	public static synchronized void stop() {
		if (servers == null) {
			return;
		}
		for (HttpServer s : servers) {
			s.stop(0);
		}
		pool.shutdownNow();
		ftp.stop();
		servers = null;
	}

	/** 点歌机的状态(已点、已唱、音量等) */
	public static Box box() {
		return box;
	}

	/** FTP 用户的根目录 */
	public static File ftpRoot() {
		return ftpRoot;
	}

	/** 登记一个终端号(二维码里的 wxm), family 同 catalog.json 的 boxes */
	public static void registerBox(String wxm, String family) {
		synchronized (LOCK) {
			central.boxes.put(wxm, family);
		}
	}

	static String data(Object value) {
		return GSON.toJson(Collections.singletonMap("data", value));
	}

	private static HttpServer server(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.setExecutor(pool);
		s.start();
		servers.add(s);
		return s;
	}

	/** 表单参数: 查询串加请求体, 兼容未编码(KJHttp)与已编码(loopj)的两种写法 */
	private static void reply(HttpExchange x, Function<Map<String, String>, String> fn) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = x.getRequestURI().getRawQuery();
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String kv : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
		String json;
		synchronized (LOCK) {
			json = fn.apply(p);
		}
		send(x, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void image(HttpExchange x) throws IOException {
		if ("GET".equals(x.getRequestMethod())) {
			send(x, "image/jpeg", jpeg);
		} else {
			x.sendResponseHeaders(404, -1);
			x.close();
		}
	}

	private static void send(HttpExchange x, String type, byte[] bytes) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, bytes.length);
		x.getResponseBody().write(bytes);
		x.close();
	}

	/** 用户名密码同 FtpUpload 的 FTP_USER、FTP_PASSWORD */
	private static void startFtp() throws Exception {
		FtpServerFactory f = new FtpServerFactory();
		ListenerFactory l = new ListenerFactory();
		l.setServerAddress("127.0.0.1");
		l.setPort(21);
		f.addListener("default", l.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser u = new BaseUser();
		u.setName("YOUR_FTP_USER");
		u.setPassword("YOUR_FTP_PASSWORD");
		u.setHomeDirectory(ftpRoot.getPath());
		u.setAuthorities(Collections.singletonList(new WritePermission()));
		um.save(u);
		f.setUserManager(um);
		ftp = f.createServer();
		ftp.start();
	}
}
