/*
 * Stand-in for the app's API server: the hosts http(s)://api.example/API/..., api.service.example and the
 * other *.example names listed in stubs/server/hosts. That server can't be had, so this plain one answers
 * the same requests from memory (see Api), serves the web pages the app opens (PAGES) and stands in for the
 * video upload host the qiniu SDK posts to (upload.qiniu.com). It listens on 127.0.0.1 ports 80 and 443, and
 * as the network's DNS server on UDP port 53 (the SDK resolves its host itself, through net.dns1); the app's
 * JVM reaches it through -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=target/server/truststore.jks.
 * Run from the project root: in-process through start(), or alone through main.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	static final String DIR = "stubs/server/";
	static final String TLS_DIR = "target/server/";
	/** 应用 JVM 的 -Djavax.net.ssl.trustStore */
	public static final String TRUST_STORE = TLS_DIR + "truststore.jks";
	static final String PASS = "changeit";
	private static boolean started;
	/** 七牛 SDK 的上传主机（zone0 与其备用）：hosts 给它们另一个回环地址，其 80 端口由 upHost 答 */
	static final String UP_HOST = "upload.qiniu.com";
	/**
	 * 网页：路径 标题|一行说明。各 *.example 主机同一张表，路径不分大小写，带编号的（/Shop/11.html）取最长的前缀；
	 * 发现页与圈子广场另有 LINKS。
	 */
	static final String[] PAGES = {
		"/ 官网|欢迎访问。", "/find 发现|城市里的好去处、好友与活动。", "/Quanzi/Guang 圈子广场|本城的圈子与圈子动态。",
		"/Quanzi/Guang/Create 创建圈子|填写圈子名称与介绍后提交。", "/Quanzi/Guang/Detial 圈子|圈子介绍与成员。",
		"/Quanzi/Guang/DynamicDetial 圈子动态|好友分享的一条圈子动态。", "/m/wap/help.htm 帮助|常见问题与使用说明。",
		"/m/wap/richlist.htm 富豪榜|按财富值排行。", "/m/wap/poplist.htm 人气榜|按人气值排行。",
		"/m/wap/points.htm 积分说明|完成任务得积分，积分可在积分商城兑换。", "/m/wap/findpwd.htm 找回密码|用注册的手机号找回密码。",
		"/m/wap/jbxts.htm 金币小贴士|金币可用来送礼物、买会员。", "/manager/vipintro.html 会员介绍|会员有专属标识与特权。",
		"/manager/payhelp.html 支付帮助|支付遇到问题时的处理办法。", "/manager/VIPContactxieyi.html 会员服务协议|购买会员即表示同意本协议。",
		"/video/VideoDetial 视频|好友分享的一段视频。", "/Video/VideoList 视频列表|好友分享的视频列表。", "/Shop 商家|好友分享的商家。",
		"/User/Point/itemsinfo 积分商品|好友分享的积分商品。", "/hd/Active/Index 活动|本城近期的活动。",
		"/zt/LevelTypeInfo/index.html 等级介绍|等级随活跃度提升。", "/Order/List 在线预订|可预订的套餐。",
		"/Order/List/Collection 我的收藏|收藏的套餐。", "/Order/List/OrderList 订单|套餐订单。", "/Order/List/Detial 套餐详情|套餐内容与价格。",
		"/Order/List/OrderDetial 订单详情|订单状态与内容。", "/Order/List/CommitOrder 提交订单|确认套餐后提交。",
		"/Order/List/CouponList 我的代金券|可用的代金券。",
	};
	/**
	 * 发现页与圈子广场的链接：UrlSelectUtil 所接的各 yedushi:// 形式与链接文字。{kind.Field} 为存储中该类首个各字段都有值的
	 * 条目的值（两次 URL 编码，UrlSelectUtil 解码两次），无此条目则不列该链接。
	 */
	static final String[] LINKS = {
		"ShopInfo/{shop.ShopID} 商家", "QuanZi 圈子广场", "QuanZi/QuanID/{dynamic.QuanID} 圈子", "QuanZi/TopicID/{dynamic.ID} 圈子动态",
		"MyQuanZi 我的圈子", "GiftDynamic 礼物动态", "GiftDynamic/DynamicID/{dynamic.ID} 动态", "AddDynamic/topic/话题/force/0 发动态",
		"TaskHall 任务大厅", "TaskHall/TaskId/{task.TaskId} 任务", "PointReward 积分商城", "PointReward/SaleID/{prize.ID} 积分商品",
		"Shaker 摇一摇", "BuyGold 充值金币", "UserWallet 我的钱包", "MyOrder 我的订单", "MemberPurchase 购买会员",
		"Goods/ProductID/{product.ProductID} 套餐", "Goods/ShopID/{shop.ShopID} 商家套餐", "Goods/CityID/{zone.CityID} 本城套餐",
		"Goods/UserID/{user.UID} 用户的订单", "UserInfo/{user.UID} 用户", "ManagerHomePage/userId/{user.UID} 管理员主页",
		"Chat/UID/{user.UID}/Nick/{user.Nickname}/Head/{user.IconPicUrl} 聊天", "FindFriend 找朋友", "PeopleNearby 附近的人",
		"Richlist 富豪榜", "PopularityList 人气榜", "VideoList/ActionType/1/Title/视频 视频列表", "VideoPlaza/VideoID/{video.ID} 视频",
		"AddShop 招商入驻", "Manager 商家认证", "RecommendApp 推荐应用", "LoginCityLife/CallBackUrl/http%253A%252F%252Fi.portal-cn.example%252Ffind 登录",
	};
	/** 分片上传中的块（ctx → 已收的数据） */
	static final Map<String, byte[]> blocks = new HashMap<String, byte[]>();

	/** 启动（已启动则直接返回），返回时已在 80 与 443 端口监听 */
	public static synchronized void start() throws Exception {
		if (started)
			return;
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			// 已有一个在监听（另一进程或另一类加载器里的这一个）
			started = true;
			return;
		}
		Api.load(DIR + "data.json");
		try {
			DatagramSocket dns = new DatagramSocket(new InetSocketAddress("127.0.0.1", 53));
			ServerSocket up = new ServerSocket(80, 0, InetAddress.getByName(hosts().get(UP_HOST)));
			for (Runnable r : new Runnable[] { () -> dns(dns), () -> upHost(up) }) {
				Thread t = new Thread(r);
				t.setDaemon(true);
				t.start();
			}
		} catch (BindException e) {
			System.out.println("[server] UDP 53 or the upload host's port in use: " + e);
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", ApiServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
		started = true;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("API stand-in on 127.0.0.1:80 and :443, trust store " + TRUST_STORE);
	}

	/** 代发短信：发给该手机号的最近一个验证码（短信网关不可得，验证码只在这里与标准输出） */
	public static String smsCode(String tel) {
		return Api.smsCode(tel);
	}

	/** 证书：首次启动时用 keytool 生成（SAN 为 hosts 中全部主机名），并导出到信任库 */
	static SSLContext sslContext() throws Exception {
		File ks = new File(TLS_DIR + "server.p12");
		if (!ks.exists() || !new File(TRUST_STORE).exists()) {
			new File(TLS_DIR).mkdirs();
			ks.delete();
			new File(TRUST_STORE).delete();
			StringBuilder san = new StringBuilder("SAN=");
			for (String name : hosts().keySet())
				san.append(san.length() > 4 ? "," : "").append("dns:").append(name);
			String cer = TLS_DIR + "server.cer";
			keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.example", "-ext", san.toString(), "-storetype", "PKCS12",
					"-keystore", ks.getPath(), "-storepass", PASS);
			keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", ks.getPath(), "-storepass", PASS, "-file", cer);
			keytool("-importcert", "-noprompt", "-alias", "server", "-file", cer, "-storetype", "JKS",
					"-keystore", TRUST_STORE, "-storepass", PASS);
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** hosts 中的主机名及其地址 */
	static Map<String, String> hosts() throws IOException {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get(DIR + "hosts"))) {
			String[] t = line.trim().split("\\s+");
			if (t.length > 1 && !t[0].startsWith("#"))
				names.put(t[1], t[0]);
		}
		return names;
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/keytool");
		for (String a : args)
			cmd.add(a);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IOException("keytool: " + out);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int api = path.toLowerCase().indexOf("/api/");
			byte[] file;
			if (path.startsWith("/File/")) {
				file = Api.file(path.substring(6));
				send(ex, file == null ? 404 : 200, "application/octet-stream", file);
			} else if (path.endsWith("/GetSysConfigII.txt")) {
				send(ex, 200, "text/plain; charset=utf-8", Api.sysConfig().getBytes(StandardCharsets.UTF_8));
			} else if (api < 0) {
				file = page(path);
				send(ex, file == null ? 404 : 200, "text/html; charset=utf-8", file);
			} else {
				// .../API/Region/Method：取最后两段
				String[] seg = path.substring(api + 5).split("/");
				String key = seg.length < 2 ? path : seg[seg.length - 2] + "/" + seg[seg.length - 1];
				Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
				JsonObject req = readRequest(ex, files);
				String reply = Api.call(key.toLowerCase(), req, files).toString();
				send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", null);
		}
	}

	/** PAGES 中该路径的网页（标题与一行说明；发现页与圈子广场加上 LINKS），没有则 null */
	static byte[] page(String path) throws IOException {
		String p = path.replaceAll("/+$", "").toLowerCase(), hit = null;
		for (String page : PAGES) {
			String k = page.substring(0, page.indexOf(' ')).replaceAll("/+$", "").toLowerCase();
			if ((p.equals(k) || !k.isEmpty() && p.startsWith(k + "/")) && (hit == null || hit.indexOf(' ') < k.length()))
				hit = page;
		}
		if (hit == null)
			return null;
		String[] t = hit.substring(hit.indexOf(' ') + 1).split("\\|");
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(t[0])
				.append("</title></head><body><h1>").append(t[0]).append("</h1><p>").append(t[1]).append("</p>");
		if (p.equals("/find") || p.equals("/quanzi/guang")) {
			html.append("<ul>");
			for (String link : LINKS) {
				Matcher m = Pattern.compile("\\{(\\w+)\\.(\\w+)\\}").matcher(link.substring(0, link.indexOf(' ')));
				String kind = null;
				List<String> fields = new ArrayList<String>();
				while (m.find()) {
					kind = m.group(1);
					fields.add(m.group(2));
				}
				JsonObject row = kind == null ? new JsonObject() : first(kind, fields);
				if (row == null)
					continue;
				StringBuffer href = new StringBuffer("yedushi://");
				for (m.reset(); m.find();)
					m.appendReplacement(href, Matcher.quoteReplacement(URLEncoder.encode(URLEncoder.encode(Api.str(row, m.group(2)), "UTF-8"), "UTF-8")));
				html.append("<li><a href=\"").append(m.appendTail(href)).append("\">").append(link.substring(link.indexOf(' ') + 1)).append("</a></li>");
			}
			html.append("</ul>");
		}
		return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** 存储中该类首个各字段都有值的条目，没有则 null */
	static JsonObject first(String kind, List<String> fields) {
		synchronized (Api.class) {
			for (JsonObject x : Api.kind(kind))
				if (fields.stream().noneMatch(f -> Api.str(x, f).isEmpty()))
					return x.deepCopy();
		}
		return null;
	}

	/**
	 * 上传主机（自己的套接字：SDK 只认原样大小写的 X-Reqid 头，JDK 的 HttpServer 会把它写成 X-reqid），一次一个请求，
	 * 答完即关连接。
	 */
	static void upHost(ServerSocket server) {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				InputStream in = new BufferedInputStream(s.getInputStream());
				OutputStream out = s.getOutputStream();
				String path = URI.create(line(in).split(" ")[1]).getRawPath();
				Map<String, String> head = new HashMap<String, String>();
				for (String h = line(in); !h.isEmpty(); h = line(in))
					head.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
				if ("100-continue".equalsIgnoreCase(head.get("expect")))
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				// Only Content-Length sets the body length, so a chunked body is read as empty. An
				// HTTP/1.1 server must accept chunked transfer coding.
				JsonObject rep = upload(path, head, in.readNBytes(Integer.parseInt(head.getOrDefault("content-length", "0"))));
				byte[] body = (rep == null ? "{\"error\":\"bad token\"}" : rep.toString()).getBytes(StandardCharsets.UTF_8);
				out.write(("HTTP/1.1 " + (rep == null ? "401 Unauthorized" : "200 OK") + "\r\nContent-Type: application/json\r\nX-Reqid: "
						+ UUID.randomUUID() + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(body);
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			b.write(c);
		return b.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
	}

	/**
	 * 七牛的上传：表单上传（POST /，字段 token、key、file）与分片上传（/mkblk/块长、/bput/ctx/偏移、
	 * /mkfile/文件长/key/Base64 键，凭证在 Authorization: UpToken …）。凭证不符答 null。
	 */
	static JsonObject upload(String path, Map<String, String> head, byte[] body) throws IOException {
		String[] seg = path.split("/");
		String op = seg.length > 1 ? seg[1] : "";
		JsonObject rep = new JsonObject();
		if (op.equals("mkblk") || op.equals("bput")) {
			// mkblk and bput accept the chunk without checking any upload token. Qiniu's upload
			// host answers 401 to these calls when the Authorization: UpToken header is missing or
			// invalid.
			String ctx = op.equals("bput") ? seg[2] : UUID.randomUUID().toString();
			CRC32 crc = new CRC32();
			crc.update(body);
			synchronized (blocks) {
				blocks.merge(ctx, body, ApiServer::concat);
				rep.addProperty("offset", blocks.get(ctx).length);
			}
			rep.addProperty("ctx", ctx);
			rep.addProperty("crc32", crc.getValue());
		} else {
			String token, key = null;
			byte[] data = new byte[0];
			if (op.equals("mkfile")) {
				token = String.valueOf(head.get("authorization")).replaceFirst("^UpToken ", "");
				for (int i = 3; i + 1 < seg.length; i += 2)
					if (seg[i].equals("key"))
						key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
				synchronized (blocks) {
					for (String ctx : new String(body, StandardCharsets.UTF_8).split(","))
						data = concat(data, blocks.remove(ctx.trim()));
				}
			} else {
				Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
				JsonObject req = new JsonObject();
				String type = String.valueOf(head.get("content-type"));
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req, files);
				token = Api.str(req, "token");
				key = Api.str(req, "key");
				data = files.get("file");
			}
			rep = video(token, key, data);
		}
		return rep;
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + (b == null ? 0 : b.length));
		if (b != null)
			System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * 上传到的视频：凭证（Video/GetQiNiuVideoUpToken）所记的待传视频成为 video 条目（文件存为 VideoUrl，Count 为
	 * VideoTime），答七牛的 key 与 hash；凭证或键不符答 null。
	 */
	static JsonObject video(String token, String key, byte[] data) {
		synchronized (Api.class) {
			JsonObject it = Api.find("upload", "Token", token);
			if (it == null || data == null || data.length == 0 || !Api.str(it, "Key").equals(key))
				return null;
			Api.kind("upload").remove(it);
			Api.files.put(key, data);
			it.remove("Token");
			it.remove("Key");
			it.add("VideoTime", it.remove("Count"));
			it.addProperty("VideoUrl", Api.FILE_URL + key);
			JsonObject user = Api.find("user", "UID", Api.str(it, "UID"));
			it.add("NickName", user == null ? null : user.get("Nickname"));
			it.add("HeadICON", user == null ? null : user.get("IconPicUrl"));
			Api.kind("video").add(it);
		}
		JsonObject rep = new JsonObject();
		rep.addProperty("key", key);
		try {
			// 七牛的 hash（不大于 4M 的文件）：0x16 加 SHA-1，URL 安全的 Base64
			rep.addProperty("hash", Base64.getUrlEncoder().encodeToString(concat(new byte[] { 0x16 }, MessageDigest.getInstance("SHA-1").digest(data))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return rep;
	}

	/** 网络的 DNS：hosts 中的名字答 CNAME localhost 与 hosts 所给的 A 地址（SDK 要有 CNAME，见其劫持检测），其余答无此名 */
	static void dns(DatagramSocket s) {
		byte[] buf = new byte[512];
		byte[] local = { 9, 'l', 'o', 'c', 'a', 'l', 'h', 'o', 's', 't', 0 };
		while (true) {
			try {
				DatagramPacket q = new DatagramPacket(buf, buf.length);
				s.receive(q);
				StringBuilder name = new StringBuilder();
				int i = 12;
				for (; buf[i] != 0; i += buf[i] + 1)
					name.append(name.length() > 0 ? "." : "").append(new String(buf, i + 1, buf[i], StandardCharsets.US_ASCII));
				String ip = hosts().get(name.toString().toLowerCase());
				boolean known = ip != null;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(bytes);
				d.write(buf, 0, 2);
				// Every known name gets the same CNAME and A record, whatever the query type, so
				// an AAAA or MX query also receives an A address. A DNS server following RFC 1035
				// returns only the CNAME and records of the asked type.
				d.writeShort(known ? 0x8180 : 0x8183);
				d.writeShort(1);
				d.writeShort(known ? 2 : 0);
				d.writeInt(0);
				d.write(buf, 12, i + 5 - 12);
				if (known) {
					d.writeShort(0xc00c);
					d.writeShort(5);
					d.writeShort(1);
					d.writeInt(600);
					d.writeShort(local.length);
					d.write(local);
					d.write(local);
					d.writeShort(1);
					d.writeShort(1);
					d.writeInt(600);
					d.writeShort(4);
					d.write(InetAddress.getByName(ip).getAddress());
				}
				s.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), q.getSocketAddress()));
			} catch (IOException | RuntimeException e) {
				if (s.isClosed())
					return;
			}
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	/**
	 * 请求参数：查询串与表单中的 ReqMsg（URL 编码的 JSON）及其余字段、gzip 压缩或原样的 JSON 正文、
	 * multipart 正文（ReqMsg 及文件）。
	 */
	static JsonObject readRequest(HttpExchange ex, Map<String, byte[]> files) throws IOException {
		JsonObject req = new JsonObject();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			form(query, req);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b)
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req, files);
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{"))
				merge(req, text);
			else
				form(text, req);
		}
		return req;
	}

	static void form(String text, JsonObject req) throws IOException {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String k = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
			String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (k.equals("ReqMsg"))
				merge(req, v);
			else
				req.addProperty(k, v);
		}
	}

	static void merge(JsonObject req, String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		for (String k : o.keySet())
			req.add(k, o.get(k));
	}

	static void multipart(byte[] body, String boundary, JsonObject req, Map<String, byte[]> files) throws IOException {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String h = part.substring(0, head);
			byte[] data = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(h);
			if (!n.find())
				continue;
			if (h.contains("filename="))
				files.put(n.group(1), data);
			else if (n.group(1).equals("ReqMsg"))
				merge(req, new String(data, StandardCharsets.UTF_8));
			else
				req.addProperty(n.group(1), new String(data, StandardCharsets.UTF_8));
		}
	}
}
