/*
 * Runs an in-memory imitation of the app's server. start() reads the seed and turns its lists into
 * table rows, with times counted back from now, and only then starts listening, so port() and
 * stop() work only on the instance it returns. handle() passes each do.php request to read(),
 * which merges the query, urlencoded or multipart fields into one Req. dispatch() then picks a
 * branch by op (and by ac where two ops share a name) and builds a Row that is written out as
 * JSON; any other path is looked up as an image, with 404 when nothing is found. Request handling
 * and the public accessors read the tables, stored files and the one nextId counter (shared by the
 * generated ids and the upload names) while holding the instance's monitor. An op set through
 * failOp() is answered with HTTP 500 before dispatch, so that request changes no state.
 */
package com.jallenor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's HTTP backend (test code, not the app): the real server can't be had.
 * A small server on the JDK's com.sun.net.httpserver, on 127.0.0.1 and a free port, state in
 * memory, seeded from seed.json beside this file. The app's URLs name other hosts; the caller
 * points the JVM's http.proxyHost/http.proxyPort at {@link #port()}, so requests arrive here in
 * absolute form. POST/GET .../do.php?ac=... is answered in JSON (envelope errno/errmsg plus the
 * fields the app's beans read, dispatched on ac and op); any other path ending in up/... (uploads)
 * or seed/... (seed pictures) is served as an image, whatever the host.
 *
 * Tables (see {@link #table(String)}): users, albums, pics, clicks, comments, doings, events,
 * members, eventcomments, friends, requests, blacklist, reports, notices, rp, hearts, hellos, sms,
 * creditlog, creditorders, moneylog, exchanges, tasksteps, rebateorders, judged (passalbum and
 * ignorealbum, one row per judge and album).
 */
public class Backend implements HttpHandler {

	static final String IMG = "http://img.backend.example/";
	private static final int PAGE = 20;

	/** One record: a JSON object with typed getters. */
	@SuppressWarnings("serial")
	static class Row extends LinkedHashMap<String, Object> {
		Row with(String k, Object v) {
			put(k, v);
			return this;
		}

		String s(String k) {
			Object v = get(k);
			return v == null ? "" : v.toString();
		}

		int i(String k) {
			return num(get(k));
		}
	}

	/** One request: ac, op and the form, query and multipart fields. */
	private static class Req {
		String ac = "", op = "";
		Map<String, String> p = new HashMap<String, String>();
		byte[] file;
		String fileName = "";

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k) {
			return num(p.get(k));
		}

		boolean has(String k) {
			return p.containsKey(k) && !p.get(k).isEmpty();
		}
	}

	private HttpServer server;
	private final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private Map<String, Object> seed;
	private int nextId = 1000;
	private volatile String failOp;

	// ---------------------------------------------------------------- public API

	/** Loads the seed and starts serving on 127.0.0.1 and a free port. */
	public static Backend start() {
		try {
			Backend b = new Backend();
			b.load();
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			b.server.createContext("/", b);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Until called again with null, requests with this op are answered with HTTP 500 (a failing server). */
	public void failOp(String op) {
		failOp = op;
	}

	/** A copy of one table's rows (names in the class comment) or of a seed catalog (eventcat ...). */
	public synchronized List<Map<String, Object>> table(String name) {
		return new ArrayList<Map<String, Object>>(seed.get(name) instanceof List ? cat(name) : t(name));
	}

	public List<Map<String, Object>> users() {
		return table("users");
	}

	public List<Map<String, Object>> albums() {
		return table("albums");
	}

	public List<Map<String, Object>> events() {
		return table("events");
	}

	public List<Map<String, Object>> comments() {
		return table("comments");
	}

	/** The user with this login name, or null. */
	public synchronized Map<String, Object> user(String username) {
		return find("users", "username", username);
	}

	/** The bytes served at an image URL (an upload or a seed picture), or null. */
	public synchronized byte[] file(String url) {
		return image(URI.create(url).getPath());
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			if (path.endsWith("/do.php")) {
				Req r = read(ex);
				if (r.op.equals(failOp))
					throw new IOException("failing op " + r.op);
				Row reply;
				synchronized (this) {
					reply = dispatch(r);
				}
				out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (this) {
					out = image(path);
				}
				if (out == null) {
					code = 404;
					out = new byte[0];
				} else {
					type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		form(r.p, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
		} else {
			form(r.p, new String(body, StandardCharsets.ISO_8859_1));
		}
		r.ac = r.s("ac");
		r.op = r.s("op");
		return r;
	}

	private static void form(Map<String, String> p, String raw) throws IOException {
		if (raw == null || raw.isEmpty())
			return;
		for (String kv : raw.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			if (!k.isEmpty())
				p.put(decode(k), decode(v));
		}
	}

	/** Percent-escapes and raw bytes alike are read as UTF-8. */
	private static String decode(String s) throws IOException {
		return new String(URLDecoder.decode(s, "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static void multipart(Req r, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				r.file = data;
				r.fileName = fileName;
			} else if (name != null) {
				r.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int k = head.indexOf(" " + key + "=\"");
		if (k < 0)
			k = head.indexOf(";" + key + "=\"");
		if (k < 0)
			return null;
		int s = k + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0)
			return -1;
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	/** Uploads are kept under up/, seed pictures are drawn on demand under seed/. */
	private byte[] image(String path) {
		// The package the version entry names (appupdate's address) is served as a stand-in file.
		if (path.endsWith(".apk") && String.valueOf(obj("version").get("address")).endsWith(path))
			return ("stand-in package " + obj("version").get("versioncode")).getBytes(StandardCharsets.UTF_8);
		int k = path.lastIndexOf("/up/");
		if (k >= 0)
			return files.get(path.substring(k + 1));
		k = path.lastIndexOf("/seed/");
		if (k < 0 || !path.endsWith(".png"))
			return null;
		String key = path.substring(k + 1);
		if (!files.containsKey(key)) {
			try {
				BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
				for (int x = 0; x < 64; x++)
					for (int y = 0; y < 64; y++)
						img.setRGB(x, y, rgb);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ImageIO.write(img, "png", bos);
				files.put(key, bos.toByteArray());
			} catch (IOException e) {
				return null;
			}
		}
		return files.get(key);
	}

	/** Keeps an upload (each image of a zip, or the file itself) and returns the stored paths. */
	private List<String> store(Req r) {
		List<String> paths = new ArrayList<String>();
		if (r.file == null || r.file.length == 0)
			return paths;
		if (r.file.length > 2 && r.file[0] == 'P' && r.file[1] == 'K') {
			try {
				ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.file));
				ZipEntry e;
				while ((e = zip.getNextEntry()) != null)
					if (!e.isDirectory())
						paths.add(keep(readAll(zip), e.getName()));
				return paths;
			} catch (IOException e) {
				paths.clear();
			}
		}
		paths.add(keep(r.file, r.fileName));
		return paths;
	}

	private String keep(byte[] data, String name) {
		String ext = name.toLowerCase().endsWith(".png") ? "png" : name.toLowerCase().endsWith(".gif") ? "gif" : "jpg";
		String path = "up/" + id() + "." + ext;
		files.put(path, data);
		return path;
	}

	// ---------------------------------------------------------------- seed and helpers

	@SuppressWarnings("unchecked")
	private void load() throws IOException {
		String rel = "stubs/backend/com/jallenor/backend/seed.json";
		File f = new File(System.getProperty("basedir", "."), rel);
		if (!f.exists())
			f = new File(System.getProperty("user.dir"), rel);
		seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		int now = now();
		for (String name : new String[] { "users", "albums", "comments", "doings", "events", "rebateorders" }) {
			for (Object o : (List<Object>) seed.remove(name)) {
				Row row = new Row();
				row.putAll((Map<String, Object>) o);
				int ago = num(row.remove("ago"));
				for (String k : new String[] { "dateline", "lastlogin", "updatetime" })
					row.put(k, now - ago);
				if (row.containsKey("lasts"))
					row.put("deadtime", now + num(row.remove("lasts")));
				List<Object> pics = (List<Object>) row.remove("pics");
				for (Object pic : pics == null ? Collections.emptyList() : pics)
					t("pics").add(pic(row.i("albumid"), row.i("uid"), pic.toString(), 0, 0, row.i("dateline")));
				List<Object> clicks = (List<Object>) row.remove("clicks");
				for (Object uid : clicks == null ? Collections.emptyList() : clicks)
					t("clicks").add(new Row().with("albumid", row.i("albumid")).with("uid", num(uid)).with("dateline", now));
				List<Object> members = (List<Object>) row.remove("members");
				for (Object uid : members == null ? Collections.emptyList() : members)
					t("members").add(new Row().with("eventid", row.i("eventid")).with("uid", num(uid)).with("status", 1).with("dateline", now));
				t(name).add(row);
			}
		}
		for (Object o : (List<Object>) seed.remove("friends")) {
			List<Object> pair = (List<Object>) o;
			t("friends").add(new Row().with("uid", num(pair.get(0))).with("fuid", num(pair.get(1))).with("dateline", now));
		}
		for (Object o : (List<Object>) seed.remove("requests")) {
			List<Object> pair = (List<Object>) o;
			t("requests").add(new Row().with("uid", num(pair.get(0))).with("tid", num(pair.get(1))).with("eid", 0).with("dateline", now));
		}
	}

	/** A catalog list of the seed (eventcat, eventtype, banners, topics, goods ...). */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> cat(String name) {
		return (List<Map<String, Object>>) seed.get(name);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> obj(String name) {
		return (Map<String, Object>) seed.get(name);
	}

	private Map<String, Object> catItem(String name, String key, Object value) {
		for (Map<String, Object> m : cat(name))
			if (String.valueOf(m.get(key)).equals(String.valueOf(value)))
				return m;
		return null;
	}

	private List<Row> t(String name) {
		List<Row> l = tables.get(name);
		if (l == null)
			tables.put(name, l = new ArrayList<Row>());
		return l;
	}

	private Row find(String table, String key, Object value) {
		for (Row r : t(table))
			if (r.s(key).equals(String.valueOf(value)))
				return r;
		return null;
	}

	private List<Row> where(String table, String key, Object value) {
		List<Row> l = new ArrayList<Row>();
		for (Row r : t(table))
			if (r.s(key).equals(String.valueOf(value)))
				l.add(r);
		return l;
	}

	static int num(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return o == null ? 0 : (int) Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(Object o) {
		try {
			return o == null ? Double.NaN : Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private int id() {
		return ++nextId;
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Today's midnight (local time) on the same clock as now(). */
	private static int midnight() {
		int now = now();
		return now - (now + java.util.TimeZone.getDefault().getOffset(now * 1000L) / 1000) % 86400;
	}

	private static String url(String path) {
		return path == null || path.isEmpty() ? "" : IMG + path;
	}

	private static String yuan(int cents) {
		return String.format("%.2f", cents / 100.0);
	}

	private static Row ok() {
		return new Row().with("errno", 0).with("errmsg", "ok");
	}

	private static Row err(int code, String msg) {
		return new Row().with("errno", code).with("errmsg", msg);
	}

	private static <T> List<T> list() {
		return new ArrayList<T>();
	}

	/** Newest first by key; on refresh=no with a positive key param, only rows below it; one page. */
	private static List<Row> page(List<Row> rows, Req r, final String key, String param) {
		Collections.reverse(rows); // ties: the one stored last first
		Collections.sort(rows, new Comparator<Row>() {
			public int compare(Row a, Row b) {
				return b.i(key) - a.i(key);
			}
		});
		List<Row> out = new ArrayList<Row>();
		int below = r.i(param);
		for (Row row : rows)
			if (!("no".equals(r.s("refresh")) && below > 0 && row.i(key) >= below) && out.size() < PAGE)
				out.add(row);
		return out;
	}

	/** On refresh=yes with a positive key param (a pull at the top), only the rows above it. */
	private static List<Row> newer(List<Row> rows, Req r, String key, String param) {
		List<Row> out = new ArrayList<Row>();
		for (Row row : rows)
			if (!"yes".equals(r.s("refresh")) || r.i(param) <= 0 || row.i(key) > r.i(param))
				out.add(row);
		return out;
	}

	// ---------------------------------------------------------------- dispatch

	private Row dispatch(Req r) {
		int uid = r.i("uid");
		Row me = user(uid), asker = r.has("myid") ? user(r.i("myid")) : me;
		if (asker != null && r.has("lat") && r.has("lng")) {
			asker.put("lat", dbl(r.s("lat")));
			asker.put("lng", dbl(r.s("lng")));
		}
		if ("appregister".equals(r.ac))
			return register(r);
		if ("applogin".equals(r.ac))
			return login(r);
		boolean event = "appevent".equals(r.ac), money = "appmoney".equals(r.ac);
		String op = r.op;
		// ac=app
		if ("report".equals(op)) {
			t("reports").add(new Row().with("uid", uid).with("idtype", r.s("idtype")).with("reportuid", r.i("reportuid"))
					.with("reason", r.s("reason")).with("dateline", now()));
			return ok().with("errmsg", "举报成功");
		}
		if ("blacklist".equals(op)) {
			if (!blocked(uid, r.i("tid")))
				t("blacklist").add(new Row().with("uid", uid).with("tid", r.i("tid")).with("dateline", now()));
			return ok().with("errmsg", "已加入黑名单");
		}
		if ("deleteblack".equals(op)) {
			t("blacklist").remove(blackRow(uid, r.i("tid")));
			return ok().with("errmsg", "已移出黑名单");
		}
		if ("getsimpleinfo".equals(op) || "imlogin".equals(op) || "loadingim".equals(op)) {
			Row u = user("loadingim".equals(op) ? r.i("tid") : uid);
			return u == null ? err(1001, "用户不存在") : registerStatus(u);
		}
		if ("doing".equals(op)) {
			List<Row> out = list();
			for (Row d : page(newer(t("doings"), r, "doid", "doid"), r, "doid", "doid"))
				out.add(doingJson(d));
			return ok().with("doing", out);
		}
		if ("friend".equals(op)) {
			List<Row> links = list();
			for (Row f : t("friends"))
				if (f.i("uid") == uid || f.i("fuid") == uid)
					links.add(f);
			List<Row> out = list();
			for (Row f : page(newer(links, r, "dateline", "dateline"), r, "dateline", "dateline"))
				out.add(userJson(user(f.i("uid") == uid ? f.i("fuid") : f.i("uid")), uid).with("dateline", f.i("dateline")));
			return ok().with("friend", out);
		}
		if ("requestfriend".equals(op)) {
			int myid = r.i("myid");
			List<Row> out = list();
			for (Row q : where("requests", "tid", myid))
				out.add(userJson(user(q.i("uid")), myid).with("isrequest", 1).with("eid", q.i("eid"))
						.with("dateline", q.i("dateline")).with("note", "请求加你为好友"));
			return ok().with("friend", out);
		}
		if ("notice".equals(op)) {
			List<Row> out = list();
			for (Row n : page(where("notices", "uid", uid), r, "dateline", "dateline")) {
				Row from = user(n.i("authorid"));
				out.add(userJson(from, uid).with("authorid", n.i("authorid")).with("author", name(from)).with("type", n.s("type"))
						.with("note", n.s("note")).with("albumid", n.i("albumid")).with("dateline", n.i("dateline")));
				n.put("isnew", 0);
			}
			return ok().with("friend", out);
		}
		if ("addinfo".equals(op)) {
			if (me == null)
				return err(1001, "用户不存在");
			setInfo(me, r.s("key"), r.s("value"));
			return ok();
		}
		if ("addinfoplus".equals(op))
			return addInfoPlus(r, me);
		if ("info".equals(op)) {
			Row u = user(uid);
			if (u == null)
				return err(1001, "用户不存在");
			int myid = r.i("myid");
			Row out = ok();
			out.putAll(userJson(u, myid));
			out.with("hinotes", seed.get("hinotes")); // greeting presets; the app splits the array's text on quotes
			// isfriend 1: friends; 0/-1: myid asked uid; -1/0: uid asked myid (the profile's buttons).
			return out.with("isfriendstr", friends(myid, uid) ? "好友" : request(myid, uid) != null ? "等待验证"
					: request(uid, myid) != null ? "通过验证" : "加为好友");
		}
		if ("addfriend".equals(op))
			return addFriend(r.i("myid"), uid, r.i("eid"));
		if ("friendids".equals(op))
			return ok().with("friend", friendIds(uid));
		if ("appupdate".equals(op)) {
			Map<String, Object> v = obj("version");
			// Builds older than versioncode are offered the update (1); older than forcecode must take it (2).
			boolean old = r.i("versionCode") < num(v.get("versioncode"));
			return ok().with("status", r.i("versionCode") < num(v.get("forcecode")) ? 2 : old ? 1 : 0).with("address", old ? v.get("address") : "").with("plu", old ? v.get("plu") : "");
		}
		if ("addavatar".equals(op)) {
			List<String> paths = store(r);
			if (me == null || paths.isEmpty())
				return err(1, "上传失败");
			me.put("avatarfile", paths.get(0));
			return ok().with("photo", url(paths.get(0)));
		}
		// appalbum
		if ("getalbumbyaid".equals(op)) {
			Row a = find("albums", "albumid", r.i("albumid"));
			return a == null ? err(1, "图集不存在") : ok().with("album", albumJson(a, uid));
		}
		if ("getphotos".equals(op) || "getshaishai".equals(op)) {
			List<Row> pics = list();
			Row e = find("events", "eventid", r.i("eventid"));
			for (Row p : t("pics"))
				if (r.has("eventid") ? p.i("eventid") == r.i("eventid")
						: p.i("uid") == uid && ("getshaishai".equals(op) || p.i("albumid") == 0 && p.i("taskid") == 0))
					pics.add(p);
			List<Row> out = list();
			for (Row p : page(pics, r, "dateline", "-"))
				out.add(picJson(p));
			return ok().with("reward", e == null ? 0 : e.i("reward")).with("rewardpic", "").with("piclist", out);
		}
		if ("uploadalbum".equals(op)) {
			List<String> paths = store(r);
			if (me == null || paths.isEmpty())
				return err(1, "上传失败");
			int aid = id();
			t("albums").add(new Row().with("albumid", aid).with("uid", uid).with("albumname", r.s("albumname")).with("sid", r.i("sid"))
					.with("classid", r.p.containsKey("classid") ? classid(r) : 0).with("dateline", now()).with("updatetime", now()).with("passed", 0).with("ignored", 0));
			for (String p : paths)
				t("pics").add(pic(aid, uid, p, 0, 0, now()));
			return ok().with("albumid", aid).with("photo", url(paths.get(0)));
		}
		if ("photoupload".equals(op)) {
			List<String> paths = store(r);
			if (me == null || paths.isEmpty())
				return err(1, "上传失败");
			for (String p : paths)
				t("pics").add(pic(0, uid, p, r.i("eventid"), r.i("taskid"), now()).with("title", r.s("albumname")));
			if (r.has("taskid")) {
				int step = 1;
				while (step < 3 && stepDone(uid, r.i("taskid"), step))
					step++;
				t("tasksteps").add(new Row().with("uid", uid).with("taskid", r.i("taskid")).with("step", step).with("pkg", "")
						.with("pic", paths.get(0)).with("dateline", now()));
			}
			return ok().with("photo", url(paths.get(0)));
		}
		if ("clickalbum".equals(op)) {
			Row a = find("albums", "albumid", r.i("albumid"));
			if (a == null)
				return err(1, "图集不存在");
			Row c = null;
			for (Row x : where("clicks", "albumid", a.i("albumid")))
				if (x.i("uid") == uid)
					c = x;
			if (c != null) {
				t("clicks").remove(c);
				return ok().with("errmsg", "已取消");
			}
			t("clicks").add(new Row().with("albumid", a.i("albumid")).with("uid", uid).with("dateline", now()));
			notice(a.i("uid"), uid, "albumclick", "赞了你的晒图", a.i("albumid"));
			return ok().with("errmsg", "点赞成功");
		}
		if ("ignorealbum".equals(op) || "passalbum".equals(op)) {
			Row a = find("albums", "albumid", r.i("albumid"));
			if (a == null)
				return err(1, "图集不存在");
			// Each judge sees an album once; passes are counted on the album.
			t("judged").add(new Row().with("uid", uid).with("albumid", a.i("albumid")).with("op", op).with("dateline", now()));
			if ("passalbum".equals(op)) {
				a.put("passed", a.i("passed") + 1);
				if (r.i("classid") > 0)
					a.put("classid", r.i("classid"));
				notice(a.i("uid"), uid, "albumpass", "你的鉴定图文已通过审核", a.i("albumid"));
			}
			return ok();
		}
		if ("deletealbum".equals(op)) {
			Row a = find("albums", "albumid", r.i("aid"));
			if (a == null || a.i("uid") != uid)
				return err(1, "无权删除");
			t("albums").remove(a);
			t("pics").removeAll(where("pics", "albumid", a.i("albumid")));
			return ok().with("errmsg", "删除成功");
		}
		if ("deletepic".equals(op)) {
			Row p = find("pics", "picid", r.i("pid"));
			if (p == null || p.i("uid") != uid)
				return err(1, "无权删除");
			t("pics").remove(p);
			return ok().with("errmsg", "删除成功");
		}
		if ("getalbumclick".equals(op)) {
			List<Row> out = list();
			for (Row c : where("clicks", "albumid", r.i("albumid")))
				out.add(userJson(user(c.i("uid")), uid));
			return ok().with("clicklist", out);
		}
		// appcomment and appevent comments
		if ("comment".equals(op) && event) {
			Row e = find("events", "eventid", r.i("id"));
			if (e == null || me == null)
				return err(1, "活动不存在");
			if (member(e.i("eventid"), uid) == null)
				return err(1, "评论需参加当前活动！");
			t("eventcomments").add(new Row().with("cid", id()).with("eventid", e.i("eventid")).with("authorid", uid)
					.with("message", r.s("message")).with("dateline", now()));
			return ok().with("errmsg", "评论成功");
		}
		if ("getcomment".equals(op) && event) {
			List<Row> out = list();
			for (Row c : page(where("eventcomments", "eventid", r.i("id")), r, "dateline", "dateline"))
				out.add(commentJson(c));
			return ok().with("list", out);
		}
		if ("comment".equals(op))
			return comment(r, me);
		if ("getcomment".equals(op)) {
			List<Row> out = list();
			for (Row c : where("comments", "pid", r.i("pid")))
				out.add(commentJson(c));
			return ok().with("list", out);
		}
		// appsubject and API_APP_TOPIC
		if ("getmyrank".equals(op) || "getweekrankhome".equals(op))
			return weekRank(r, uid);
		if ("getweekrank".equals(op)) {
			List<Row> out = list();
			List<Row> rows = ranking(classid(r));
			for (int k = 0; k < rows.size() && k < 10; k++)
				out.add(albumJson(rows.get(k), uid).with("rank", k + 1));
			return ok().with("currentgame", game(classid(r))).with("albumlist", out);
		}
		if ("getallsubject".equals(op))
			return ok().with("topics", cat("topics"));
		if ("getalbumsbyclassid".equals(op)) {
			List<Row> rows = list();
			for (Row a : t("albums"))
				if (a.i("classid") == classid(r) && a.i("ignored") == 0 && judged(uid, a.i("albumid")) == null)
					rows.add(a);
			List<Row> out = list();
			for (Row a : page(rows, r, "dateline", "dateline"))
				out.add(albumJson(a, uid));
			Row reply = weekRank(r, uid);
			return reply.with("albumlist", out);
		}
		if ("getalbumsbysid".equals(op) || "getfriendalbums".equals(op) || "getgamealbums".equals(op) || "getalbumlist".equals(op))
			return albumList(r, me);
		if ("getmyspecailalbum".equals(op)) {
			List<Row> out = list();
			for (Map<String, Object> g : cat("eventcat")) {
				int classid = num(g.get("classid"));
				List<Row> rows = ranking(classid), mine = list();
				int rank = 0;
				for (int k = 0; k < rows.size(); k++)
					if (rows.get(k).i("uid") == uid) {
						mine.add(albumJson(rows.get(k), r.i("myid")).with("rank", k + 1));
						rank = rank == 0 ? k + 1 : rank;
					}
				if (!mine.isEmpty())
					out.add(new Row().with("rank", rank).with("deadline", "本周日 24:00").with("currentstatus", rank == 1 ? "大神" : "挑战中")
							.with("currentgame", g).with("albumlist", mine));
			}
			return ok().with("specialalbum", out);
		}
		// banners, friends, rp, users
		if ("getallbanner".equals(op))
			return ok().with("list", cat("banners"));
		if ("ignorefriend".equals(op)) {
			int tid = r.i("tid");
			for (Row f : new ArrayList<Row>(t("friends")))
				if (f.i("uid") == uid && f.i("fuid") == tid || f.i("uid") == tid && f.i("fuid") == uid)
					t("friends").remove(f);
			Row q = request(tid, uid);
			if (q != null)
				t("requests").remove(q);
			return ok();
		}
		if ("getrplist".equals(op)) {
			List<Row> out = list();
			for (Row x : page(where("rp", "tid", uid), r, "dateline", "-")) {
				Row a = user(x.i("authorid"));
				out.add(new Row().with("authorid", x.i("authorid")).with("new", x.i("new")).with("note", x.s("note"))
						.with("ext", x.i("ext")).with("author", name(a)).with("dateline", x.i("dateline"))
						.with("avatarfile", a == null ? "" : a.s("avatarfile")));
				x.put("new", 0);
			}
			return ok().with("list", out);
		}
		if ("updaterp".equals(op)) {
			Row u = user(r.i("tid"));
			if (u == null || me == null)
				return err(1001, "用户不存在");
			int ext = r.i("type") == 1 ? 1 : 2;
			u.put("rp", u.i("rp") + (ext == 1 ? 1 : -1));
			t("rp").add(new Row().with("tid", u.i("uid")).with("authorid", uid).with("ext", ext).with("new", 1)
					.with("note", ext == 1 ? "给你加了1点人品" : "给你减了1点人品").with("dateline", now()));
			return ok().with("rp", u.i("rp"));
		}
		if ("getuserlist".equals(op) || "getsendheartlist".equals(op))
			return userList(r, me);
		if ("showme".equals(op) || "setsendheart".equals(op)) {
			if (me == null)
				return err(1001, "用户不存在");
			me.put(op.equals("showme") ? "showme" : "sendheart", r.i(op.equals("showme") ? "showme" : "sendheart"));
			return ok();
		}
		if ("updatesendheart".equals(op)) {
			t("hearts").add(new Row().with("uid", uid).with("tid", r.i("tid")).with("dateline", now()));
			return ok();
		}
		if ("getinvitelist".equals(op)) {
			List<Row> out = list();
			for (Row u : where("users", "invitedby", uid))
				out.add(new Row().with("uid", u.i("uid")).with("username", u.s("username")).with("name", name(u))
						.with("avatarfile", u.s("avatarfile")).with("dateline", u.i("dateline")));
			return ok().with("list", out);
		}
		// appgame
		if ("sayhello".equals(op)) {
			Row u = user(r.i("tid"));
			if (u == null || me == null)
				return err(1001, "用户不存在");
			String msg = "你好，我是" + name(me) + "，" + seed.get("greeting");
			t("hellos").add(new Row().with("uid", uid).with("tid", u.i("uid")).with("message", msg).with("dateline", now()));
			return ok().with("errmsg", msg);
		}
		if ("getnewgameuser".equals(op) || "getAllGameUser".equals(op))
			return gameUsers(r, me);
		if ("getxuanyan".equals(op)) {
			List<?> xs = (List<?>) seed.get("xuanyan");
			int index = Math.abs(r.i("index")) % xs.size();
			return ok().with("xuanyan", xs.get(index)).with("index", index);
		}
		// appinvite and appcredit
		if ("getinvite".equals(op) || "invitecredit".equals(op))
			return invite(r, me);
		if ("creditrule".equals(op))
			return ok().with("creditrule1", cat("creditrules"));
		if ("creditlog".equals(op)) {
			List<Row> out = list();
			for (Row c : page(where("creditlog", "uid", uid), r, "dateline", "-"))
				out.add(c);
			return ok().with("creditlog", out);
		}
		if ("getcreditgoods".equals(op)) {
			List<Row> out = list();
			for (Map<String, Object> g : cat("creditgoods"))
				out.add(mallItem(g, uid));
			return ok().with("list", out);
		}
		if (("getgoodbyid".equals(op) || "buygood".equals(op)) && !money) {
			Map<String, Object> g = catItem("creditgoods", "gid", r.s("gid"));
			if (g == null || me == null)
				return err(1, "商品不存在");
			if ("getgoodbyid".equals(op)) {
				Row out = ok();
				out.putAll(mallItem(g, uid));
				return out;
			}
			return buyCredit(g, me);
		}
		// appevent
		if ("listevent".equals(op))
			return listEvent(r, me);
		if ("listcat".equals(op))
			return ok().with("eventcat", cat("eventcat"));
		if ("listeventtype".equals(op)) {
			List<Row> out = list();
			for (Map<String, Object> m : cat("eventtype")) {
				Row j = new Row();
				j.putAll(m);
				out.add(j.with("typeicon", url(String.valueOf(m.get("typeicon")))));
			}
			return ok().with("eventtype", out);
		}
		if ("event".equals(op)) {
			Row e = find("events", "eventid", r.i("id"));
			if (e == null)
				return err(1, "活动不存在");
			e.put("viewnum", e.i("viewnum") + 1);
			return ok().with("event", r.has("uid") ? actionData(e, uid) : eventJson(e, user(r.i("myid"))));
		}
		if ("addevent".equals(op)) {
			if (me == null)
				return err(1001, "用户不存在");
			int eid = id();
			Map<String, Object> type = catItem("eventtype", "typeid", r.i("typeid"));
			// A group event (typecate 1) gets its IM group, which members join on their device.
			String groupid = r.has("groupid") || type == null || num(type.get("typecate")) != 1 ? r.s("groupid") : "event" + eid;
			t("events").add(new Row().with("eventid", eid).with("uid", uid).with("classid", r.i("classid")).with("typeid", r.i("typeid"))
					.with("title", r.s("title")).with("detail", r.s("detail")).with("qq", r.s("qq")).with("wx", r.s("wx"))
					.with("server", r.i("server")).with("groupid", groupid).with("deadtime", r.has("deadtime") ? r.i("deadtime") : now() + 86400)
					.with("dateline", now()).with("viewnum", 0).with("reward", 0));
			t("members").add(new Row().with("eventid", eid).with("uid", uid).with("status", 1).with("dateline", now()));
			return ok().with("errmsg", "发布成功").with("id", eid);
		}
		if ("members".equals(op)) {
			Row e = find("events", "eventid", r.i("id"));
			if (e == null)
				return err(1, "活动不存在");
			List<Row> out = list();
			for (Row m : where("members", "eventid", e.i("eventid"))) {
				Row u = user(m.i("uid"));
				out.add(new Row().with("eventid", e.i("eventid")).with("uid", m.i("uid")).with("username", name(u))
						.with("dateline", m.i("dateline")).with("status", m.i("status")).with("template", "").with("fellow", 0)
						.with("isadmin", m.i("uid") == e.i("uid") ? 1 : 0).with("avatarfile", u.s("avatarfile"))
						.with("qq", u.s("qq")).with("weixin", u.s("weixin")).with("canadmin", uid == e.i("uid") ? 1 : 0)
						.with("sex", u.i("sex")));
			}
			return ok().with("list", out);
		}
		if ("delete".equals(op)) {
			Row e = find("events", "eventid", r.i("id"));
			if (e == null)
				return err(1, "活动不存在");
			int mid = r.has("mid") ? r.i("mid") : 0;
			if (e.i("uid") != uid && mid != uid)
				return err(1, "无权操作");
			if (mid == 0) {
				t("events").remove(e);
				t("members").removeAll(where("members", "eventid", e.i("eventid")));
			} else {
				t("members").remove(member(e.i("eventid"), mid));
			}
			return ok().with("errmsg", "删除成功");
		}
		if ("reward".equals(op) || "join".equals(op)) {
			Row e = find("events", "eventid", r.i("id"));
			if (e == null || me == null)
				return err(1, "活动不存在");
			if ("reward".equals(op)) {
				e.put("reward", 1);
				return ok().with("errmsg", "已提交索要奖励");
			}
			if (member(e.i("eventid"), uid) != null)
				return err(1, "你已经参加了");
			if (e.i("deadtime") < now())
				return err(1, "活动已结束");
			t("members").add(new Row().with("eventid", e.i("eventid")).with("uid", uid).with("status", 1).with("dateline", now()));
			return ok().with("errmsg", "参加成功");
		}
		// appdoing, appfeed
		if ("adddoing".equals(op)) {
			if (me == null)
				return err(1001, "用户不存在");
			Row d = new Row().with("doid", id()).with("uid", uid).with("message", r.s("message")).with("maopao", r.i("maopao"))
					.with("dateline", now());
			t("doings").add(d);
			Row out = ok().with("errmsg", "发布成功");
			out.putAll(doingJson(d));
			return out;
		}
		if ("getfeedlist".equals(op))
			return feedList(r, me);
		// appsms
		if ("cansms".equals(op)) {
			String phone = r.s("phone");
			if (!phone.matches("1\\d{10}"))
				return err(1, "手机号码不正确");
			Row bound = find("users", "mobile", phone);
			if (bound != null && bound.i("uid") != uid)
				return err(1, "该手机号已绑定其他账号");
			String code = String.valueOf(1000 + id() % 9000);
			t("sms").add(new Row().with("uid", uid).with("phone", phone).with("code", code).with("dateline", now()));
			return ok().with("errmsg", "验证码已发送");
		}
		if ("smsverify".equals(op)) {
			Row last = null;
			for (Row s : where("sms", "phone", r.s("phone")))
				last = s;
			if (last == null || !last.s("code").equals(r.s("code")))
				return err(1, "验证码不正确");
			if (me != null)
				me.put("mobile", r.s("phone"));
			return ok().with("errmsg", "绑定成功");
		}
		// appmsg, appconfig
		if ("request".equals(op))
			return messages(r.i("myid"));
		if ("config".equals(op)) {
			Row out = ok();
			out.putAll(obj("config"));
			// sendheart is the asker's own quick-heart state (setsendheart), which the app keeps as its switch;
			// phone is the asker's bound mobile, empty when there is none.
			return me == null ? out.with("phone", "") : out.with("sendheart", me.i("sendheart")).with("phone", me.s("mobile"));
		}
		// appmoney
		Row other = money || op.startsWith("getmoney") || op.contains("task") ? money(r, me) : null;
		if (other == null)
			other = rebate(r, me);
		if (other != null)
			return other;
		return err(404, "unknown ac=" + r.ac + " op=" + op);
	}

	// ---------------------------------------------------------------- users

	private Row register(Req r) {
		String name = r.s("username");
		if (name.isEmpty() || r.s("password").isEmpty())
			return err(1, "用户名和密码不能为空");
		if (find("users", "username", name) != null)
			return err(2003, "该账号已注册");
		if (r.has("password2") && !r.s("password2").equals(r.s("password")))
			return err(1, "两次输入的密码不一致");
		Row u = new Row().with("uid", id()).with("username", name).with("password", r.s("password")).with("name", "")
				.with("sex", 0).with("qq", "").with("weixin", "").with("email", "").with("mobile", "").with("note", "")
				.with("event", "").with("tags", "").with("avatarfile", "").with("province", "").with("city", "")
				.with("district", "").with("credit", 0).with("money", 0).with("rp", 0).with("showme", 0).with("sendheart", 0)
				.with("dateline", now()).with("lastlogin", now()).with("updatetime", now());
		if (r.has("lat"))
			u.with("lat", dbl(r.s("lat"))).with("lng", dbl(r.s("lng")));
		t("users").add(u);
		return registerStatus(u);
	}

	private Row login(Req r) {
		Row u = find("users", "username", r.s("username"));
		if (u == null)
			return err(1001, "账号不存在，请先注册");
		if (!u.s("password").equals(r.s("password")))
			return err(1002, "密码错误");
		u.put("lastlogin", now());
		return registerStatus(u);
	}

	private Row registerStatus(Row u) {
		return ok().with("uid", u.i("uid")).with("pwd", u.s("password")).with("showme", u.i("showme"))
				.with("username", u.s("username")).with("name", u.s("name")).with("sex", u.i("sex")).with("qq", u.s("qq"))
				.with("wx", u.s("weixin")).with("event", u.s("event")).with("tags", u.s("tags")).with("photo", url(u.s("avatarfile")));
	}

	private Row user(int uid) {
		return find("users", "uid", uid);
	}

	private static String name(Row u) {
		return u == null ? "" : u.s("name").isEmpty() ? u.s("username") : u.s("name");
	}

	private void setInfo(Row u, String key, String value) {
		if ("msn".equals(key) || "wx".equals(key))
			key = "weixin";
		if ("location".equals(key)) {
			String[] parts = (value + "&&").split("&", -1);
			u.with("province", parts[0]).with("city", parts[1]).with("district", parts[2]);
		} else if (key.matches("name|sex|qq|weixin|email|mobile|note|event|tags|province|city|district|birthday")) {
			u.put(key, "sex".equals(key) ? num(value) : value);
		}
		u.put("updatetime", now());
	}

	private Row addInfoPlus(Req r, Row me) {
		if (me == null)
			return err(1001, "用户不存在");
		if (r.i("checkavatar") == 1 && me.s("avatarfile").isEmpty())
			return err(1008, "请先上传头像");
		int invited = 0;
		if (r.has("invitecode")) {
			Row inviter = find("users", "uid", inviteUid(r.s("invitecode")));
			if (inviter == null || inviter == me || me.i("invitedby") != 0)
				return err(1009, "邀请码不正确");
			inviteReward(me, inviter);
			invited = 1;
		}
		for (Map.Entry<String, String> e : r.p.entrySet())
			setInfo(me, e.getKey(), e.getValue());
		return registerStatus(me).with("invite_status", invited).with("errmsg", invited == 1 ? "邀请码兑换成功" : "ok");
	}

	private Row userJson(Row u, int viewer) {
		int uid = u.i("uid");
		Row v = user(viewer);
		List<Map<String, Object>> games = list();
		for (String c : u.s("event").split(","))
			if (!c.isEmpty() && catItem("eventcat", "classid", c) != null)
				games.add(catItem("eventcat", "classid", c));
		List<Row> pics = list();
		for (Row p : where("pics", "uid", uid))
			if (pics.size() < 8)
				pics.add(picJson(p));
		return new Row().with("uid", uid).with("username", u.s("username")).with("name", name(u)).with("sex", u.i("sex"))
				.with("qq", u.s("qq")).with("weixin", u.s("weixin")).with("email", u.s("email")).with("mobile", u.s("mobile"))
				.with("note", u.s("note")).with("tags", u.s("tags")).with("event", u.s("event")).with("avatarfile", u.s("avatarfile"))
				.with("province", u.s("province")).with("city", u.s("city")).with("district", u.s("district"))
				.with("credit", u.i("credit")).with("rp", u.i("rp")).with("rplimit", 10).with("dateline", u.i("dateline"))
				.with("lastlogin", u.i("lastlogin")).with("updatetime", u.i("updatetime")).with("distance", distance(u, v))
				.with("isfriend", friends(viewer, uid) ? 1 : request(uid, viewer) != null ? -1 : 0)
				.with("isfriendb", friends(viewer, uid) ? 1 : request(viewer, uid) != null ? -1 : 0)
				.with("isblack", blocked(viewer, uid) ? 1 : 0).with("isrequest", request(viewer, uid) != null ? 1 : 0)
				.with("hasgame", games.isEmpty() ? 0 : 1).with("games", games).with("piclist", pics).with("type", "");
	}

	private Row feedUser(Row u, int viewer) {
		Row j = userJson(u, viewer);
		Row latest = null;
		for (Row a : where("albums", "uid", u.i("uid")))
			if (latest == null || a.i("dateline") > latest.i("dateline"))
				latest = a;
		if (latest != null) {
			Map<String, Object> topic = catItem("topics", "sid", latest.i("sid"));
			j.with("albumname", latest.s("albumname")).with("subjecttitle", topic == null ? "" : topic.get("title"))
					.with("albumlist", albumJson(latest, viewer));
		}
		return j;
	}

	private static String distance(Row a, Row b) {
		if (a == null || b == null || !(a.get("lat") instanceof Number) || !(b.get("lat") instanceof Number))
			return "";
		double la1 = Math.toRadians(dbl(a.get("lat"))), la2 = Math.toRadians(dbl(b.get("lat")));
		double dl = Math.toRadians(dbl(a.get("lng")) - dbl(b.get("lng")));
		double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl);
		return String.format("%.2f", 6371 * Math.acos(Math.max(-1, Math.min(1, c))));
	}

	private boolean friends(int a, int b) {
		for (Row f : t("friends"))
			if (f.i("uid") == a && f.i("fuid") == b || f.i("uid") == b && f.i("fuid") == a)
				return true;
		return false;
	}

	private List<Integer> friendIds(int uid) {
		List<Integer> ids = list();
		for (Row f : t("friends"))
			if (f.i("uid") == uid || f.i("fuid") == uid)
				ids.add(f.i("uid") == uid ? f.i("fuid") : f.i("uid"));
		return ids;
	}

	private Row request(int from, int to) {
		for (Row q : t("requests"))
			if (q.i("uid") == from && q.i("tid") == to)
				return q;
		return null;
	}

	private Row blackRow(int uid, int tid) {
		for (Row b : t("blacklist"))
			if (b.i("uid") == uid && b.i("tid") == tid)
				return b;
		return null;
	}

	private boolean blocked(int uid, int tid) {
		return blackRow(uid, tid) != null;
	}

	private Row addFriend(int myid, int uid, int eid) {
		if (user(myid) == null || user(uid) == null || myid == uid)
			return err(1001, "用户不存在");
		if (friends(myid, uid))
			return err(1, "你们已经是好友了");
		if (blocked(uid, myid))
			return err(1, "对方拒绝了你的请求");
		Row back = request(uid, myid);
		if (back != null) {
			t("requests").remove(back);
			t("friends").add(new Row().with("uid", uid).with("fuid", myid).with("dateline", now()));
			notice(uid, myid, "friend", "通过了你的好友请求", 0);
			return ok().with("errmsg", "你们已经是好友了").with("isfriend", 1).with("isfriendstr", "好友");
		}
		if (request(myid, uid) == null)
			t("requests").add(new Row().with("uid", myid).with("tid", uid).with("eid", eid).with("dateline", now()));
		return ok().with("errmsg", "好友请求已发送").with("isfriend", 0).with("isfriendstr", "等待验证");
	}

	private void notice(int to, int from, String type, String note, int albumid) {
		if (to != from)
			t("notices").add(new Row().with("uid", to).with("authorid", from).with("type", type).with("note", note)
					.with("albumid", albumid).with("isnew", 1).with("dateline", now()));
	}

	private Row messages(int myid) {
		int notices = 0, clicks = 0, replies = 0, passes = 0, rps = 0;
		String clickNote = "", replyNote = "", passNote = "";
		for (Row n : where("notices", "uid", myid))
			if (n.i("isnew") == 1) {
				notices++;
				String note = name(user(n.i("authorid"))) + n.s("note");
				if ("albumclick".equals(n.s("type"))) {
					clicks++;
					clickNote = note;
				} else if ("comment".equals(n.s("type"))) {
					replies++;
					replyNote = note;
				} else if ("albumpass".equals(n.s("type"))) {
					passes++;
					passNote = note;
				}
			}
		for (Row x : where("rp", "tid", myid))
			rps += x.i("new");
		List<Row> reqs = where("requests", "tid", myid);
		return ok().with("friendrequest", reqs.size())
				.with("friendrequestnote", reqs.isEmpty() ? "" : name(user(reqs.get(reqs.size() - 1).i("uid"))) + "请求加你为好友")
				.with("notice", notices).with("albumclick", clicks).with("albumenote", clickNote).with("rp", rps)
				.with("reply", replies).with("replynote", replyNote).with("albumpass", passes).with("albumpassnote", passNote);
	}

	private Row userList(Req r, Row me) {
		int uid = r.i("uid");
		boolean near = "near".equals(r.s("from")), heart = "getsendheartlist".equals(r.op);
		double within = dbl(r.s("distance"));
		final Map<Row, Double> km = new java.util.IdentityHashMap<Row, Double>();
		List<Row> rows = list();
		for (Row u : t("users")) {
			if (u.i("uid") == uid || blocked(uid, u.i("uid")) || r.i("sex") != 0 && u.i("sex") != r.i("sex"))
				continue;
			if (!playsGame(r.i("game"), me, u.s("event")))
				continue;
			// showme 1 = invisible: left out of the home list and the nearby list.
			if (heart && u.i("sendheart") != 1 || !heart && u.i("showme") != 0)
				continue;
			String d = distance(u, me);
			// Nearby players page on distance: refresh=no gives those farther than the one given.
			if (near && (d.isEmpty() || "no".equals(r.s("refresh")) && dbl(d) <= within))
				continue;
			km.put(u, d.isEmpty() ? Double.MAX_VALUE : dbl(d));
			rows.add(u);
		}
		List<Row> out = list();
		Comparator<Row> nearest = new Comparator<Row>() {
			public int compare(Row a, Row b) {
				return Double.compare(km.get(a), km.get(b));
			}
		};
		if (near)
			Collections.sort(rows, nearest);
		List<Row> shown = near ? rows.subList(0, Math.min(PAGE, rows.size())) : page(rows, r, "lastlogin", "dateline");
		// The home list's sort 1 (离我最近) orders the page nearest first.
		if (!near && r.i("sort") == 1)
			Collections.sort(shown, nearest);
		for (Row u : shown)
			out.add(feedUser(u, uid).with("dateline", u.i("lastlogin")));
		return ok().with("gongxi", "").with("userlist", out);
	}

	/**
	 * The home lists' game filter: 0 = all games, 1 = the asker's own games ("同游戏", "我的游戏"),
	 * any other value = that game's classid (the game picker).
	 */
	private static boolean playsGame(int game, Row me, String events) {
		if (game == 0)
			return true;
		if (game == 1)
			return me != null && shares(me.s("event"), events);
		return events.contains("," + game + ",");
	}

	private Row gameUsers(Req r, Row me) {
		int uid = r.i("uid");
		List<Row> rows = list();
		for (Row u : t("users")) {
			if (u.i("uid") == uid || blocked(uid, u.i("uid")) || r.i("sex") != 0 && u.i("sex") != r.i("sex"))
				continue;
			if ("no".equals(r.s("refresh")) && r.i("sortid") > 0 && u.i("uid") >= r.i("sortid"))
				continue;
			rows.add(u);
		}
		// Players sharing a game with the asker come first, then the newest.
		final String mine = me == null ? "" : me.s("event");
		Collections.sort(rows, new Comparator<Row>() {
			public int compare(Row a, Row b) {
				int sa = shares(mine, a.s("event")) ? 1 : 0, sb = shares(mine, b.s("event")) ? 1 : 0;
				return sa != sb ? sb - sa : b.i("uid") - a.i("uid");
			}
		});
		List<Row> out = list();
		for (Row u : rows)
			if (out.size() < PAGE)
				out.add(new Row().with("uid", u.i("uid")).with("name", name(u)).with("sex", u.i("sex"))
						.with("lastlogin", u.i("lastlogin")).with("avatarfile", u.s("avatarfile")).with("event", u.s("event")));
		return ok().with("userlist", out);
	}

	private static boolean shares(String a, String b) {
		for (String c : a.split(","))
			if (!c.isEmpty() && b.contains("," + c + ","))
				return true;
		return false;
	}

	// ---------------------------------------------------------------- albums, comments, feeds

	private Row pic(int albumid, int uid, String path, int eventid, int taskid, int dateline) {
		return new Row().with("picid", id()).with("albumid", albumid).with("uid", uid).with("filepath", path)
				.with("eventid", eventid).with("taskid", taskid).with("title", "").with("dateline", dateline)
				.with("size", files.containsKey(path) ? files.get(path).length : 0);
	}

	private Row picJson(Row p) {
		Row a = find("albums", "albumid", p.i("albumid"));
		return new Row().with("picid", p.i("picid")).with("albumid", p.i("albumid")).with("topicid", a == null ? 0 : a.i("sid"))
				.with("uid", p.i("uid")).with("username", name(user(p.i("uid")))).with("postip", "")
				.with("filename", p.s("filepath").substring(p.s("filepath").lastIndexOf('/') + 1))
				.with("type", p.s("filepath").endsWith(".png") ? "image/png" : "image/jpeg").with("size", p.i("size"))
				.with("filepath", p.s("filepath")).with("thumb", 0).with("remote", 0).with("hot", 0).with("click_6", 0)
				.with("click_7", 0).with("click_8", 0).with("click_9", 0).with("click_10", 0).with("magicframe", 0)
				.with("dateline", p.i("dateline")).with("title", p.s("title")).with("pic", p.s("filepath"))
				.with("eventid", p.i("eventid"));
	}

	private int hot(Row a) {
		return where("clicks", "albumid", a.i("albumid")).size() + where("comments", "pid", a.i("albumid")).size();
	}

	private Row albumJson(Row a, int viewer) {
		int aid = a.i("albumid");
		List<Row> pics = list();
		for (Row p : where("pics", "albumid", aid))
			pics.add(picJson(p));
		List<Row> comments = where("comments", "pid", aid);
		List<Row> replies = list();
		for (int k = Math.max(0, comments.size() - 3); k < comments.size(); k++)
			replies.add(commentJson(comments.get(k)));
		boolean clicked = false;
		List<Row> clicks = where("clicks", "albumid", aid);
		for (Row c : clicks)
			clicked |= c.i("uid") == viewer;
		Row u = user(a.i("uid"));
		Map<String, Object> topic = catItem("topics", "sid", a.i("sid"));
		return new Row().with("albumid", aid).with("albumname", a.s("albumname")).with("uid", a.i("uid"))
				.with("username", name(u)).with("dateline", a.i("dateline")).with("updatetime", a.i("updatetime"))
				.with("hot", hot(a)).with("weekhot", hot(a)).with("weekindex", 0).with("picnum", pics.size()).with("picflag", 1)
				.with("friend", 0).with("password", "").with("target_ids", "")
				.with("pic", pics.isEmpty() ? "" : pics.get(0).get("filepath")).with("piclist", pics)
				.with("userinfo", new Row().with("uid", a.i("uid")).with("name", name(u)).with("username", u == null ? "" : u.s("username"))
						.with("sex", u == null ? 0 : u.i("sex")).with("avatarfile", u == null ? "" : u.s("avatarfile"))
						.with("events", u == null ? "" : u.s("event")).with("tags", u == null ? "" : u.s("tags")))
				.with("albumclick", clicks.size()).with("isalbumclick", clicked ? 1 : 0).with("istop", 0)
				.with("classid", a.i("classid")).with("sid", a.i("sid")).with("sname", topic == null ? "" : topic.get("title"))
				.with("replyid", aid).with("replynum", comments.size()).with("replylist", replies);
	}

	private Row commentJson(Row c) {
		Row a = user(c.i("authorid"));
		return new Row().with("cid", c.i("cid")).with("author", name(a)).with("authorid", c.i("authorid"))
				.with("avatarfile", a == null ? "" : a.s("avatarfile")).with("dateline", c.i("dateline"))
				.with("message", c.s("message")).with("replyid", c.i("replyid")).with("replyname", c.s("replyname"));
	}

	private Row comment(Req r, Row me) {
		Row a = find("albums", "albumid", r.i("pid"));
		if (a == null || me == null)
			return err(1, "图集不存在");
		Row to = r.i("cid") == 0 ? null : find("comments", "cid", r.i("cid"));
		Row toUser = to == null ? null : user(to.i("authorid"));
		t("comments").add(new Row().with("cid", id()).with("pid", a.i("albumid")).with("authorid", me.i("uid"))
				.with("message", r.s("message")).with("replyid", toUser == null ? 0 : toUser.i("uid"))
				.with("replyname", name(toUser)).with("dateline", now()));
		a.put("updatetime", now());
		notice(a.i("uid"), me.i("uid"), "comment", "评论了你的晒图", a.i("albumid"));
		if (toUser != null && toUser.i("uid") != a.i("uid"))
			notice(toUser.i("uid"), me.i("uid"), "comment", "回复了你的评论", a.i("albumid"));
		return ok().with("errmsg", "评论成功");
	}

	/** Albums of a game's rank (classid, not ignored), hottest first. */
	private List<Row> ranking(int classid) {
		List<Row> rows = list();
		for (Row a : t("albums"))
			if (a.i("classid") == classid && classid != 0 && a.i("ignored") == 0)
				rows.add(a);
		Collections.sort(rows, new Comparator<Row>() {
			public int compare(Row a, Row b) {
				return hot(b) != hot(a) ? hot(b) - hot(a) : b.i("dateline") - a.i("dateline");
			}
		});
		return rows;
	}

	/** The game with pknum, the players whose posts stand in its ranking. */
	private Map<String, Object> game(int classid) {
		Map<String, Object> g = catItem("eventcat", "classid", classid);
		Row out = new Row().with("classid", classid);
		if (g != null)
			out.putAll(g);
		List<Integer> players = list();
		for (Row a : ranking(classid))
			if (!players.contains(a.i("uid")))
				players.add(a.i("uid"));
		return out.with("pknum", players.size());
	}

	/** The game asked for; 0 (or none) means the current game: the first one running. */
	private int classid(Req r) {
		if (r.i("classid") > 0)
			return r.i("classid");
		for (Map<String, Object> g : cat("eventcat"))
			if (num(g.get("isdoing")) == 1)
				return num(g.get("classid"));
		return 0;
	}

	private Row judged(int uid, int albumid) {
		for (Row j : where("judged", "albumid", albumid))
			if (j.i("uid") == uid)
				return j;
		return null;
	}

	private Row weekRank(Req r, int uid) {
		int classid = classid(r);
		List<Row> rows = ranking(classid);
		List<Row> out = list();
		int rank = 0;
		// getmyrank pages on the hot value: refresh=yes asks for rows hotter than it, no for cooler ones.
		boolean paged = "getmyrank".equals(r.op) && ("yes".equals(r.s("refresh")) || "no".equals(r.s("refresh")));
		for (int k = 0; k < rows.size(); k++) {
			int h = hot(rows.get(k));
			if (out.size() < PAGE && !(paged && ("yes".equals(r.s("refresh")) ? h <= r.i("hot") : h >= r.i("hot"))))
				out.add(albumJson(rows.get(k), uid).with("rank", k + 1));
			if (rows.get(k).i("uid") == uid && rank == 0)
				rank = k + 1;
		}
		Map<String, Object> game = game(classid);
		return ok().with("albumlist", out).with("currentgame", game).with("rank", rank)
				.with("totalpknum", rows.size()).with("totalnum", game.get("pknum"));
	}

	private Row albumList(Req r, Row me) {
		String op = r.op;
		int uid = r.i("uid");
		boolean byHot = r.has("hot") && !"getalbumlist".equals(op);
		List<Row> rows = list();
		List<Integer> friends = friendIds(uid);
		for (Row a : t("albums")) {
			if ("getalbumsbysid".equals(op) && (r.i("sid") == 0 ? a.i("sid") == 0 : a.i("sid") != r.i("sid")))
				continue;
			if ("getfriendalbums".equals(op) && !friends.contains(a.i("uid")))
				continue;
			if ("getgamealbums".equals(op) && me != null && !me.s("event").isEmpty() && !shares(me.s("event"), user(a.i("uid")).s("event")))
				continue;
			if ("getalbumlist".equals(op) && a.i("uid") != r.i("ouid"))
				continue;
			if (blocked(uid, a.i("uid")))
				continue;
			rows.add(a.with("hot", hot(a)));
		}
		List<Row> out = list();
		String key = byHot ? "hot" : "dateline";
		for (Row a : page(newer(rows, r, key, key), r, key, key))
			out.add(albumJson(a, uid));
		return ok().with("albumlist", out);
	}

	private Row doingJson(Row d) {
		Row u = user(d.i("uid"));
		return new Row().with("doid", d.i("doid")).with("uid", d.i("uid")).with("username", name(u))
				.with("avatarfile", u == null ? "" : u.s("avatarfile")).with("content", d.s("message"))
				.with("message", d.s("message")).with("title", d.s("message")).with("maopao", d.i("maopao"))
				.with("dateline", d.i("dateline"));
	}

	private Row feedList(Req r, Row me) {
		int uid = r.i("uid");
		List<Row> rows = list();
		for (Row a : t("albums"))
			rows.add(new Row().with("feedid", a.i("albumid")).with("src", a).with("uid", a.i("uid")).with("dateline", a.i("dateline")));
		for (Row d : t("doings"))
			rows.add(new Row().with("feedid", d.i("doid")).with("doing", d).with("uid", d.i("uid")).with("dateline", d.i("dateline")));
		List<Row> kept = list();
		for (Row f : rows) {
			Row u = user(f.i("uid"));
			if (u == null || blocked(uid, u.i("uid")) || r.i("sex") != 0 && u.i("sex") != r.i("sex")
					|| r.i("game") != 0 && !u.s("event").contains("," + r.i("game") + ","))
				continue;
			kept.add(f);
		}
		List<Row> out = list();
		for (Row f : page(newer(kept, r, "dateline", "dateline"), r, "dateline", "dateline")) {
			Row u = user(f.i("uid"));
			Row j = new Row().with("feedid", f.i("feedid")).with("uid", f.i("uid")).with("username", name(u))
					.with("isTop", 0).with("user", feedUser(u, uid)).with("dateline", f.i("dateline"));
			if (f.get("src") != null)
				j.with("id", f.i("feedid")).with("idtype", "albumid").with("album", albumJson((Row) f.get("src"), uid));
			else
				j.with("id", f.i("feedid")).with("idtype", "doid").with("doing", doingJson((Row) f.get("doing")))
						.with("isnew", now() - f.i("dateline") < 86400 ? 1 : 0);
			out.add(j);
		}
		return ok().with("gongxi", "").with("feedlist", out);
	}

	// ---------------------------------------------------------------- events

	private Row member(int eventid, int uid) {
		for (Row m : where("members", "eventid", eventid))
			if (m.i("uid") == uid)
				return m;
		return null;
	}

	private Row eventItem(Row e) {
		Row u = user(e.i("uid"));
		Map<String, Object> g = game(e.i("classid"));
		Map<String, Object> type = catItem("eventtype", "typeid", e.i("typeid"));
		int left = e.i("deadtime") - now();
		return new Row().with("eventid", e.i("eventid")).with("uid", e.i("uid")).with("username", name(u))
				.with("sex", u == null ? 0 : u.i("sex")).with("avatarfile", u == null ? "" : u.s("avatarfile"))
				.with("title", e.s("title")).with("detail", e.s("detail")).with("content", e.s("detail"))
				.with("dateline", e.i("dateline")).with("classid", e.i("classid")).with("classname", g.get("classname") == null ? "" : g.get("classname"))
				.with("classpic", g.get("pic") == null ? "" : url(g.get("pic").toString()))
				.with("typeid", e.i("typeid")).with("typename", type == null ? "" : type.get("typename"))
				.with("typeicon", type == null ? "" : url(type.get("typeicon").toString()))
				.with("typecate", type == null ? 0 : type.get("typecate"))
				.with("membernum", where("members", "eventid", e.i("eventid")).size()).with("follownum", where("members", "eventid", e.i("eventid")).size())
				.with("viewnum", e.i("viewnum")).with("istop", 0).with("endtime", e.i("deadtime")).with("lefttime", Math.max(0, left))
				.with("server", e.i("server")).with("groupid", e.s("groupid")).with("reward", e.i("reward"));
	}

	private Row eventJson(Row e, Row viewer) {
		Row u = user(e.i("uid"));
		return eventItem(e).with("name", name(u)).with("distance", distance(u, viewer));
	}

	private Row actionData(Row e, int uid) {
		Row j = eventItem(e).with("isjoin", member(e.i("eventid"), uid) != null ? 1 : 0);
		List<Row> photos = list(), comments = list(), members = list();
		for (Row p : where("pics", "eventid", e.i("eventid")))
			photos.add(picJson(p));
		for (Row c : where("eventcomments", "eventid", e.i("eventid")))
			comments.add(commentJson(c));
		for (Row m : where("members", "eventid", e.i("eventid"))) {
			Row u = user(m.i("uid"));
			if (m.i("uid") == e.i("uid"))
				continue; // ActionDetailActivity puts the organiser first itself
			members.add(new Row().with("eventid", e.i("eventid")).with("uid", m.i("uid")).with("username", name(u))
					.with("dateline", m.i("dateline")).with("status", m.i("status")).with("fellow", 0).with("template", "")
					.with("avatarfile", u == null ? "" : u.s("avatarfile")));
		}
		return j.with("photos", photos).with("comments", comments).with("members", members);
	}

	private Row listEvent(Req r, Row me) {
		int uid = r.i("uid");
		boolean mine = r.has("ismy"), joined = r.has("isjoin");
		List<Row> rows = list();
		for (Row e : t("events")) {
			if (mine && e.i("uid") != uid || joined && (e.i("uid") == uid || member(e.i("eventid"), uid) == null))
				continue;
			// With type (HomePageFragment's form) game is its 同游戏 flag: 1 = only the games I play.
			boolean mineOnly = r.has("type") && r.i("game") != 0;
			if (mineOnly && (me == null || !me.s("event").contains("," + e.i("classid") + ","))
					|| !r.has("type") && r.i("game") != 0 && e.i("classid") != r.i("game")
					|| r.i("type") != 0 && e.i("typeid") != r.i("type"))
				continue;
			Row u = user(e.i("uid"));
			if (r.i("sex") != 0 && (u == null || u.i("sex") != r.i("sex")) || blocked(uid, e.i("uid")))
				continue;
			rows.add(e);
		}
		List<Row> out = list();
		for (Row e : page(rows, r, "dateline", "dateline"))
			out.add(eventJson(e, me));
		return ok().with("gongxi", mine || joined || "no".equals(r.s("refresh")) ? "" : dayLogin(me)).with("eventlist", out);
	}

	/** The first home event list of a day earns the daily-login credit (rule daylogin); its note is the gongxi. */
	private String dayLogin(Row me) {
		Map<String, Object> rule = catItem("creditrules", "action", "daylogin");
		int day = now() / 86400;
		if (me == null || rule == null || me.i("loginday") == day)
			return "";
		int credit = num(rule.get("credit"));
		me.put("loginday", day);
		me.put("credit", me.i("credit") + credit);
		t("creditlog").add(new Row().with("clid", id()).with("uid", me.i("uid")).with("rid", rule.get("rid"))
				.with("rulename", rule.get("rulename")).with("gid", 0).with("ginfo", "").with("total", 1).with("cyclenum", 1)
				.with("credit", credit).with("experience", 0).with("starttime", now()).with("rewardtype", 1).with("dateline", now()));
		return "恭喜你获得" + rule.get("rulename") + "奖励" + credit + "积分";
	}

	// ---------------------------------------------------------------- credit and invite

	private static int inviteUid(String code) {
		return code.toUpperCase().startsWith("XJ") ? num(code.substring(2)) : -1;
	}

	private void inviteReward(Row me, Row inviter) {
		me.put("invitedby", inviter.i("uid"));
		Map<String, Object> rule = catItem("creditrules", "action", "invite");
		int credit = num(rule.get("credit"));
		for (Row u : new Row[] { me, inviter }) {
			u.put("credit", u.i("credit") + credit);
			t("creditlog").add(new Row().with("clid", id()).with("uid", u.i("uid")).with("rid", rule.get("rid"))
					.with("rulename", rule.get("rulename")).with("gid", 0).with("ginfo", "").with("total", 1).with("cyclenum", 1)
					.with("credit", credit).with("experience", 0).with("starttime", now()).with("rewardtype", 1).with("dateline", now()));
		}
	}

	private Row invite(Req r, Row me) {
		if (me == null)
			return err(1001, "用户不存在");
		if ("invitecredit".equals(r.op)) {
			Row inviter = find("users", "uid", inviteUid(r.s("code")));
			if (inviter == null || inviter == me)
				return err(1, "邀请码不正确");
			if (me.i("invitedby") != 0)
				return err(1, "你已经兑换过邀请码了");
			inviteReward(me, inviter);
		}
		Map<String, Object> rule = catItem("creditrules", "action", "invite");
		return ok().with("errmsg", "invitecredit".equals(r.op) ? "兑换成功" : "ok").with("credit", me.i("credit"))
				.with("invite", "XJ" + me.i("uid")).with("currentcredit", String.valueOf(me.i("credit")))
				.with("avatarfile", me.s("avatarfile")).with("home_url", obj("config").get("home_url"))
				.with("sharecontent", "我在玩心加，填我的邀请码XJ" + me.i("uid") + "，各得" + rule.get("credit") + "积分");
	}

	private Row mallItem(Map<String, Object> g, int uid) {
		int invited = where("users", "invitedby", uid).size();
		Row j = new Row();
		j.putAll(g);
		int counted = num(g.get("counted"));
		for (Row o : where("creditorders", "gid", g.get("gid")))
			counted++;
		return j.with("icon", url(String.valueOf(g.get("icon")))).with("image", url(String.valueOf(g.get("image"))))
				.with("counted", counted).with("uncounted", num(g.get("count")) - counted).with("invited", String.valueOf(invited))
				.with("invitedscore", String.valueOf(invited * num(catItem("creditrules", "action", "invite").get("credit"))))
				.with("invitedstr", "已邀请" + invited + "位好友");
	}

	private Row buyCredit(Map<String, Object> g, Row me) {
		Row item = mallItem(g, me.i("uid"));
		int price = item.i("price");
		if (item.i("uncounted") <= 0)
			return err(1, "已经兑完了");
		if (me.i("credit") < price)
			return err(1, "积分不足");
		me.put("credit", me.i("credit") - price);
		t("creditorders").add(new Row().with("uid", me.i("uid")).with("gid", g.get("gid")).with("credit", price).with("dateline", now()));
		t("creditlog").add(new Row().with("clid", id()).with("uid", me.i("uid")).with("rid", 0).with("rulename", "兑换" + g.get("title"))
				.with("gid", num(g.get("gid"))).with("ginfo", g.get("title")).with("total", 1).with("cyclenum", 1)
				.with("credit", -price).with("experience", 0).with("starttime", now()).with("rewardtype", 2).with("dateline", now()));
		return ok().with("errmsg", "兑换成功");
	}

	// ---------------------------------------------------------------- money, tasks, welfare

	private Row money(Req r, Row me) {
		String op = r.op;
		int uid = r.i("uid");
		if (me == null)
			return err(1001, "用户不存在");
		if ("getmoneyrolllist".equals(op)) {
			List<Row> news = list();
			for (Row l : page(new ArrayList<Row>(t("moneylog")), r, "dateline", "-"))
				if (l.i("amount") > 0)
					news.add(new Row().with("uid", l.i("uid")).with("name", name(user(l.i("uid"))))
							.with("avatarurl", url(user(l.i("uid")).s("avatarfile"))).with("moneytips", "领取了" + yuan(l.i("amount")) + "元"));
			List<Row> types = list();
			for (Map<String, Object> m : cat("moneytypes"))
				types.add(moneyType(m, uid));
			int total = me.i("money"), verifying = 0;
			for (Row l : where("moneylog", "uid", uid))
				if (l.i("amount") < 0)
					total -= l.i("amount");
			for (Row s : where("tasksteps", "uid", uid)) {
				Map<String, Object> tk = catItem("tasks", "gid", s.i("taskid"));
				if (s.containsKey("pic") && tk != null)
					verifying += num(tk.get(s.i("step") == 1 ? "price" : s.i("step") == 2 ? "submoney" : "thirdmoney"));
			}
			return ok().with("totalmoney", total).with("realmoney", me.i("money")).with("verifyingmoney", verifying)
					.with("userlist", news).with("getmoney", new Row().with("tip", "每天都有红包可以拆").with("moneytypelist", types));
		}
		if ("getmoneybycategory".equals(op)) {
			Map<String, Object> m = catItem("moneytypes", "moneytypeid", r.s("moneytypeid"));
			if (m == null)
				return err(1, "红包不存在");
			if (today(uid, r.s("moneytypeid")) >= num(m.get("moneytypedaylimit")))
				return err(1002, "今天已经领过了");
			int amount = num(m.get("amount"));
			moneyLog(me, amount, m.get("moneytypeid"), m.get("moneytypename"), num(m.get("moneytypetaskid")));
			return ok().with("errmsg", yuan(amount) + "元");
		}
		if ("getmoneylog".equals(op)) {
			List<Row> out = list();
			for (Row l : page(where("moneylog", "uid", uid), r, "dateline", "dateline"))
				out.add(new Row().with("dateline", l.i("dateline")).with("moneylogamount", l.i("amount"))
						.with("moneyloguserphoto", url(me.s("avatarfile"))).with("moneylogtid", "").with("moneylogtypeid", l.s("typeid"))
						.with("moneylogtip", l.s("tip")).with("moneylogtaskid", l.s("taskid")).with("moneylogrelatedid", "")
						.with("moneylogstatus", "1").with("moneylogid", l.s("id")).with("moneylogstatustip", l.i("amount") < 0 ? "已兑换" : "已到账")
						// amount type "0" is a gain (shown with "+"); category "11" is an exchange, whose
						// row opens its detail page (adminurl)
						.with("moneylogusername", name(me)).with("moneylogamounttype", l.i("amount") < 0 ? "1" : "0")
						.with("moneylogtypecategory", l.s("category")).with("moneyloguid", String.valueOf(uid))
						.with("moneylogadminuid", "")
						.with("moneylogadminurl", "11".equals(l.s("category")) ? obj("config").get("home_url") + "exchange.html?id=" + l.s("id") + "&share=1" : ""));
			return ok().with("getmoneylog", out);
		}
		if ("getmoneylogbyid".equals(op)) {
			List<Row> out = list();
			for (Row l : page(where("moneylog", "typeid", r.s("moneytypeid")), r, "dateline", "dateline")) {
				Row u = user(l.i("uid"));
				out.add(new Row().with("dateline", l.i("dateline")).with("uid", l.s("uid")).with("moneytips", yuan(l.i("amount")) + "元")
						.with("avatarurl", url(u.s("avatarfile"))).with("name", name(u)).with("receiveId", l.s("id")));
			}
			return ok().with("userlist", out);
		}
		if ("getmoneytypebyid".equals(op) || "getwelfarealbumdata".equals(op)) {
			// Both answer the TaskAlbumData shape: the red packet, the share banner and its tasks.
			// The album answers the packet's own tasks, for a packet of the category asked.
			Map<String, Object> m = catItem("moneytypes", "moneytypeid", r.s("moneytypeid"));
			boolean album = "getwelfarealbumdata".equals(op);
			if (m == null || album && !r.s("category").equals(String.valueOf(m.get("moneytypecategory"))))
				return err(1, "红包不存在");
			List<Row> tasks = list();
			for (Map<String, Object> tk : cat("tasks"))
				if (album ? r.s("moneytypeid").equals(String.valueOf(tk.get("moneytypeid")))
						: String.valueOf(tk.get("gid")).equals(String.valueOf(m.get("moneytypetaskid"))))
					tasks.add(taskItem(tk, uid));
			return ok().with("timestamp", now()).with("invite_share_text", catItem("banners", "category", 2))
					.with("moneytype_detail", moneyType(m, uid).with("dateline", now()).with("moneytypedone", today(uid, r.s("moneytypeid"))))
					.with("task_detail", tasks);
		}
		if ("gettasklist".equals(op) || "getexttasklist".equals(op)) {
			List<Row> rows = list();
			for (Map<String, Object> tk : cat("tasks"))
				rows.add(taskItem(tk, uid));
			return ok().with("list", "getexttasklist".equals(op) ? rows : page(rows, r, "dateline", "dateline"));
		}
		if ("gettaskbyid".equals(op)) {
			Map<String, Object> tk = catItem("tasks", "gid", r.s("gid"));
			if (tk == null)
				return err(1, "任务不存在");
			Row d = taskItem(tk, uid);
			int gid = num(tk.get("gid"));
			// a step's status is "0" when done, as TaskAlbumActivity reads it
			return ok().with("detail", d.with("substatus", stepDone(uid, gid, 2) ? "0" : "1")
					.with("thirdstatus", stepDone(uid, gid, 3) ? "0" : "1").with("taskstatus", stepDone(uid, gid, 1) ? 1 : 0)
					.with("isdownload", stepDone(uid, gid, 0) ? 1 : 0)
					.with("taskimgurl", taskPic(uid, gid)));
		}
		if ("candotask".equals(op) || "dotaskbyid".equals(op)) {
			Map<String, Object> tk = catItem("tasks", "gid", r.s("taskid"));
			if (tk == null || !"1".equals(String.valueOf(tk.get("available"))))
				return err(1, "任务不存在或已结束");
			int gid = num(tk.get("gid")), step = r.has("pkg") ? 0 : r.i("step");
			if (stepDone(uid, gid, step))
				return err(1, "该步骤已经完成");
			if (step > 1 && !stepDone(uid, gid, step - 1))
				return err(1, "请先完成上一步");
			if ("candotask".equals(op))
				return ok();
			t("tasksteps").add(new Row().with("uid", uid).with("taskid", gid).with("step", step).with("pkg", r.s("pkg")).with("dateline", now()));
			int reward = num(tk.get(step == 1 ? "price" : step == 2 ? "submoney" : "-"));
			if (reward > 0)
				moneyLog(me, reward, "", tk.get("title"), gid);
			return ok().with("errmsg", reward > 0 ? "获得" + yuan(reward) + "元" : "提交成功");
		}
		if ("getmoneygoods".equals(op)) {
			List<Row> out = list();
			for (Map<String, Object> g : cat("moneygoods"))
				out.add(moneyGood(g));
			return ok().with("list", out);
		}
		if ("getgoodbyid".equals(op) || "buygood".equals(op)) {
			Map<String, Object> g = catItem("moneygoods", "gid", r.s("gid"));
			if (g == null)
				return err(1, "商品不存在");
			Row item = moneyGood(g);
			if ("getgoodbyid".equals(op))
				return ok().with("detail", item);
			if (item.i("uncounted") <= 0)
				return err(1, "已经兑完了");
			if (me.i("money") < item.i("price"))
				return err(1, "余额不足");
			t("exchanges").add(new Row().with("uid", uid).with("gid", g.get("gid")).with("price", item.i("price")).with("dateline", now()));
			moneyLog(me, -item.i("price"), "", "兑换" + g.get("title"), 0);
			t("moneylog").get(t("moneylog").size() - 1).put("category", "11");
			return ok().with("errmsg", "兑换成功");
		}
		if ("getwelfaresigndata".equals(op)) {
			List<Row> out = list();
			for (Map<String, Object> m : cat("moneytypes"))
				out.add(moneyType(m, uid).with("count", String.valueOf(today(uid, String.valueOf(m.get("moneytypeid"))))));
			return ok().with("dailyget", out);
		}
		return null;
	}

	private void moneyLog(Row me, int amount, Object typeid, Object tip, int taskid) {
		Map<String, Object> m = catItem("moneytypes", "moneytypeid", typeid);
		me.put("money", me.i("money") + amount);
		t("moneylog").add(new Row().with("id", id()).with("uid", me.i("uid")).with("amount", amount).with("typeid", typeid)
				.with("category", m == null ? "" : m.get("moneytypecategory")).with("tip", tip).with("taskid", taskid).with("dateline", now()));
	}

	/** How many times the user took this red packet since midnight (server time). */
	private int today(int uid, String typeid) {
		int midnight = midnight(), n = 0;
		for (Row l : where("moneylog", "uid", uid))
			if (l.s("typeid").equals(typeid) && l.i("dateline") >= midnight)
				n++;
		return n;
	}

	private Row moneyType(Map<String, Object> m, int uid) {
		Row j = new Row();
		j.putAll(m);
		boolean taken = today(uid, String.valueOf(m.get("moneytypeid"))) >= num(m.get("moneytypedaylimit"));
		return j.with("moneytypeiconurl", url(String.valueOf(m.get("moneytypeiconurl")))).with("moneytypestatustip", taken ? "今日已领" : "")
				.with("moneytypeavailable", taken ? "0" : "1");
	}

	private boolean stepDone(int uid, int gid, int step) {
		for (Row s : where("tasksteps", "uid", uid))
			if (s.i("taskid") == gid && s.i("step") == step)
				return true;
		return false;
	}

	private String taskPic(int uid, int gid) {
		for (Row s : where("tasksteps", "uid", uid))
			if (s.i("taskid") == gid && s.containsKey("pic"))
				return url(s.s("pic"));
		return "";
	}

	private Row taskItem(Map<String, Object> tk, int uid) {
		Row j = new Row();
		j.putAll(tk);
		int gid = num(tk.get("gid"));
		int done = 0;
		for (Row s : t("tasksteps"))
			if (s.i("taskid") == gid && s.i("step") == 1)
				done++;
		boolean mine = stepDone(uid, gid, 1);
		return j.with("icon", url(String.valueOf(tk.get("icon")))).with("image", url(String.valueOf(tk.get("image"))))
				.with("counted", String.valueOf(num(tk.get("counted")) + done)).with("uncounted", String.valueOf(num(tk.get("count")) - num(tk.get("counted")) - done))
				.with("statustips", mine ? "已完成" : "进行中").with("mainstatus", mine ? "0" : "1").with("totalpricetip", tk.get("pricetips")).with("dateline", now() - gid);
	}

	private Row moneyGood(Map<String, Object> g) {
		Row j = new Row();
		j.putAll(g);
		int counted = num(g.get("counted")) + where("exchanges", "gid", g.get("gid")).size();
		return j.with("icon", url(String.valueOf(g.get("icon")))).with("image", url(String.valueOf(g.get("image"))))
				.with("counted", counted).with("uncounted", String.valueOf(num(g.get("count")) - counted));
	}

	// ---------------------------------------------------------------- rebate and treasure

	@SuppressWarnings("unchecked")
	private Row rebate(Req r, Row me) {
		String op = r.op;
		int uid = r.i("uid");
		Map<String, Object> rb = obj("rebate");
		List<Map<String, Object>> goods = (List<Map<String, Object>>) rb.get("goods");
		if ("gettreasurelink".equals(op))
			return ok().with("action", seed.get("treasure"));
		if ("getrebatedefaultlist".equals(op))
			return ok().with("nav", rb.get("nav"));
		if ("getrebatelist".equals(op)) {
			List<Map<String, Object>> fine = list();
			for (Map<String, Object> g : goods)
				if ("1".equals(g.get("top")))
					fine.add(g);
			return ok().with("title", rb.get("title")).with("fine", fine);
		}
		if ("getrebategoodslist".equals(op)) {
			List<String> types = list();
			List<Map<String, Object>> out = list();
			for (Map<String, Object> g : goods) {
				if (!String.valueOf(g.get("categoryid")).equals(r.s("categoryid")))
					continue;
				if (!types.contains(String.valueOf(g.get("goodscategory"))))
					types.add(String.valueOf(g.get("goodscategory")));
				if ((!r.has("goodscategory") || r.s("goodscategory").equals(g.get("goodscategory")))
						&& (!r.has("top") || num(g.get("id")) > r.i("top")) && out.size() < PAGE)
					out.add(g); // top: the id of the last goods shown, so the next page follows it
			}
			Map<String, Object> nav = null;
			for (Object n : (List<Object>) rb.get("nav"))
				if (String.valueOf(((Map<String, Object>) n).get("categoryid")).equals(r.s("categoryid")))
					nav = (Map<String, Object>) n;
			if (nav == null)
				return err(1, "分类不存在");
			return ok().with("category", new Row().with("categoryid", r.s("categoryid")).with("categoryname", nav.get("categoryname"))
					.with("showtype", 1).with("goodscategory", types).with("goods", out));
		}
		if ("getrebatesearch".equals(op)) {
			List<Row> out = list();
			for (Map<String, Object> g : goods)
				if (String.valueOf(g.get("goodsname")).contains(r.s("query"))) {
					Row j = new Row();
					j.putAll(g);
					out.add(j.with("sales", num(g.get("goodsmonthcount"))).with("price", -(int) (dbl(g.get("goodsamount")) * 100)));
				}
			// order: sales (most sold first), price (cheapest first), anything else keeps the catalog's order
			final String key = "price".equals(r.s("order")) ? "price" : "sales".equals(r.s("order")) ? "sales" : null;
			if (key != null)
				Collections.sort(out, new Comparator<Row>() {
					public int compare(Row a, Row b) {
						return b.i(key) - a.i(key);
					}
				});
			int from = Math.min(out.size(), Math.max(0, r.i("page") - 1) * PAGE);
			return ok().with("order", rb.get("order")).with("goods", out.subList(from, Math.min(out.size(), from + PAGE)));
		}
		if ("getrebatemessage".equals(op) || "getrebateorderlist".equals(op)) {
			boolean mine = "getrebateorderlist".equals(op);
			List<Row> out = list();
			for (Row o : page(mine ? where("rebateorders", "uid", uid) : new ArrayList<Row>(t("rebateorders")), r, "dateline", "dateline")) {
				Row g = new Row();
				for (Map<String, Object> x : goods)
					if (String.valueOf(x.get("goodsid")).equals(o.s("goodsid")))
						g.putAll(x);
				Row u = user(o.i("uid"));
				if (mine)
					out.add(new Row().with("id", o.s("id")).with("uid", o.s("uid")).with("goodsid", o.s("goodsid"))
							.with("goodsname", o.s("goodsname")).with("orderid", o.s("orderid")).with("goodscount", "1")
							.with("payamount", o.s("goodsamount")).with("returnamount", o.s("returnamount")).with("platform", g.s("platformtitle"))
							.with("available", o.i("available")).with("moneylogid", "").with("dateline", o.i("dateline")).with("pic", g.s("goodsimgurl")));
				else
					out.add(g.with("uid", o.s("uid")).with("name", name(u)).with("userphoto", url(u == null ? "" : u.s("avatarfile")))
							.with("returnamount", o.s("returnamount")));
			}
			return mine ? ok().with("category", new Row().with("goods", out)) : ok().with("message", out);
		}
		if ("rebateordersubmit".equals(op)) {
			if (me == null)
				return err(1001, "用户不存在");
			int id = id();
			t("rebateorders").add(new Row().with("id", id).with("uid", uid).with("goodsid", r.s("goodsid")).with("url", r.s("url"))
					.with("platformid", r.s("platformid")).with("goodsname", r.s("goodsname")).with("goodsamount", r.s("goodsamount"))
					.with("returnamount", r.s("returnamount")).with("orderid", "R" + id).with("available", 0).with("dateline", now()));
			return ok().with("token", "T" + uid + "-" + id);
		}
		return null;
	}
}
