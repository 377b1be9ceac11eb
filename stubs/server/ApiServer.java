/*
 * Stand-in for the app's API server: the hosts http(s)://api.example/API/..., api.service.example and the
 * other *.example names listed in stubs/server/hosts. That server can't be had, so this plain one answers
 * the same requests from memory (see Api). It listens on 127.0.0.1 ports 80 and 443; the app's JVM reaches
 * it through -Djdk.net.hosts.file=stubs/server/hosts and -Djavax.net.ssl.trustStore=target/server/truststore.jks.
 * Run from the project root: in-process through start(), or alone through main.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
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
			for (String line : Files.readAllLines(Paths.get(DIR + "hosts"))) {
				String[] t = line.trim().split("\\s+");
				if (t.length > 1 && !t[0].startsWith("#"))
					san.append(san.length() > 4 ? "," : "").append("dns:").append(t[1]);
			}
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
				send(ex, 404, "text/plain", null);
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
