/*
 * Stand-in for the app's backend: the RestServer.php dispatcher behind Constants.urllocal and the
 * XML deals search feed that Instore reads. The real server cannot be had, so this small server
 * (JDK HttpServer + org.json only) keeps real state, seeded from stubs/backend-data.json, and
 * answers the "method" calls the app makes from that state. Not part of the app.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's JSON calls, images, shop pages and XML feed from one in-memory copy of the
 * seed file. Unlike a real backend, nothing it changes is ever written back. Sign-ups, accepted
 * deals, redemptions, ratings and uploads are therefore gone after a restart. It listens on the
 * loopback address only.
 */
public class StandInBackend {

	/** One backend method: the request parameters in, the JSON reply out. */
	private interface Method {
		JSONObject call(Map<String, String> p) throws Exception;
	}

	private static final String[] DAYS = { "sunday", "monday", "tuesday", "wednesday", "thursday",
			"friday", "saturday" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	private static final int PAGE = 10;

	private final Map<String, Method> methods = new HashMap<>();
	/**
	 * Uploaded profile photos are held only in memory, under the generated photo name, so a
	 * restart drops them.
	 */
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final JSONObject db;
	private final HttpServer server;
	private final List<HttpServer> more = new ArrayList<>();

	private StandInBackend(HttpServer server, JSONObject db) {
		this.server = server;
		this.db = db;
		methods.put("cutomerSignUp", this::signUp);
		methods.put("cutomerLogin", this::login);
		methods.put("customerforgetPassword", this::forgotPassword);
		methods.put("checkSponsorID", this::checkSponsor);
		methods.put("customerProfile", this::profile);
		methods.put("customerEditProfile", this::editProfile);
		methods.put("deeplinkingMerchants", this::deeplinkMerchant);
		methods.put("getBusiness", p -> businesses(p, false));
		methods.put("getBusinessFeatured", p -> businesses(p, true));
		methods.put("merchantsCategory", this::localCategories);
		methods.put("getBusinessdeals", p -> businessDeals(p, false));
		methods.put("featuredOffers", p -> businessDeals(p, true));
		methods.put("deeplinkingOffer", this::deeplinkOffer);
		methods.put("activeDeal", this::acceptDeal);
		methods.put("myDeals", this::myDeals);
		methods.put("redeemDeal", this::redeemDeal);
		methods.put("rateDeal", this::rateDeal);
		methods.put("dealCode", this::dealCode);
		methods.put("ShareDeal", this::shareDeal);
		methods.put("inviteViaFacebook", this::inviteFacebook);
		methods.put("inviteViaEmail", this::inviteEmail);
		methods.put("getSpotzotOffers", this::nearbyDeals);
		methods.put("FMTC", this::coupons);
		methods.put("listRbxCategories", this::rbxCategories);
		methods.put("listRbxMerchants", this::rbxMerchants);
		methods.put("listRbxOffers", this::rbxOffers);
		methods.put("listRbxProducts", this::rbxProducts);
		methods.put("RbxProductMerchants", this::rbxProductMerchants);
		methods.put("generateRbxUrlMerchants", p -> shopLink(p, "merchant", "rbx_merchants"));
		methods.put("generateRbxUrl", p -> shopLink(p, "offer", "rbx_offers"));
		methods.put("generateRbxUrlProducts", p -> shopLink(p, "product", null));
	}

	/**
	 * Starts on 127.0.0.1 (port 0 takes a free one), seeded from the file named by the system
	 * property standin.backend.data, by default stubs/backend-data.json in the working directory.
	 */
	public static StandInBackend start(int port) throws IOException {
		String file = System.getProperty("standin.backend.data", "stubs/backend-data.json");
		JSONObject db;
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("Bad data file " + file, e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StandInBackend backend = new StandInBackend(http, db);
		http.createContext("/", backend::serve);
		http.start();
		return backend;
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String url() {
		return base() + "RestServer.php";
	}

	/**
	 * Also serves on 127.0.0.1:port. The deals search feed's host in the app's code
	 * (www.spotzot.com, port 80) reaches this machine through stubs/hosts (jdk.net.hosts.file).
	 */
	public void listen(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
		more.add(http);
	}

	public void stop() {
		server.stop(0);
		more.forEach(s -> s.stop(0));
	}

	/** A copy of a table (users, deals, redemptions, ratings, invites, visits, ...). */
	public synchronized JSONArray table(String name) {
		try {
			return new JSONArray(live(name).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The live table, created if absent. */
	private JSONArray live(String name) {
		JSONArray t = db.optJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			try {
				db.put(name, t);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return t;
	}

	public static void main(String[] args) throws Exception {
		StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(backend.url());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.endsWith("/RestServer.php")) {
				Map<String, String> p = params(ex);
				Method m = methods.get(p.getOrDefault("method", ""));
				JSONObject reply;
				synchronized (this) {
					reply = m == null ? fail("Unknown method: " + p.get("method")) : m.call(p);
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				String name = path.substring(8, path.length() - 4);
				byte[] upload;
				synchronized (this) {
					upload = uploads.get(name);
				}
				// None of these images is real artwork. A name without an upload gets a generated
				// plain square. An upload is always sent back as image/jpeg, whatever format it
				// was sent in.
				send(ex, 200, upload != null ? "image/jpeg" : "image/png", upload != null ? upload : png(name));
			} else if (path.startsWith("/shop/")) {
				String page = shopPage(path.substring(6).split("/"));
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
						(page == null ? "<html><body><h1>Link not found</h1></body></html>" : page)
								.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/feeds/search/")) {
				send(ex, 200, "text/xml; charset=utf-8", searchFeed(path.substring(14).split("/", -1))
						.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8",
					("{\"flag\":\"0\",\"message\":" + JSONObject.quote("Server error: " + e) + "}")
							.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query string, then the form-encoded, JSON or multipart body. A name without "=" has the value "". */
	private Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
		Map<String, String> p = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			String raw = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : raw.split("--" + Pattern.quote(b.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
				if (!n.find()) continue;
				String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				// A file part keeps its bytes as ISO-8859-1 text under "<name>:file".
				boolean file = part.substring(0, split).contains("filename=");
				p.put(n.group(1) + (file ? ":file" : ""), file ? value
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else if (new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
			JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
			for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				p.put(key, json.optString(key));
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void parseForm(String form, Map<String, String> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			p.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** A solid 48x48 square whose colour follows the image name, so different images differ. */
	private static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("flag", "1");
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("flag", "0").put("message", message);
	}

	private static String v(Map<String, String> p, String name) {
		String s = p.get(name);
		return s == null ? "" : s.trim();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private String img(String name) {
		return base() + "images/" + name + ".png";
	}

	/** A link that the app shares as text: it must start with "https" (Invitefacebook cuts it out). */
	private String shareLink(String path) {
		return "https://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	private String text(String key, String... pairs) {
		String s = db.optJSONObject("texts").optString(key);
		for (int i = 0; i < pairs.length; i += 2) {
			s = s.replace("{" + pairs[i] + "}", pairs[i + 1]);
		}
		return s;
	}

	private List<JSONObject> rows(String table, Predicate<JSONObject> keep) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray t = live(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject o = t.optJSONObject(i);
			if (keep.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> r = rows(table, o -> o.optString(key).equals(value));
		return r.isEmpty() ? null : r.get(0);
	}

	private String nextId(String table) {
		long max = 0;
		for (JSONObject o : rows(table, o -> true)) {
			max = Math.max(max, Long.parseLong(o.optString("id", "0")));
		}
		return String.valueOf(max + 1);
	}

	private JSONObject insert(String table, Object... fields) throws JSONException {
		JSONObject row = new JSONObject().put("id", nextId(table));
		for (int i = 0; i < fields.length; i += 2) {
			row.put((String) fields[i], fields[i + 1]);
		}
		live(table).put(row);
		return row;
	}

	private JSONObject user(Map<String, String> p) {
		String id = v(p, "user_id");
		return id.isEmpty() ? null : find("users", "id", id);
	}

	private JSONObject userByEmail(String email) {
		List<JSONObject> r = rows("users", u -> u.optString("email").equalsIgnoreCase(email));
		return r.isEmpty() ? null : r.get(0);
	}

	/** Every word of the query occurs in one of the fields (case-insensitive); "" matches all. */
	private static boolean matches(String query, String... fields) {
		String hay = String.join(" ", fields).toLowerCase(Locale.ROOT);
		for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
			if (!hay.contains(word)) return false;
		}
		return true;
	}

	private static <T> List<T> slice(List<T> list, int page, int per) {
		int from = Math.max(0, page) * per;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + per));
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static double coord(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Great-circle miles from the request's latitude/longitude; 0 when the request sent none. */
	private static double miles(Map<String, String> p, JSONObject place) {
		double lat = coord(v(p, "latitude")), lng = coord(v(p, "longitude"));
		return Double.isNaN(lat) || Double.isNaN(lng) ? 0 : miles(lat, lng, place.optDouble("lat"), place.optDouble("lng"));
	}

	private static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---------------------------------------------------------------- accounts

	private JSONObject session(JSONObject u) throws JSONException {
		return ok().put("user_id", u.optString("id")).put("username", u.optString("name"))
				.put("chris_id", u.optString("chris_id")).put("profile", img(u.optString("photo")));
	}

	/** Email sign-up (use_password=1) creates an account; social sign-up also signs in an existing one. */
	private JSONObject signUp(Map<String, String> p) throws JSONException {
		String email = v(p, "email"), sponsor = v(p, "sponsor_id");
		boolean withPassword = "1".equals(v(p, "use_password"));
		if (!email.matches(EMAIL)) return fail("Please enter a valid email address.");
		JSONObject existing = userByEmail(email);
		if (existing != null) {
			return withPassword ? fail("This email is already registered. Please sign in.")
					: session(existing).put("already", "1");
		}
		if (withPassword && v(p, "name").isEmpty()) return fail("Please enter your name.");
		if (withPassword && p.getOrDefault("password", "").length() < 6)
			return fail("The password must have at least 6 characters.");
		// "sd" or "0" means no referral; a referral ID is a user's id.
		boolean referred = sponsor.matches("[1-9]\\d*");
		if (referred && find("users", "id", sponsor) == null) return fail("Invalid Referral ID.");
		String id = nextId("users");
		JSONObject u = insert("users", "email", email, "password", withPassword ? p.get("password") : "",
				"name", v(p, "name"), "last_name", v(p, "last_name"), "chris_id", "C" + id, "photo", "avatar",
				"gender", "", "birth_date", "", "address", "", "city", "", "zip", "", "proximity", "10",
				"sponsor_id", referred ? sponsor : "", "login", withPassword ? "email" : "social",
				"latitude", v(p, "latitude"), "longitude", v(p, "longitude"), "created", now());
		return session(u).put("already", "0");
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		String email = v(p, "email").replace(" ", "");
		JSONObject u = userByEmail(email);
		if (u == null) return fail("No account was found for " + email + ".");
		if (u.optString("password").isEmpty()) return fail("This account signs in with Facebook, Google+ or Twitter.");
		if (!u.optString("password").equals(p.get("password"))) return fail("The password is incorrect.");
		return session(u);
	}

	private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
		String email = v(p, "email");
		JSONObject u = userByEmail(email);
		if (u == null) return fail("No account was found for " + email + ".");
		// Only the request is recorded; no reset mail is sent to the address.
		insert("password_resets", "user_id", u.optString("id"), "email", email, "time", now());
		return ok().put("message", text("reset", "email", email));
	}

	private JSONObject checkSponsor(Map<String, String> p) throws JSONException {
		String id = v(p, "sponsor_id");
		JSONObject u = id.matches("\\d+") ? find("users", "id", id) : null;
		if (u == null) return fail("Invalid Referral ID").put("data", new JSONObject());
		return ok().put("data", new JSONObject().put("id", id).put("email", u.optString("email"))
				.put("name", (u.optString("name") + " " + u.optString("last_name")).trim()));
	}

	private JSONObject profile(Map<String, String> p) throws JSONException {
		JSONObject u = user(p);
		if (u == null) return fail("Unknown user.");
		JSONObject d = new JSONObject().put("photo", img(u.optString("photo")));
		for (String k : new String[] { "email", "name", "last_name", "gender", "birth_date", "address", "city", "zip", "proximity" }) {
			d.put(k, u.optString(k));
		}
		return ok().put("profiledata", d);
	}

	/** Multipart: user_id, address, gender, birth_date, last_name, name, proximity, check, [profile file]. */
	private JSONObject editProfile(Map<String, String> p) throws JSONException {
		JSONObject u = user(p);
		if (u == null) return fail("Unknown user.");
		if (v(p, "name").isEmpty()) return fail("Please enter your first name.");
		String birth = v(p, "birth_date");
		if (!birth.isEmpty() && !birth.matches("\\d{4}-\\d{1,2}-\\d{1,2}"))
			return fail("Please enter the birth date as year-month-day.");
		if (!v(p, "proximity").isEmpty() && num(v(p, "proximity"), -1) < 0)
			return fail("The proximity must be a number of miles.");
		for (String k : new String[] { "address", "gender", "last_name", "name", "proximity" }) {
			u.put(k, v(p, k));
		}
		u.put("birth_date", birth).put("updated", now());
		if ("1".equals(v(p, "check")) && !p.getOrDefault("profile:file", "").isEmpty()) {
			String name = "user-" + u.optString("id") + "-" + System.currentTimeMillis();
			uploads.put(name, p.get("profile:file").getBytes(StandardCharsets.ISO_8859_1));
			u.put("photo", name);
		}
		return ok().put("message", "Your profile has been updated.");
	}

	// ---------------------------------------------------------------- local businesses and deals

	private int friends(String businessId, String userId) {
		Set<String> who = new LinkedHashSet<>();
		for (JSONObject visit : rows("visits", o -> o.optString("business_id").equals(businessId))) {
			who.add(visit.optString("user_id"));
		}
		who.remove(userId);
		who.remove("");
		return who.size();
	}

	/** business_timings: Hour/Minute/AMPM per day; a closed day (null) gives JSON nulls. */
	private static JSONObject timings(JSONObject hours) throws JSONException {
		JSONObject t = new JSONObject();
		for (String day : DAYS) {
			Object span = hours.has(day) ? hours.opt(day) : hours.opt("default");
			String[] times = span instanceof String ? ((String) span).split("-") : null;
			String[] suffix = { "Open", "Close" };
			for (int i = 0; i < 2; i++) {
				String[] hm = times == null ? null : times[i].split(":");
				int h = hm == null ? 0 : Integer.parseInt(hm[0]);
				t.put(day + suffix[i] + "Hour", hm == null ? JSONObject.NULL : String.valueOf(h % 12 == 0 ? 12 : h % 12));
				t.put(day + suffix[i] + "Minute", hm == null ? JSONObject.NULL : hm[1]);
				t.put(day + suffix[i] + "AMPM", hm == null ? JSONObject.NULL : h < 12 ? "AM" : "PM");
			}
		}
		return t;
	}

	private JSONObject business(JSONObject b, Map<String, String> p, JSONObject offer) throws JSONException {
		String id = b.optString("id"), site = base() + "shop/business/" + id;
		JSONObject o = new JSONObject().put("id", id).put("merchant_id", b.optString("merchant_id"))
				.put("business_name", b.optString("name")).put("business_description", b.optString("description"))
				.put("category", b.optString("category"));
		for (String k : new String[] { "address1", "address2", "city", "state", "zip" }) {
			o.put(k, b.optString(k));
		}
		o.put("phone_number", b.optString("phone")).put("latitude", b.optDouble("lat")).put("longitude", b.optDouble("lng"))
				.put("distance", Math.round(miles(p, b))).put("friends_were_here", friends(id, v(p, "user_id")))
				.put("small_image", img(b.optString("image"))).put("large_image", img(b.optString("image") + "-large"))
				.put("business_url", site).put("facebook_url", site + "/facebook")
				.put("twitter_url", site + "/twitter").put("google_url", site + "/google")
				.put("business_timings", timings(b.optJSONObject("hours")));
		if (offer != null) {
			o.put("offer", new JSONObject().put("id", offer.optString("id")).put("name", offer.optString("name"))
					.put("offer_small_image", img(offer.optString("image"))));
		}
		return o;
	}

	private static List<JSONObject> offers(JSONObject b, boolean featuredOnly) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = b.optJSONArray("offers");
		for (int i = 0; all != null && i < all.length(); i++) {
			if (!featuredOnly || all.optJSONObject(i).optBoolean("featured")) {
				out.add(all.optJSONObject(i));
			}
		}
		return out;
	}

	/** [business, offer] for an offer id, or null. */
	private JSONObject[] offerById(String offerId) {
		for (JSONObject b : rows("businesses", o -> true)) {
			for (JSONObject o : offers(b, false)) {
				if (o.optString("id").equals(offerId)) return new JSONObject[] { b, o };
			}
		}
		return null;
	}

	/** The user's accepted and not yet redeemed deal on an offer, or null. */
	private JSONObject activeDeal(String userId, String offerId) {
		List<JSONObject> r = rows("deals", d -> d.optString("user_id").equals(userId)
				&& d.optString("offer_id").equals(offerId) && d.optString("redeemed").equals("0"));
		return r.isEmpty() ? null : r.get(0);
	}

	private JSONObject visit(Map<String, String> p, String businessId) throws JSONException {
		return insert("visits", "user_id", v(p, "user_id"), "business_id", businessId, "time", now());
	}

	/** getBusiness: every match at once, nearest first (the app pages through the array itself). */
	private JSONObject businesses(Map<String, String> p, boolean featured) throws JSONException {
		String cat = v(p, "cat"), word = v(p, "search_word");
		List<JSONObject> found = rows("businesses", b -> {
			StringBuilder hay = new StringBuilder();
			offers(b, false).forEach(o -> hay.append(o.optString("name")).append(' '));
			JSONObject c = find("local_categories", "id", b.optString("category"));
			return !offers(b, featured).isEmpty() && (cat.isEmpty() || cat.equals(b.optString("category")))
					&& matches(word, b.optString("name"), b.optString("description"), b.optString("city"),
							b.optString("address2"), hay.toString(), c == null ? "" : c.optString("name"));
		});
		found.sort(Comparator.comparingDouble(b -> miles(p, b)));
		JSONArray list = new JSONArray();
		for (JSONObject b : found) {
			list.put(business(b, p, offers(b, featured).get(0)));
		}
		return ok().put("data", new JSONObject().put("total_count", String.valueOf(found.size())).put("business", list));
	}

	private JSONObject localCategories(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : rows("local_categories", o -> true)) {
			list.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name"))
					.put("image", img(c.optString("image"))));
		}
		return ok().put("data", list);
	}

	/** The business nearest to the given location. */
	private JSONObject deeplinkMerchant(Map<String, String> p) throws JSONException {
		List<JSONObject> all = rows("businesses", o -> true);
		if (all.isEmpty()) return fail("No businesses nearby.").put("data", new JSONObject().put("city", "0"));
		all.sort(Comparator.comparingDouble(b -> miles(p, b)));
		return ok().put("data", business(all.get(0), p, offers(all.get(0), false).stream().findFirst().orElse(null)));
	}

	/** Records a visit and lists the business's offers; visit "1" marks one the user holds. */
	private JSONObject businessDeals(Map<String, String> p, boolean featured) throws JSONException {
		JSONObject b = find("businesses", "id", v(p, "business_id"));
		if (b == null) return fail("Business not found.");
		JSONObject visit = visit(p, b.optString("id"));
		JSONArray list = new JSONArray();
		for (JSONObject o : offers(b, featured)) {
			list.put(new JSONObject().put("id", o.optString("id")).put("name", o.optString("name"))
					.put("visit", activeDeal(v(p, "user_id"), o.optString("id")) != null ? "1" : "0")
					.put("small_image", img(o.optString("image"))).put("large_image", img(o.optString("image") + "-large"))
					.put("terms_and_conditions", o.optString("terms")).put("last_date_to_expire", o.optString("expires")));
		}
		return ok().put("data", new JSONObject().put("visit_id", visit.optString("id")).put("offers", list));
	}

	/** [business, offer] for offer_id, when merchant_id ("0" or "" for any) is the business's merchant. */
	private JSONObject[] merchantOffer(Map<String, String> p) {
		JSONObject[] bo = offerById(v(p, "offer_id"));
		String merchant = v(p, "merchant_id");
		return bo != null && (merchant.isEmpty() || merchant.equals("0") || merchant.equals(bo[0].optString("merchant_id")))
				? bo : null;
	}

	private JSONObject deeplinkOffer(Map<String, String> p) throws JSONException {
		JSONObject[] bo = merchantOffer(p);
		if (bo == null) return fail("This offer is no longer available.");
		JSONObject visit = visit(p, bo[0].optString("id"));
		JSONObject o = business(bo[0], p, bo[1]).put("name", bo[1].optString("name"))
				.put("offer_id", bo[1].optString("id")).put("offer_large_image", img(bo[1].optString("image") + "-large"))
				.put("terms_and_conditions", bo[1].optString("terms")).put("last_date_to_expire", bo[1].optString("expires"))
				.put("offer_type", activeDeal(v(p, "user_id"), bo[1].optString("id")) != null ? "1" : "0");
		return ok().put("data", new JSONObject().put("visit_id", visit.optString("id")).put("business", new JSONArray().put(o)));
	}

	/** activeDeal: the user accepts an offer; the accepted deal gets its id and redemption code. */
	private JSONObject acceptDeal(Map<String, String> p) throws JSONException {
		JSONObject u = user(p);
		JSONObject[] bo = offerById(v(p, "offer_id"));
		if (u == null) return fail("Please sign in to accept deals.");
		if (bo == null) return fail("This offer is no longer available.");
		if (find("visits", "id", v(p, "visit_id")) == null) return fail("Unknown visit.");
		if (activeDeal(u.optString("id"), bo[1].optString("id")) != null)
			return fail("You have already accepted this deal.");
		String id = nextId("deals");
		insert("deals", "user_id", u.optString("id"), "offer_id", bo[1].optString("id"), "business_id",
				bo[0].optString("id"), "visit_id", v(p, "visit_id"), "code",
				bo[1].optString("code") + "-" + String.format("%04d", Integer.parseInt(id)), "accepted", now(), "redeemed", "0");
		return ok().put("message", "Deal accepted.").put("data", new JSONObject().put("deal_id", id));
	}

	/** The user's accepted deals that are not redeemed yet, all at once. */
	private JSONObject myDeals(Map<String, String> p) throws JSONException {
		JSONObject u = user(p);
		if (u == null) return fail("Unknown user.");
		JSONArray list = new JSONArray();
		for (JSONObject d : rows("deals", d -> d.optString("user_id").equals(u.optString("id")) && d.optString("redeemed").equals("0"))) {
			JSONObject[] bo = offerById(d.optString("offer_id"));
			list.put(new JSONObject().put("deal_id", d.optString("id")).put("business_name", bo[0].optString("name"))
					.put("offer_name", bo[1].optString("name")).put("small_image", img(bo[1].optString("image")))
					.put("distance", String.valueOf(Math.round(miles(p, bo[0])))).put("city", bo[0].optString("city"))
					.put("state", bo[0].optString("state")).put("now", now())
					.put("last_date_to_expire", bo[1].optString("expires") + " 23:59:59").put("phone", bo[0].optString("phone"))
					.put("friends", String.valueOf(friends(bo[0].optString("id"), u.optString("id"))))
					.put("location_restriction", bo[1].optString("location_restriction", "0")).put("code", d.optString("code")));
		}
		return ok().put("data", new JSONObject().put("offers", list));
	}

	/** The user's own accepted deal named by deal_id, or null. */
	private JSONObject ownDeal(Map<String, String> p) {
		JSONObject d = find("deals", "id", v(p, "deal_id"));
		return d != null && d.optString("user_id").equals(v(p, "user_id")) && !v(p, "user_id").isEmpty() ? d : null;
	}

	/** redeemDeal(user_id, deal_id): records the redemption, answers data.code and data.barcodeimage. */
	private JSONObject redeemDeal(Map<String, String> p) throws JSONException {
		JSONObject d = ownDeal(p);
		if (d == null) return fail("Deal not found.");
		if (d.optString("redeemed").equals("1")) return fail("This deal has already been redeemed.");
		d.put("redeemed", "1").put("redeemed_at", now());
		insert("redemptions", "user_id", d.optString("user_id"), "deal_id", d.optString("id"), "offer_id",
				d.optString("offer_id"), "business_id", d.optString("business_id"), "code", d.optString("code"), "time", now());
		// The barcode image is a generated plain square like every other image, not a barcode that
		// can be scanned.
		return ok().put("message", "Deal redeemed.").put("data", new JSONObject().put("deal_id", d.optString("id"))
				.put("code", d.optString("code")).put("barcodeimage", img("barcode-" + d.optString("code"))));
	}

	private JSONObject rateDeal(Map<String, String> p) throws JSONException {
		JSONObject d = ownDeal(p);
		if (d == null) return fail("Deal not found.");
		if (!d.optString("redeemed").equals("1")) return fail("You can rate a deal once you have redeemed it.");
		double deal = coord(v(p, "rate_deal")), staff = coord(v(p, "rate_staff"));
		if (!(deal >= 0.5 && deal <= 5 && staff >= 0.5 && staff <= 5))
			return fail("Please rate both the deal and the staff.");
		if (find("ratings", "deal_id", d.optString("id")) != null) return fail("You have already rated this deal.");
		insert("ratings", "user_id", d.optString("user_id"), "deal_id", d.optString("id"), "offer_id", d.optString("offer_id"),
				"business_id", d.optString("business_id"), "rate_deal", v(p, "rate_deal"), "rate_staff", v(p, "rate_staff"),
				"comment", v(p, "comment"), "time", now());
		return ok().put("message", "Thank you for rating this deal.");
	}

	private JSONObject dealCode(Map<String, String> p) throws JSONException {
		JSONObject d = ownDeal(p);
		if (d == null) return fail("Deal not found.");
		JSONObject[] bo = offerById(d.optString("offer_id"));
		String share = text("deal_code", "link", shareLink("d/" + bo[1].optString("id") + "?ref=" + d.optString("user_id")),
				"offer", bo[1].optString("name"), "business", bo[0].optString("name"), "code", d.optString("code"));
		return ok().put("data", new JSONObject().put("share_text", share).put("code", d.optString("code"))
				.put("barcodeimage", img("barcode-" + d.optString("code"))));
	}

	private JSONObject shareDeal(Map<String, String> p) throws JSONException {
		JSONObject[] bo = merchantOffer(p);
		if (bo == null) return fail("This offer is no longer available.");
		insert("shares", "user_id", v(p, "user_id"), "offer_id", bo[1].optString("id"), "merchant_id", v(p, "merchant_id"), "time", now());
		String share = text("share_deal", "link", shareLink("d/" + bo[1].optString("id") + "?ref=" + v(p, "user_id")),
				"offer", bo[1].optString("name"), "business", bo[0].optString("name"));
		return ok().put("data", new JSONObject().put("share_text", share));
	}

	private JSONObject inviteFacebook(Map<String, String> p) throws JSONException {
		JSONObject u = user(p);
		if (u == null) return fail("Please sign in to invite friends.");
		// Only the invite is recorded; nothing is posted to Facebook.
		insert("invites", "user_id", u.optString("id"), "via", "facebook", "email", "", "time", now());
		return ok().put("message", text("invite", "link", shareLink("r/" + u.optString("id"))));
	}

	/** One or more addresses, separated by commas, semicolons or spaces. */
	private JSONObject inviteEmail(Map<String, String> p) throws JSONException {
		JSONObject u = user(p);
		if (u == null) return fail("Please sign in to invite friends.");
		List<String> sent = new ArrayList<>();
		for (String email : v(p, "email").split("[,;\\s]+")) {
			if (email.matches(EMAIL) && userByEmail(email) == null) {
				// The invite is only recorded; no mail is sent to the address.
				insert("invites", "user_id", u.optString("id"), "via", "email", "email", email, "time", now());
				sent.add(email);
			}
		}
		return sent.isEmpty() ? fail("No invitation sent: the addresses are invalid or already members.")
				: ok().put("message", "Invitation sent to " + String.join(", ", sent) + ".");
	}

	// ---------------------------------------------------------------- in-store feed and coupons

	private JSONObject nearbyDeals(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject d : instore("", coord(v(p, "latitude")), coord(v(p, "longitude")), 25)) {
			list.put(new JSONObject().put("id", d.optString("id")).put("merchant", d.optString("merchant"))
					.put("title", d.optString("title")).put("imagelink", img(d.optString("image")))
					.put("link", base() + "shop/instore/" + d.optString("id")).put("expdate", d.optString("expdate")));
		}
		return ok().put("data", new JSONObject().put("business", list));
	}

	/** In-store deals within radius miles (all when the location is unknown), nearest first. */
	private List<JSONObject> instore(String word, double lat, double lng, double radius) {
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
		List<JSONObject> found = rows("instore_deals", d -> matches(word, d.optString("merchant"), d.optString("title"),
				d.optString("tags")) && (!located || miles(lat, lng, d.optDouble("lat"), d.optDouble("lng")) <= radius));
		if (located) {
			found.sort(Comparator.comparingDouble(d -> miles(lat, lng, d.optDouble("lat"), d.optDouble("lng"))));
		}
		return found;
	}

	/** GET /feeds/search/{word}/{lat}/{lng}/{radius}/?api_key=&aff_id=&uid= : one <deal> per match. */
	private String searchFeed(String[] seg) {
		List<JSONObject> found;
		synchronized (this) {
			found = instore(seg[0], seg.length > 1 ? coord(seg[1]) : Double.NaN, seg.length > 2 ? coord(seg[2]) : Double.NaN,
					seg.length > 3 ? num(seg[3], 25) : 25);
		}
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><deals count=\"" + found.size() + "\">");
		for (JSONObject d : found) {
			long same = found.stream().filter(o -> o.optString("merchant").equals(d.optString("merchant"))).count();
			x.append("<deal>");
			String[][] fields = { { "id", d.optString("id") }, { "merchant", d.optString("merchant") },
					{ "title", d.optString("title") }, { "exdate", d.optString("expdate") },
					{ "Image1", img(d.optString("image")) }, { "CLINK", base() + "shop/instore/" + d.optString("id") },
					{ "cashup", String.valueOf(same) } };
			for (String[] f : fields) {
				x.append('<').append(f[0]).append('>').append(xml(f[1])).append("</").append(f[0]).append('>');
			}
			x.append("</deal>");
		}
		return x.append("</deals>").toString();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** FMTC coupons, 10 a page from page 1; flag "0" when no page follows this one. */
	private JSONObject coupons(Map<String, String> p) throws JSONException {
		List<JSONObject> found = rows("coupons", c -> matches(v(p, "search_word"), c.optString("merchant"), c.optString("title"))
				&& (v(p, "filter_word").isEmpty() || c.optString("category").equalsIgnoreCase(v(p, "filter_word"))));
		int page = Math.max(1, num(v(p, "page"), 1));
		JSONArray list = new JSONArray();
		for (JSONObject c : slice(found, page - 1, PAGE)) {
			list.put(new JSONObject().put("merchant_name", c.optString("merchant")).put("coupon_title", c.optString("title"))
					.put("expire_date", c.optString("expire_date"))
					.put("coupon_image", c.optString("image").isEmpty() ? "" : img(c.optString("image")))
					.put("affilate_url", base() + "shop/coupon/" + c.optString("id")));
		}
		return new JSONObject().put("flag", found.size() > page * PAGE ? "1" : "0")
				.put("data", new JSONObject().put("business", list));
	}

	// ---------------------------------------------------------------- online stores (RBX)

	private JSONObject rbxCategories(Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : rows("rbx_categories", o -> true)) {
			list.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name")));
		}
		return list.length() == 0 ? fail("No categories.") : ok().put("data", new JSONObject().put("categories", list));
	}

	private List<JSONObject> merchantOffers(String merchantId) {
		return rows("rbx_offers", o -> o.optString("merchant_id").equals(merchantId));
	}

	/** Stores, 10 (per_page) a page from page 1; without get_all_stores=true only stores with offers. */
	private JSONObject rbxMerchants(Map<String, String> p) throws JSONException {
		String cat = v(p, "category_id");
		boolean all = "true".equalsIgnoreCase(v(p, "get_all_stores"));
		List<JSONObject> found = rows("rbx_merchants", m -> (all || !merchantOffers(m.optString("id")).isEmpty())
				&& (cat.isEmpty() || m.optJSONArray("categories").toString().contains("\"" + cat + "\""))
				&& matches(v(p, "search"), m.optString("name"), m.optString("description")));
		JSONArray list = new JSONArray();
		for (JSONObject m : slice(found, num(v(p, "page"), 1) - 1, num(v(p, "per_page"), PAGE))) {
			int high = num(m.optString("cashback"), 0);
			for (JSONObject o : merchantOffers(m.optString("id"))) {
				high = Math.max(high, num(o.optString("cash_back"), 0));
			}
			list.put(new JSONObject().put("id", m.optString("id")).put("name", m.optString("name"))
					.put("description", m.optString("description")).put("logo_url", img(m.optString("logo")))
					.put("offers_count", String.valueOf(merchantOffers(m.optString("id")).size()))
					.put("cashback_high", String.valueOf(high)));
		}
		return list.length() == 0 ? fail("No stores found.") : ok().put("data", new JSONObject().put("merchants", list));
	}

	/** Offers, 10 (per_page) a page from page 0, of one store (merchant_id) or of all. */
	private JSONObject rbxOffers(Map<String, String> p) throws JSONException {
		String merchant = v(p, "merchant_id"), cat = v(p, "category_id");
		List<JSONObject> found = rows("rbx_offers", o -> {
			JSONObject m = find("rbx_merchants", "id", o.optString("merchant_id"));
			return (merchant.isEmpty() || merchant.equals(o.optString("merchant_id")))
					&& (cat.isEmpty() || m.optJSONArray("categories").toString().contains("\"" + cat + "\""))
					&& matches(v(p, "search"), o.optString("name"), m.optString("name"));
		});
		JSONArray list = new JSONArray();
		for (JSONObject o : slice(found, num(v(p, "page"), 0), num(v(p, "per_page"), PAGE))) {
			JSONObject m = find("rbx_merchants", "id", o.optString("merchant_id"));
			list.put(new JSONObject().put("id", o.optString("id")).put("name", o.optString("name"))
					.put("logo_url", img(m.optString("logo"))).put("end_date", o.optString("end_date"))
					.put("merchant", m.optString("name")).put("cash_back", o.optString("cash_back")));
		}
		return list.length() == 0 ? fail("No offers found.") : ok().put("data", new JSONObject().put("offers", list));
	}

	private static List<JSONObject> listings(JSONObject product) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray l = product.optJSONArray("listings");
		for (int i = 0; i < l.length(); i++) {
			out.add(l.optJSONObject(i));
		}
		return out;
	}

	/** Products, 10 a page from page 0, by search words or by barcode (ean). */
	private JSONObject rbxProducts(Map<String, String> p) throws JSONException {
		String ean = v(p, "ean");
		List<JSONObject> found = rows("products", o -> (ean.isEmpty() || ean.equals(o.optString("ean")))
				&& matches(v(p, "search"), o.optString("name")));
		JSONArray list = new JSONArray();
		for (JSONObject o : slice(found, num(v(p, "page"), 0), num(v(p, "per_page"), PAGE))) {
			double min = Double.MAX_VALUE, max = 0;
			for (JSONObject l : listings(o)) {
				min = Math.min(min, l.optDouble("price"));
				max = Math.max(max, l.optDouble("price"));
			}
			list.put(new JSONObject().put("id", o.optString("id")).put("name", o.optString("name"))
					.put("price_min", String.format(Locale.US, "%.2f", min)).put("price_max", String.format(Locale.US, "%.2f", max))
					.put("merchant_count", String.valueOf(listings(o).size())).put("image_url", img(o.optString("image"))));
		}
		return list.length() == 0 ? fail("No products found.") : ok().put("data", new JSONObject().put("offers", list));
	}

	/** The stores selling one product; each row id is the listing that generateRbxUrlProducts takes. */
	private JSONObject rbxProductMerchants(Map<String, String> p) throws JSONException {
		JSONObject product = find("products", "id", v(p, "product_id"));
		if (product == null) return fail("Product not found.");
		JSONArray list = new JSONArray();
		for (JSONObject l : listings(product)) {
			JSONObject m = find("rbx_merchants", "id", l.optString("merchant_id"));
			double price = l.optDouble("price"), back = l.optDouble("cash_back");
			list.put(new JSONObject().put("id", l.optString("id")).put("merchant_id", m.optString("id"))
					.put("name", m.optString("name")).put("logo_url", img(m.optString("logo")))
					.put("retail_price", l.optString("retail_price")).put("price", l.optString("price"))
					.put("cash_back", l.optString("cash_back"))
					.put("cash_back_price", String.format(Locale.US, "%.2f", price - price * back / 100)));
		}
		return ok().put("data", new JSONObject().put("offers", new JSONArray().put(new JSONObject()
				.put("id", product.optString("id")).put("name", product.optString("name")).put("merchants", list))));
	}

	/** The listing with this id, as [product, listing], or null. */
	private JSONObject[] listing(String id) {
		for (JSONObject product : rows("products", o -> true)) {
			for (JSONObject l : listings(product)) {
				if (l.optString("id").equals(id)) return new JSONObject[] { product, l };
			}
		}
		return null;
	}

	/** generateRbxUrl*: records the click and hands out a shop link on this server. */
	private JSONObject shopLink(Map<String, String> p, String kind, String table) throws JSONException {
		String id = v(p, "linkable_id");
		if (table == null ? listing(id) == null : find(table, "id", id) == null)
			return fail("This link is not available.");
		insert("clicks", "user_id", v(p, "user_id"), "kind", kind, "linkable_id", id, "time", now());
		// The link leads to this server's own /shop page naming the item, not to the store's site.
		return ok().put("data", new JSONObject().put("url", base() + "shop/" + kind + "/" + id
				+ (v(p, "user_id").isEmpty() ? "" : "?user_id=" + v(p, "user_id"))));
	}

	/** /shop/{kind}/{id}[/{page}]: a small page naming what the link leads to. */
	private synchronized String shopPage(String[] seg) {
		String[] kind = Map.of("merchant", "rbx_merchants name description", "offer", "rbx_offers name end_date",
				"coupon", "coupons title merchant", "instore", "instore_deals title merchant",
				"business", "businesses name description").getOrDefault(seg[0], "- - -").split(" ");
		JSONObject[] pl = seg.length > 1 && seg[0].equals("product") ? listing(seg[1]) : null;
		JSONObject o = pl != null ? pl[0] : seg.length > 1 && !kind[0].equals("-") ? find(kind[0], "id", seg[1]) : null;
		if (o == null) return null;
		String title = o.optString(pl != null ? "name" : kind[1]);
		String detail = pl != null ? "$" + pl[1].optString("price") + " at "
				+ find("rbx_merchants", "id", pl[1].optString("merchant_id")).optString("name")
				: seg.length > 2 ? seg[2] + " page" : o.optString(kind[2]);
		return "<!DOCTYPE html><html><head><title>" + xml(title) + "</title></head><body><h1>" + xml(title)
				+ "</h1><p>" + xml(detail) + "</p></body></html>";
	}
}
