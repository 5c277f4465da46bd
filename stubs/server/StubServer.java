// Stand-in for the clinic's PHP backend (//newaskd/upload/index.php?r=..., reached on a dozen host names),
// which cannot be had. A small working replacement on the JDK's com.sun.net.httpserver: it answers every
// route the app calls from state held in memory, seeded from stubs/server/seed.tsv, and serves the seeded
// images (stubs/server/upload/) and the uploaded pictures (a temporary directory, paths "uploads/...").
// It also swallows the soft-log post of update.m.2345.com. Run it from the project root:
//   java stubs/server/StubServer.java [keystore.jks]
// http on 127.0.0.1:80; https on 127.0.0.1:443 when the keystore (password "changeit") exists.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;

public class StubServer {
	static final String DIR = "stubs/server/";
	static final Path UPLOAD = Paths.get(DIR, "upload").toAbsolutePath().normalize();
	static final int PAGE = 10;
	static Path tmpRoot;
	static int seq = 1000;
	static String hotline = "";
	static List<Map<String, Object>> diseases = new ArrayList<>(), areas = new ArrayList<>(), hospitals = new ArrayList<>(),
			doctors = new ArrayList<>(), articles = new ArrayList<>(), banners = new ArrayList<>(), visitors = new ArrayList<>(),
			answers = new ArrayList<>(), messages = new ArrayList<>(), reviews = new ArrayList<>(), collects = new ArrayList<>(),
			sports = new ArrayList<>();
	static Set<String> praises = new HashSet<>();
	static List<String> softLog = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			System.out.println("StubServer: port 80 is taken (another copy running?)");
			System.exit(1);
			return;
		}
		seed();
		tmpRoot = Files.createTempDirectory("freeask-stub");
		Files.createDirectories(tmpRoot.resolve("uploads"));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (var files = Files.walk(tmpRoot)) { files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); } catch (IOException e) { }
		}));
		List<HttpServer> servers = new ArrayList<>(List.of(http));
		if (args.length > 0 && new File(args[0]).isFile()) {
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance(new File(args[0]), pw);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			servers.add(https);
		}
		for (HttpServer s : servers) {
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(4));
			s.start();
		}
		System.out.println("StubServer: listening on 127.0.0.1:80" + (servers.size() > 1 ? " and :443" : "") + ", uploads in " + tmpRoot);
	}

	// ---------------------------------------------------------------- seed data
	static long now() { return System.currentTimeMillis() / 1000; }
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
	static int I(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
	static int I(Map<String, Object> m, String k) { Object o = m.get(k); return o instanceof Number ? ((Number) o).intValue() : I(String.valueOf(o)); }
	static long L(Map<String, Object> m, String k) { return ((Number) m.get(k)).longValue(); }
	static String S(Map<String, Object> m, String k) { Object o = m.get(k); return o == null ? "" : String.valueOf(o); }
	static Map<String, Object> find(List<Map<String, Object>> rows, String k, Object v) {
		for (Map<String, Object> m : rows) if (S(m, k).equals(String.valueOf(v))) return m;
		return null;
	}

	/** seed.tsv: "[section]" lines, then tab-separated rows; '#' lines are comments; times are seconds relative to now. */
	static void seed() throws IOException {
		String sec = "";
		long t0 = now();
		for (String line : Files.readAllLines(Paths.get(DIR, "seed.tsv"), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			if (line.startsWith("[")) { sec = line.replaceAll("[\\[\\]\\s]", ""); continue; }
			String[] f = line.split("\t", -1);
			switch (sec) {
			case "setting": if (f[0].equals("hotline")) hotline = f[1]; break;
			case "department": diseases.add(row("id", I(f[0]), "dis_name", f[1], "dis_desc", f[2], "dis_pid", 0)); break;
			case "disease": diseases.add(row("id", I(f[0]), "dis_name", f[2], "dis_desc", f[3], "dis_pid", I(f[1]))); break;
			case "area": areas.add(row("region_id", I(f[0]), "parent_id", I(f[1]), "region_name", f[2], "region_type", I(f[3]), "agency_id", 0)); break;
			case "hospital": hospitals.add(row("id", I(f[0]), "hos_name", f[1], "hos_phone", f[2], "region", I(f[3]), "hos_desc", f[4])); break;
			case "doctor":
				List<Integer> dis = new ArrayList<>();
				for (String d : f[6].split(",")) dis.add(I(d));
				doctors.add(row("id", I(f[0]), "exp_name", f[1], "exp_level", f[2], "exp_hos_id", I(f[3]), "exp_pic", f[4],
						"exp_opinion", f[5], "dis", dis, "exp_desc", f[7], "exp_introduce", f[8]));
				break;
			case "article":
				boolean event = f[1].equals("3");
				articles.add(row("id", I(f[0]), "adv_cate_id", I(f[1]), "adv_time", t0 + Long.parseLong(f[2]), "adv_title", f[3],
						"adv_image", f[4], "adv_desc", f[5], "adv_phone", f[6], "adv_start", event ? String.valueOf(t0 + Long.parseLong(f[7])) : "",
						"adv_end", event ? String.valueOf(t0 + Long.parseLong(f[8])) : "", "content", f[9]));
				break;
			case "banner": banners.add(row("id", I(f[0]), "adv_img", f[1], "adv_url", f[2])); break;
			case "visitor": visitors.add(row("id", I(f[0]), "vis_uuid", f[1], "password", f[2], "vis_nick", f[3], "vis_channel", "0")); break;
			case "question":
				long t = t0 + Long.parseLong(f[8]);
				answers.add(row("id", I(f[0]), "vis_id", I(f[1]), "exp_id", I(f[2]), "ans_hos_id", I(S(find(doctors, "id", f[2]), "exp_hos_id")),
						"ans_are_pid", I(f[5]), "ans_are_sid", I(f[6]), "ans_dis_kid", I(f[3]), "ans_dis_did", I(f[4]), "ans_sta", f[7],
						"ans_del", "0", "ans_time", t, "pas_name", ""));
				addMessage(I(f[0]), "0", 0, f[9], "", t);
				addMessage(I(f[0]), "2", 0, f[10], "", t + 600);
				break;
			case "message": addMessage(I(f[0]), f[1], 0, f[3], "", t0 + Long.parseLong(f[2])); break;
			case "comment": reviews.add(row("id", I(f[0]), "rev_vis_id", I(f[1]), "rev_art_id", I(f[2]), "rev_time", t0 + Long.parseLong(f[3]),
					"rev_count", I(f[4]), "rev_word", f[5], "rev_art_title", S(find(articles, "id", f[2]), "adv_title"))); break;
			default: throw new IOException("seed.tsv: unknown section " + sec);
			}
		}
	}

	static Map<String, Object> addMessage(int ansId, String source, int type, String text, String image, long time) {
		Map<String, Object> m = row("id", ++seq, "mes_ans_id", ansId, "mes_source", source, "mes_type", type,
				"mes_message", text, "mes_image", image, "mes_time", time);
		messages.add(m);
		return m;
	}

	// ---------------------------------------------------------------- http plumbing
	static void handle(HttpExchange ex) throws IOException {
		try {
			String uri = ex.getRequestURI().toString().replaceFirst("^https?://[^/]*", "");
			int q = uri.indexOf('?');
			String path = (q < 0 ? uri : uri.substring(0, q)).replaceFirst("^/+", "");
			String query = q < 0 ? "" : uri.substring(q + 1);
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			form(query, p);
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] file = null;
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (ct.startsWith("multipart/") && bm.find()) file = multipart(body, bm.group(1), p);
			else form(new String(body, StandardCharsets.UTF_8), p);
			byte[] out;
			String type = "application/json; charset=utf-8";
			synchronized (StubServer.class) {
				if (path.startsWith("api")) {
					softLog.add(ex.getRequestMethod() + " " + uri + "\n" + new String(body, StandardCharsets.ISO_8859_1));
					out = json(row("success", 1001)).getBytes(StandardCharsets.US_ASCII);
				} else if (path.endsWith("index.php")) {
					String r = p.getOrDefault("r", "");
					if (r.contains("?")) r = r.substring(0, r.indexOf('?'));
					String action = r.substring(r.lastIndexOf('/') + 1).toLowerCase();
					if (!r.toLowerCase().contains("api/") && action.equals("article")) {
						type = "text/html; charset=utf-8";
						out = articlePage(p.get("id")).getBytes(StandardCharsets.UTF_8);
					} else {
						out = json(route(action, p, file)).getBytes(StandardCharsets.US_ASCII);
					}
				} else {
					Path f = staticFile(path);
					if (f == null) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
					String n = f.getFileName().toString().toLowerCase();
					type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif" : "application/octet-stream";
					out = Files.readAllBytes(f);
				}
			}
			send(ex, 200, type, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", "{\"success\":1003,\"mes\":\"server error\"}".getBytes());
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** /newaskd/upload/<path>: "uploads/..." from the temporary directory, the rest from stubs/server/upload. */
	static Path staticFile(String path) {
		if (!path.startsWith("newaskd/upload/")) return null;
		String rel = URLDecoder.decode(path.substring("newaskd/upload/".length()), StandardCharsets.UTF_8);
		Path base = rel.startsWith("uploads/") ? tmpRoot : UPLOAD;
		Path f = base.resolve(rel).normalize();
		return f.startsWith(base) && Files.isRegularFile(f) ? f : null;
	}

	static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(dec(k), dec(v));
		}
	}
	static String dec(String s) { try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; } }

	/** Text parts go into p (UTF-8); the bytes of the part with a filename are returned. */
	static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] file = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) file = bytes;
			else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
		return file;
	}

	static String json(Object o) { StringBuilder sb = new StringBuilder(); json(sb, o); return sb.toString(); }
	static void json(StringBuilder sb, Object o) {
		if (o == null) sb.append("null");
		else if (o instanceof Number || o instanceof Boolean) sb.append(o);
		else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { sb.append(sep); json(sb, e.getKey()); sb.append(':'); json(sb, e.getValue()); sep = ","; }
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object e : (List<?>) o) { sb.append(sep); json(sb, e); sep = ","; }
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	// ---------------------------------------------------------------- routes
	static Map<String, Object> ok(Object... kv) { Map<String, Object> m = row("success", 1001); m.putAll(row(kv)); return m; }
	static Map<String, Object> fail(int code, String mes) { return row("success", code, "mes", mes); }
	static Map<String, Object> list(String key, List<Map<String, Object>> rows) {
		if (!rows.isEmpty()) return ok(key, rows);
		Map<String, Object> r = row("success", 1002, key, rows);
		r.putIfAbsent("mes", "没有相关的内容");
		return r;
	}

	/** The visitor with that id, or null when unknown or when a password is sent and does not match. */
	static Map<String, Object> who(String id, String password) {
		Map<String, Object> v = id == null ? null : find(visitors, "id", id.trim());
		return v == null || (password != null && !password.equals(v.get("password"))) ? null : v;
	}

	/** Newest first by timeKey, strictly older than cursor when one is given, PAGE rows. */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, String timeKey, String cursor) {
		long before = cursor == null || !cursor.trim().matches("\\d+") ? Long.MAX_VALUE : Long.parseLong(cursor.trim());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows) if (L(m, timeKey) < before) out.add(m);
		out.sort((a, b) -> L(b, timeKey) != L(a, timeKey) ? Long.compare(L(b, timeKey), L(a, timeKey)) : I(b, "id") - I(a, "id"));
		return new ArrayList<>(out.subList(0, Math.min(PAGE, out.size())));
	}

	static int dept(int disId) { Map<String, Object> d = find(diseases, "id", disId); return d == null || I(d, "dis_pid") == 0 ? disId : I(d, "dis_pid"); }
	/** A city is in the chosen area when the area is none (0), the city itself or its province. */
	static boolean inArea(int city, int are) { Map<String, Object> c = find(areas, "region_id", city); return are == 0 || city == are || c != null && I(c, "parent_id") == are; }
	static boolean treats(Map<String, Object> doctor, int disId) {
		for (Object o : (List<?>) doctor.get("dis")) { int l = (Integer) o; if (l == disId || dept(l) == disId || l == dept(disId)) return true; }
		return false;
	}
	static Map<String, Object> doctorRow(Map<String, Object> d) {
		Map<String, Object> h = find(hospitals, "id", d.get("exp_hos_id"));
		int asked = 0;
		for (Map<String, Object> a : answers) if (I(a, "exp_id") == I(d, "id")) asked++;
		return row("id", d.get("id"), "exp_name", d.get("exp_name"), "exp_level", d.get("exp_level"), "exp_desc", d.get("exp_desc"),
				"exp_introduce", d.get("exp_introduce"), "exp_pic", d.get("exp_pic"), "exp_asknum", asked, "exp_opinion", d.get("exp_opinion"),
				"exp_hos_id", d.get("exp_hos_id"), "exp_del", 0, "hos_name", h == null ? "" : h.get("hos_name"), "hos_phone", h == null ? "" : h.get("hos_phone"));
	}
	static Map<String, Object> disRow(Map<String, Object> d) {
		return row("id", d.get("id"), "dis_name", d.get("dis_name"), "dis_desc", d.get("dis_desc"), "dis_pid", d.get("dis_pid"), "400", hotline);
	}
	static Map<String, Object> mesRow(Map<String, Object> m) {
		Map<String, Object> r = new LinkedHashMap<>(m);
		r.put("mes_time", S(m, "mes_time"));
		return r;
	}
	static List<Map<String, Object>> thread(int ansId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : messages) if (I(m, "mes_ans_id") == ansId) out.add(mesRow(m));
		return out;
	}
	/** A question row of the public list and of My questions: data = [first question, first doctor reply ("" while none)]. */
	static Map<String, Object> answerRow(Map<String, Object> a) {
		Map<String, Object> d = find(doctors, "id", a.get("exp_id"));
		List<Map<String, Object>> msgs = thread(I(a, "id")), data = new ArrayList<>();
		Map<String, Object> reply = null;
		for (Map<String, Object> m : msgs) if (S(m, "mes_source").equals("2")) { reply = m; break; }
		data.add(msgs.get(0));
		data.add(reply != null ? reply : row("id", 0, "mes_ans_id", a.get("id"), "mes_source", "2", "mes_type", 0, "mes_message", "", "mes_image", "", "mes_time", ""));
		return row("id", S(a, "id"), "ids", I(a, "exp_id"), "exp_name", d == null ? "" : d.get("exp_name"), "exp_level", d == null ? "" : d.get("exp_level"),
				"exp_pic", d == null ? "" : d.get("exp_pic"), "ans_time", S(a, "ans_time"), "ans_sta", S(a, "ans_sta"), "ans_del", S(a, "ans_del"),
				"mes_message", msgs.get(0).get("mes_message"), "data", data);
	}
	static Map<String, Object> articleRow(Map<String, Object> a) {
		return row("id", a.get("id"), "adv_cate_id", a.get("adv_cate_id"), "adv_time", S(a, "adv_time"), "adv_title", a.get("adv_title"),
				"adv_image", a.get("adv_image"), "adv_desc", a.get("adv_desc"), "adv_phone", a.get("adv_phone"), "adv_start", a.get("adv_start"), "adv_end", a.get("adv_end"));
	}
	static Map<String, Object> reviewRow(Map<String, Object> r) {
		Map<String, Object> a = find(articles, "id", r.get("rev_art_id"));
		return row("id", r.get("id"), "rev_word", r.get("rev_word"), "rev_time", S(r, "rev_time"), "rev_art_title", r.get("rev_art_title"),
				"rev_count", S(r, "rev_count"), "rev_art_id", S(r, "rev_art_id"), "adv_cate_id", a == null ? "1" : S(a, "adv_cate_id"),
				"vis_nick", S(find(visitors, "id", r.get("rev_vis_id")), "vis_nick"));
	}

	static Map<String, Object> route(String action, Map<String, String> p, byte[] file) throws IOException {
		Map<String, Object> v;
		List<Map<String, Object>> rows = new ArrayList<>();
		switch (action) {
		case "login": {
			String uuid = p.getOrDefault("Vistor[vis_uuid]", "");
			v = uuid.isEmpty() ? null : find(visitors, "vis_uuid", uuid);
			if (v == null) {
				v = row("id", ++seq, "vis_uuid", uuid, "password", Long.toHexString(new Random().nextLong() & Long.MAX_VALUE));
				visitors.add(v);
			}
			for (Map.Entry<String, String> e : p.entrySet())
				if (e.getKey().startsWith("Vistor[") && !e.getKey().equals("Vistor[vis_uuid]")) v.put(e.getKey().substring(7, e.getKey().length() - 1), e.getValue());
			return ok("id", v.get("id"), "password", v.get("password"), "channel", S(v, "vis_channel"));
		}
		case "area": return ok("message", areas);
		case "disease":
			for (Map<String, Object> d : diseases) if (I(d, "dis_pid") == 0) rows.add(row("id", d.get("id"), "dis_name", d.get("dis_name"),
					"dis_desc", d.get("dis_desc"), "dis_time", 0, "dis_del", 0, "dis_pid", 0));
			return ok("message", rows);
		case "diseases": {
			int id = I(p.getOrDefault("dis_id", ""));
			for (Map<String, Object> d : diseases)
				if (id == 0 ? I(d, "dis_pid") == 0 : I(d, "id") == id || I(d, "dis_pid") == id) rows.add(disRow(d));
			return list("message", rows);
		}
		case "getanswer": {
			int id = I(p.getOrDefault("hos[dis_id]", "")), are = I(p.getOrDefault("hos[are_id]", ""));
			List<Map<String, Object>> match = new ArrayList<>();
			for (Map<String, Object> a : answers)
				if (S(a, "ans_del").equals("0") && (I(a, "ans_dis_did") == id || I(a, "ans_dis_kid") == id) && inArea(I(a, "ans_are_sid"), are)) match.add(a);
			for (Map<String, Object> a : page(match, "ans_time", p.get("hos[time]"))) rows.add(answerRow(a));
			return list("message", rows);
		}
		case "doctor_list": {
			int id = I(p.getOrDefault("hos[dis_id]", "")), are = I(p.getOrDefault("hos[are_id]", ""));
			for (Map<String, Object> d : doctors)
				if ((id == 0 || treats(d, id)) && inArea(I(find(hospitals, "id", d.get("exp_hos_id")), "region"), are)) rows.add(doctorRow(d));
			int from = Math.min(rows.size(), (Math.max(I(p.getOrDefault("hos[page]", "1")), 1) - 1) * PAGE);
			return list("message", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE))));
		}
		case "doctor": {
			Map<String, Object> d = find(doctors, "id", I(p.getOrDefault("doctor_id", "")));
			if (d == null) return row("success", 1002, "message", rows, "hosarr", rows, "mes", "没有相关的专家");
			Map<String, Object> h = find(hospitals, "id", d.get("exp_hos_id"));
			if (h != null) rows.add(row("id", h.get("id"), "hos_name", h.get("hos_name"), "hos_phone", h.get("hos_phone"), "hos_desc", h.get("hos_desc")));
			return ok("message", List.of(doctorRow(d)), "hosarr", rows);
		}
		case "answer_dis": {
			Map<String, Object> d = find(doctors, "id", I(p.getOrDefault("doctor_id", "")));
			if (d != null) for (Object o : (List<?>) d.get("dis")) {
				Map<String, Object> dis = find(diseases, "id", o);
				if (dis != null) rows.add(row("id", dis.get("id"), "dis_name", dis.get("dis_name"), "dis_pid", dis.get("dis_pid")));
			}
			return list("message", rows);
		}
		case "sendanswer": return sendAnswer(p, file);
		case "answe_detailed": {
			if (who(p.get("ans[vis_id]"), p.get("ans[vis_pas]")) == null) return fail(1003, "用户验证失败");
			Map<String, Object> a = find(answers, "id", I(p.getOrDefault("ans[answer_id]", "")));
			if (a == null) return fail(1002, "问题不存在");
			Map<String, Object> d = find(doctors, "id", a.get("exp_id"));
			return ok("answer_id", S(a, "id"), "doctor", d == null ? List.of() : List.of(doctorRow(d)),
					"answer_detailed", List.of(row("ans_hos_id", S(a, "ans_hos_id"), "ans_are_pid", S(a, "ans_are_pid"), "ans_are_sid", S(a, "ans_are_sid"),
							"ans_dis_kid", S(a, "ans_dis_kid"), "ans_dis_did", S(a, "ans_dis_did"), "ans_sta", S(a, "ans_sta"), "ans_del", S(a, "ans_del"))),
					"message", thread(I(a, "id")));
		}
		case "user_answer": {
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> a : answers) if (I(a, "vis_id") == I(v, "id") && S(a, "ans_del").equals("0")) mine.add(a);
			for (Map<String, Object> a : page(mine, "ans_time", p.get("time"))) rows.add(answerRow(a));
			Map<String, Object> r = list("message", rows);
			r.put("mes", rows);
			return r;
		}
		case "delanswer":
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			for (Map<String, Object> a : answers)
				if (I(a, "vis_id") == I(v, "id") && (p.getOrDefault("id", "").isEmpty() || S(a, "id").equals(p.get("id")))) a.put("ans_del", "1");
			return ok();
		case "article": {
			int cate = I(p.getOrDefault("adv_cate_id", ""));
			List<Map<String, Object>> match = new ArrayList<>();
			for (Map<String, Object> a : articles) if (I(a, "adv_cate_id") == cate) match.add(a);
			for (Map<String, Object> a : page(match, "adv_time", p.get("time"))) rows.add(articleRow(a));
			return ok("message", rows); // 1001 even when empty: the events list counts any other code as a failure
		}
		case "article_banner": return list("message", banners);
		case "review": {
			if ((v = who(p.get("Review[rev_vis_id]"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			Map<String, Object> a = find(articles, "id", I(p.getOrDefault("Review[rev_art_id]", "")));
			if (a == null) return fail(1002, "文章不存在");
			String title = p.getOrDefault("Review[rev_art_title]", "");
			reviews.add(row("id", ++seq, "rev_vis_id", v.get("id"), "rev_art_id", a.get("id"), "rev_time", now(), "rev_count", 0,
					"rev_word", p.getOrDefault("Review[rev_word]", ""), "rev_art_title", title.isEmpty() || title.equals("null") ? a.get("adv_title") : title));
			return ok("mes", "评论成功");
		}
		case "getcomment": { // a public list: the ids sent along are not checked
			List<Map<String, Object>> match = new ArrayList<>();
			for (Map<String, Object> r : reviews) if (S(r, "rev_art_id").equals(p.getOrDefault("article_id", "").trim())) match.add(r);
			for (Map<String, Object> r : page(match, "rev_time", p.get("time"))) rows.add(reviewRow(r));
			return list("mes", rows);
		}
		case "getpraise": {
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			Map<String, Object> r = find(reviews, "id", I(p.getOrDefault("review_id", "")));
			if (r == null) return fail(1002, "评论不存在");
			if (!praises.add(v.get("id") + ":" + r.get("id"))) return fail(1002, "您已经顶过");
			r.put("rev_count", I(r, "rev_count") + 1);
			return ok("mes", "点赞成功", "rev_count", S(r, "rev_count"));
		}
		case "collect": {
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			Map<String, Object> a = find(articles, "id", I(p.getOrDefault("article_id", "")));
			if (a == null) return fail(1002, "文章不存在");
			for (Map<String, Object> c : collects) if (c.get("vis_id").equals(v.get("id")) && c.get("art_id").equals(a.get("id"))) return fail(1002, "您已经收藏过了");
			collects.add(row("id", ++seq, "vis_id", v.get("id"), "art_id", a.get("id"), "time", now()));
			return ok("mes", "收藏成功");
		}
		case "getcollect": {
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			for (Map<String, Object> c : page(mine(collects, v), "time", p.get("time"))) {
				Map<String, Object> a = find(articles, "id", c.get("art_id"));
				rows.add(row("id", S(c, "id"), "adv_title", a.get("adv_title"), "time", S(c, "time"), "adv_cate_id", S(a, "adv_cate_id"), "ids", S(a, "id")));
			}
			return list("mes", rows);
		}
		case "getusercomment": {
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			for (Map<String, Object> r : page(mine(reviews, v), "rev_time", p.get("time"))) rows.add(reviewRow(r));
			return list("mes", rows);
		}
		case "sendsport": {
			if ((v = who(p.get("sport[user_id]"), p.get("sport[password]"))) == null) return fail(1003, "用户验证失败");
			Map<String, Object> a = find(articles, "id", I(p.getOrDefault("sport[article_id]", "")));
			if (a == null || I(a, "adv_cate_id") != 3) return fail(1002, "活动不存在");
			if (now() <= Long.parseLong(S(a, "adv_start")) || now() >= Long.parseLong(S(a, "adv_end"))) return fail(1002, "不在报名时间内");
			for (Map<String, Object> s : sports) if (s.get("vis_id").equals(v.get("id")) && s.get("art_id").equals(a.get("id"))) return fail(1002, "您已经报过名了");
			sports.add(row("id", ++seq, "vis_id", v.get("id"), "art_id", a.get("id"), "name", p.getOrDefault("sport[name]", ""),
					"phone", p.getOrDefault("sport[phone]", ""), "time", now()));
			return ok("mes", "报名成功");
		}
		case "getsport": { // id = the article id (the screen opens it and deletes by it)
			if ((v = who(p.get("user_id"), p.get("password"))) == null) return fail(1003, "用户验证失败");
			for (Map<String, Object> s : page(mine(sports, v), "time", p.get("time"))) {
				Map<String, Object> a = find(articles, "id", s.get("art_id"));
				rows.add(row("id", S(a, "id"), "adv_title", a.get("adv_title"), "time", S(s, "time"), "adv_phone", a.get("adv_phone"),
						"adv_start", a.get("adv_start"), "adv_end", a.get("adv_end"), "sport_id", S(s, "id")));
			}
			return list("mes", rows);
		}
		case "delcollect": return delete(collects, "id", p);
		case "delcomment": return delete(reviews, "id", p);
		case "delsport": return delete(sports, "art_id", p);
		default: return fail(1002, "unknown route " + action);
		}
	}

	static List<Map<String, Object>> mine(List<Map<String, Object>> rows, Map<String, Object> v) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> m : rows) if (v.get("id").equals(m.get(m.containsKey("vis_id") ? "vis_id" : "rev_vis_id"))) out.add(m);
		return out;
	}

	/** Deletes the visitor's row whose key equals id, or all the visitor's rows when id is missing or empty. */
	static Map<String, Object> delete(List<Map<String, Object>> rows, String key, Map<String, String> p) {
		Map<String, Object> v = who(p.get("user_id"), p.get("password"));
		if (v == null) return fail(1003, "用户验证失败");
		String id = p.getOrDefault("id", "").trim();
		rows.removeIf(m -> mine(List.of(m), v).size() == 1 && (id.isEmpty() || S(m, key).equals(id)));
		return ok();
	}

	/** Sendanswer: no Listans[id] = a new question (15-minute limit), else a follow-up; a file part makes it a picture message. */
	static Map<String, Object> sendAnswer(Map<String, String> p, byte[] file) throws IOException {
		Map<String, Object> v = who(p.get("Listans[lis_vis_id]"), null);
		if (v == null) return fail(1003, "用户验证失败");
		Map<String, Object> a;
		String ansId = p.getOrDefault("Listans[id]", "").trim();
		if (ansId.isEmpty() || ansId.equals("null")) {
			for (Map<String, Object> old : answers)
				if (I(old, "vis_id") == I(v, "id") && now() - L(old, "ans_time") < 15 * 60) return fail(1004, "15分钟内只允许提问一次");
			int kid = I(p.getOrDefault("Listans[lis_dis_kid]", "")), did = I(p.getOrDefault("Listans[lis_dis_did]", ""));
			Map<String, Object> d = find(doctors, "id", I(p.getOrDefault("Listans[lis_exp_id]", "")));
			for (Map<String, Object> c : doctors) if (d == null && treats(c, did)) d = c;
			for (Map<String, Object> c : doctors) if (d == null && treats(c, kid)) d = c;
			if (d == null) d = doctors.get(0);
			int hos = I(p.getOrDefault("Listans[lis_hos_id]", ""));
			a = row("id", ++seq, "vis_id", v.get("id"), "exp_id", d.get("id"), "ans_hos_id", hos > 0 ? hos : d.get("exp_hos_id"),
					"ans_are_pid", I(p.getOrDefault("Listans[lis_are_pid]", "")), "ans_are_sid", I(p.getOrDefault("Listans[lis_are_sid]", "")),
					"ans_dis_kid", kid, "ans_dis_did", did, "ans_sta", "0", "ans_del", "0", "ans_time", now(), "pas_name", p.getOrDefault("Listans[lis_pas_name]", ""));
			answers.add(a);
		} else {
			a = find(answers, "id", I(ansId));
			if (a == null) return fail(1002, "问题不存在");
			if (I(a, "vis_id") != I(v, "id")) return fail(1003, "用户验证失败");
		}
		String image = "";
		if (file != null) {
			String ext = file.length > 1 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8 ? "jpg" : file.length > 1 && (file[0] & 0xff) == 0x89 ? "png"
					: file.length > 1 && file[0] == 'G' && file[1] == 'I' ? "gif" : "bin";
			image = "uploads/" + System.currentTimeMillis() + "_" + (seq + 1) + "." + ext;
			Files.write(tmpRoot.resolve(image), file);
		}
		int type = file != null ? 1 : I(p.getOrDefault("Listans[mes_type]", ""));
		Map<String, Object> m = addMessage(I(a, "id"), p.getOrDefault("Listans[mes_source]", "1"), type, p.getOrDefault("Listans[mes_message]", ""), image, now());
		return ok("id", a.get("id"), "doctor_id", a.get("exp_id"), "lis_mes_id", m.get("mes_time") + String.format("%06d", I(m, "id")));
	}

	static String articlePage(String id) {
		Map<String, Object> a = id == null ? null : find(articles, "id", id.trim());
		String body = a == null ? "<p>文章不存在</p>" : "<h3>" + esc(S(a, "adv_title")) + "</h3><p>"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(L(a, "adv_time") * 1000)) + "</p><img src=\"/newaskd/upload/"
				+ esc(S(a, "adv_image")) + "\"><p>" + esc(S(a, "content")) + "</p>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (a == null ? "" : esc(S(a, "adv_title")))
				+ "</title></head><body>" + body + "</body></html>";
	}
	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
}
