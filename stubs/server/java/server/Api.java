/*
 * Replacement for the app's own server (which can't be had): its state and its /api endpoints.
 * Everything is kept in memory and made from what the app sends; only what the app never sends
 * (notices, replies to feedback, the app version, the ad/guide/template-js lists and the seed
 * hot-search keywords) comes from stubs/server/data.json. QiTuServer does the HTTP side.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every route handler, like travelPage and homePage, runs under this object's lock, because call
 * is synchronized. The handlers share plain maps that are not thread-safe. A single counter, seq,
 * hands out the ids of notices, users, travels, photos, plans, places, notice links and feedback,
 * and also the prefixes of upload file names, so no two records of any kind share an id.
 */
final class Api {

	/** A parsed request: its text parameters, its file parts and the server address it was sent to. */
	static final class Req {
		/**
		 * Text parameters as sent, untrimmed. Most handlers read them through s or i, but
		 * updateUser and the uuid checks read this map directly.
		 */
		final Map<String, String> p;
		final Map<String, Upload> files;
		/**
		 * The server's own address, with no trailing slash. It is put in front of upload paths,
		 * travel page links and relative addresses from data.json.
		 */
		final String base;

		Req(Map<String, String> p, Map<String, Upload> files, String base) {
			this.p = p;
			this.files = files;
			this.base = base;
		}

		/**
		 * Never returns null. A missing parameter and a blank one both come back as "".
		 */
		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/**
		 * Falls back to def when the parameter is missing, blank or not an integer. The value is
		 * trimmed first, so " 3 " gives 3, while "3.0" or "abc" gives def.
		 */
		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static final class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** An answer other than 200, thrown from a handler. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Map<String, Object> body;

		Fail(String code, Object msg) {
			// Suppression and the stack trace are turned off, which makes throwing a Fail cheap.
			// Fail is used only to carry an error answer out of a handler.
			super(code, null, false, false);
			// The answer is built once, here. call returns it as it stands, with an empty res.
			body = answer(code, msg, "");
		}
	}

	static final class User {
		int id;
		/**
		 * key stays empty for a telephone account. For a third-party account it holds "type/key",
		 * as otherRegister builds it.
		 */
		String telephone = "", password = "", key = "", headimage = "", nickname = "", sex = "0", address = "";
		/**
		 * Together with the numeric id, this acts as the session token. It never changes, so each
		 * sign-in of the same user returns the same pair.
		 */
		final String uuid = UUID.randomUUID().toString();
		/**
		 * Searched keywords, newest first and without duplicates, because search removes a key
		 * before putting it at the front. The list has no size limit.
		 */
		final LinkedList<String> history = new LinkedList<>();
		/**
		 * Ids of the travels this user collected, in the order they were collected. collectlist
		 * reverses the order.
		 */
		final LinkedHashSet<Integer> collects = new LinkedHashSet<>();
		/**
		 * Ids of the notices already given a Link for this user. This keeps linksOf from linking a
		 * notice twice, and keeps a deleted link from coming back.
		 */
		final Set<Integer> noticed = new HashSet<>();
	}

	static final class Travel {
		int id, uid;
		long addtime;
		/**
		 * coverimg is the address of the first page after the pages are sorted by their "id".
		 */
		String title, summary, type, registering, coverimg = "";
		final List<Photo> pages = new ArrayList<>();
		final Set<Integer> praisers = new HashSet<>(), collectors = new HashSet<>();
	}

	static final class Photo {
		int id, traid, uid;
		long imgtime, addtime;
		/**
		 * Every field here is copied from the page JSON as text. addressid may hold the id of a
		 * Place.
		 */
		String url, tag, template, strone, strtwo, strthree, addressid, lat, lon;
		final Set<Integer> praisers = new HashSet<>();
	}

	static final class Plan {
		int id, uid, daycount;
		long addtime;
		String title, datebegin, dateend, startpos, coverimg, remark, remarkimg;
		/**
		 * The JSON array of objects as sent. It is only checked to be objects, and planDetail
		 * returns it as it is.
		 */
		JsonArray image;
	}

	static final class Place {
		int id, uid, type;
		String name, address;
		double lat, lon;
	}

	static final class Notice {
		int id;
		long addtime;
		String telephone, title, content;
	}

	/** One user's copy of a notice: lid names it, status 0 unread / 1 read. */
	static final class Link {
		int lid, uid;
		String status = "0";
		Notice notice;
	}

	static final class Feedback {
		int id, uid;
		long addtime, replytime;
		String title, content, reply = "", status = "0";
	}

	private final JsonObject data;
	private final File uploads;
	private final Consumer<String> log;
	private final Random random = new Random();
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	/**
	 * The last id handed out. Ids start at 1, so no record ever has id 0, which is what i(..., 0)
	 * gives when a parameter is missing.
	 */
	private int seq;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	/**
	 * Maps "telephone/type" to a six-digit code. Each pair holds one code at a time: sending again
	 * replaces it, and a correct use removes it.
	 */
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, Travel> travels = new LinkedHashMap<>();
	private final Map<Integer, Photo> photos = new LinkedHashMap<>();
	private final Map<Integer, Plan> plans = new LinkedHashMap<>();
	private final Map<Integer, Place> places = new LinkedHashMap<>();
	private final List<Notice> notices = new ArrayList<>();
	private final Map<Integer, Link> links = new LinkedHashMap<>();
	private final Map<Integer, Feedback> feedbacks = new LinkedHashMap<>();
	/**
	 * Counts searches per keyword. The insertion order is kept, so ties in the hot list come out
	 * in first-seen order.
	 */
	private final Map<String, Integer> hot = new LinkedHashMap<>();

	Api(JsonObject data, File uploads, Consumer<String> log) {
		this.data = data;
		this.uploads = uploads;
		this.log = log;
		for (JsonElement e : arr(data, "hot")) {
			// Seed keywords are counted, so a word listed twice in data.json starts with a count
			// of 2.
			hot.merge(e.getAsString(), 1, Integer::sum);
		}
		for (JsonElement e : arr(data, "notices")) {
			JsonObject o = e.getAsJsonObject();
			Notice n = new Notice();
			// Notices are numbered before any user exists, so their ids come first in the shared
			// sequence.
			n.id = ++seq;
			n.telephone = str(o, "telephone");
			n.title = str(o, "title");
			n.content = str(o, "content");
			// Times are kept in whole seconds. A notice with no addtime gets the time the server
			// started.
			n.addtime = o.has("addtime") ? o.get("addtime").getAsLong() : now();
			notices.add(n);
		}
		routes.put("/user/sendcode", this::sendCode);
		routes.put("/user/register", this::register);
		routes.put("/user/forget", this::forget);
		routes.put("/user/login", this::login);
		routes.put("/user/otherregister", this::otherRegister);
		routes.put("/user/info", r -> userView(need(r)));
		routes.put("/user/update", this::updateUser);
		routes.put("/file/upload", this::upload);
		routes.put("/travel/create", this::createTravel);
		routes.put("/travel/list", r -> {
			User u = need(r);
			// Only the signed-in user's own travels, highest id (newest) first.
			return page(r, newest(travels.values().stream().filter(t -> t.uid == u.id)), t -> travelView(t, u, r.base));
		});
		routes.put("/travel/recommend", r -> page(r, newest(travels.values().stream()), t -> travelView(t, who(r), r.base)));
		routes.put("/travel/sticky", r -> page(r, travels.values().stream()
				.sorted(Comparator.comparingInt((Travel t) -> -t.praisers.size()).thenComparingInt(t -> -t.id))
				.collect(Collectors.toList()), t -> travelView(t, who(r), r.base)));
		routes.put("/travel/detail", r -> travelView(travel(r), who(r), r.base));
		routes.put("/travel/delete", this::deleteTravel);
		routes.put("/travel/praise", r -> {
			User u = need(r);
			return toggle(travel(r).praisers, u.id);
		});
		routes.put("/travel/collect", this::collect);
		routes.put("/travel/collectlist", r -> {
			User u = need(r);
			// A LinkedHashSet keeps the order in which ids were added, so reversing the list puts
			// the most recently collected travel first. deleteTravel removes deleted ids from
			// every user's set, so get finds each one.
			List<Travel> list = u.collects.stream().map(travels::get).collect(Collectors.toList());
			Collections.reverse(list);
			return page(r, list, t -> travelView(t, u, r.base));
		});
		// Newest travel first. Within one travel, photos follow their ids, which createTravel
		// gives out in page order.
		Comparator<Photo> byTravel = Comparator.comparingInt((Photo ph) -> -ph.traid).thenComparingInt(ph -> ph.id);
		routes.put("/photo/recommend", r -> page(r, photos.values().stream().sorted(byTravel)
				.collect(Collectors.toList()), ph -> photoView(ph, who(r))));
		routes.put("/photo/sticky", r -> page(r, photos.values().stream()
				.sorted(Comparator.comparingInt((Photo ph) -> -ph.praisers.size()).thenComparing(byTravel))
				.collect(Collectors.toList()), ph -> photoView(ph, who(r))));
		routes.put("/photo/praise", r -> {
			User u = need(r);
			Photo ph = photos.get(r.i("id", 0));
			if (ph == null) {
				throw new Fail("2102", "图片不存在");
			}
			return toggle(ph.praisers, u.id);
		});
		routes.put("/plan/create", this::createPlan);
		routes.put("/plan/list", r -> {
			User u = need(r);
			return page(r, plans.values().stream().filter(pl -> pl.uid == u.id).sorted(Comparator.comparingInt(pl -> -pl.id))
					.collect(Collectors.toList()), this::planView);
		});
		routes.put("/plan/detail", this::planDetail);
		routes.put("/location/add", this::addPlace);
		routes.put("/location/get", this::getPlaces);
		routes.put("/search/travel", this::search);
		routes.put("/search/history", r -> {
			User u = need(r);
			if (u.history.isEmpty()) {
				throw new Fail("2603", "没有搜索历史");
			}
			return page(r, u.history, k -> map("keyword", k));
		});
		routes.put("/search/hot", r -> {
			List<Object> list = hot.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
					.limit(Math.max(1, r.i("pagenum", 10))).map(e -> map("keyword", e.getKey())).collect(Collectors.toList());
			if (list.isEmpty()) {
				throw new Fail("2407", "暂无热门搜索");
			}
			return list;
		});
		routes.put("/search/clear", r -> {
			need(r).history.clear();
			return "";
		});
		routes.put("/notice/list", r -> page(r, linksOf(need(r)), Api::noticeView));
		routes.put("/notice/read", r -> {
			// Both read and delete go through link, which checks that the link belongs to the
			// signed-in user.
			link(r, "lid").status = "1";
			return "";
		});
		routes.put("/notice/delete", r -> {
			// Deleting removes only the link. The notice id stays in the user's noticed set, so
			// linksOf does not link it again.
			links.remove(link(r, "lid").lid);
			return "";
		});
		// info looks a notice up by its own id, not by the link id.
		routes.put("/notice/info", r -> noticeView(link(r, "id")));
		routes.put("/feedback/add", this::addFeedback);
		routes.put("/feedback/list", r -> {
			User u = need(r);
			return page(r, feedbacks.values().stream().filter(f -> f.uid == u.id).sorted(Comparator.comparingInt(f -> -f.id))
					.collect(Collectors.toList()), Api::feedbackView);
		});
		routes.put("/feedback/read", r -> {
			feedback(r).status = "1";
			return "";
		});
		routes.put("/feedback/delete", r -> {
			feedbacks.remove(feedback(r).id);
			return "";
		});
		routes.put("/feedback/info", r -> feedbackView(feedback(r)));
		routes.put("/app/version", r -> appData(r, "version"));
		routes.put("/app/ad", r -> appData(r, "ad"));
		routes.put("/app/guide", r -> appData(r, "guide"));
		routes.put("/app/templatejs", r -> appData(r, "templatejs"));
	}

	/** Answers one /api request; path is the part after "/api". */
	synchronized Map<String, Object> call(String path, Req r) {
		// Path is matched exactly, so an unknown path, or one with a trailing slash, answers 404.
		Function<Req, Object> f = routes.get(path);
		if (f == null) {
			return answer("404", "没有这个接口: " + path, "");
		}
		// Only Fail is turned into an error answer. Any other exception, such as the
		// UncheckedIOException from upload, goes on to the caller.
		try {
			return answer("200", "成功", f.apply(r));
		} catch (Fail e) {
			return e.body;
		}
	}

	/**
	 * The keys keep the order code, msg, res, because map returns a LinkedHashMap.
	 */
	static Map<String, Object> answer(String code, Object msg, Object res) {
		return map("code", code, "msg", msg, "res", res);
	}

	// ---- accounts

	private Object sendCode(Req r) {
		// Type "1" asks for a sign-up code, which register uses. Type "2" asks for a
		// password-reset code, which forget uses.
		String tel = r.s("telephone"), type = r.s("type");
		if (tel.isEmpty()) {
			throw new Fail("2001", "请输入手机号");
		}
		if (type.equals("1") && byPhone(tel) != null) {
			throw new Fail("2004", "该手机号已注册");
		}
		if (type.equals("2") && byPhone(tel) == null) {
			throw new Fail("2005", "该手机号未注册");
		}
		// The check on whether the number is registered runs before the type is validated. A bad
		// type therefore reaches 2006 only after those checks pass.
		if (!type.equals("1") && !type.equals("2")) {
			throw new Fail("2006", "验证码类型错误");
		}
		// Pads with leading zeros to six digits, so nextInt giving 4521 becomes "004521".
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel + "/" + type, code);
		// The code is written to the log instead of being sent anywhere.
		log.accept("code " + tel + " " + code);
		return "";
	}

	private void useCode(String tel, String type, String code) {
		// An empty code is always refused. A wrong code leaves the stored one in place, so the
		// user may try again; a right one is used up.
		if (code.isEmpty() || !code.equals(codes.get(tel + "/" + type))) {
			throw new Fail("2002", "验证码错误");
		}
		codes.remove(tel + "/" + type);
	}

	private Object register(Req r) {
		String tel = r.s("telephone"), pw = r.s("password");
		if (tel.isEmpty() || pw.isEmpty()) {
			throw new Fail("2001", "请输入手机号和密码");
		}
		if (byPhone(tel) != null) {
			throw new Fail("2004", "该手机号已注册");
		}
		// The code is checked after the other checks, so a refused sign-up does not use up its
		// code and creates no user.
		useCode(tel, "1", r.s("code"));
		User u = newUser();
		u.telephone = tel;
		u.password = pw;
		return signIn(u);
	}

	private Object forget(Req r) {
		String tel = r.s("telephone"), pw = r.s("newpassword");
		User u = byPhone(tel);
		if (u == null) {
			throw new Fail("2005", "该手机号未注册");
		}
		if (pw.isEmpty()) {
			throw new Fail("2001", "请输入新密码");
		}
		useCode(tel, "2", r.s("code"));
		u.password = pw;
		return signIn(u);
	}

	private Object login(Req r) {
		String tel = r.s("telephone");
		User u = byPhone(tel);
		// tel.isEmpty() is tested as well, although byPhone already finds no one for "". An
		// unknown number and a wrong password give the same answer.
		if (tel.isEmpty() || u == null || !u.password.equals(r.s("password"))) {
			throw new Fail("2003", "手机号或密码错误");
		}
		return signIn(u);
	}

	private Object otherRegister(Req r) {
		String key = r.s("key"), type = r.s("type");
		if (key.isEmpty()) {
			throw new Fail("2001", "缺少第三方账号");
		}
		// The type is part of the key, so the same key on two platforms gives two separate users.
		// An account that already exists signs in again and gets its old uid and uuid.
		User u = users.values().stream().filter(x -> x.key.equals(type + "/" + key)).findFirst().orElse(null);
		if (u == null) {
			u = newUser();
			u.key = type + "/" + key;
		}
		return signIn(u);
	}

	private Object updateUser(Req r) {
		User u = need(r);
		// getOrDefault reads the raw map. A missing field keeps its old value, but a field that is
		// present replaces it untrimmed, even when it is empty.
		u.headimage = r.p.getOrDefault("headimage", u.headimage);
		u.nickname = r.p.getOrDefault("nickname", u.nickname);
		u.sex = r.p.getOrDefault("sex", u.sex);
		u.address = r.p.getOrDefault("address", u.address);
		return userView(u);
	}

	private User newUser() {
		User u = new User();
		u.id = ++seq;
		users.put(u.id, u);
		return u;
	}

	private User byPhone(String tel) {
		// An empty telephone never matches, so third-party users, whose telephone is "", are never
		// found by number.
		return users.values().stream().filter(u -> !tel.isEmpty() && u.telephone.equals(tel)).findFirst().orElse(null);
	}

	private static Object signIn(User u) {
		return map("uid", String.valueOf(u.id), "uuid", u.uuid);
	}

	/** The user that uid and uuid name together, or a refusal. */
	private User need(Req r) {
		// uid must name a user and uuid must equal that user's token. Otherwise every route that
		// calls this answers 1001.
		User u = users.get(r.i("uid", 0));
		if (u == null || !u.uuid.equals(r.p.get("uuid"))) {
			throw new Fail("1001", "请先登录");
		}
		return u;
	}

	/** The asking user where one is named (uid alone, or uid with a matching uuid), else null. */
	private User who(Req r) {
		User u = users.get(r.i("uid", 0));
		// Unlike need, this never refuses. A wrong uuid makes the caller anonymous (null), while a
		// uid sent without any uuid is accepted as it is.
		return u != null && (!r.p.containsKey("uuid") || u.uuid.equals(r.p.get("uuid"))) ? u : null;
	}

	/** status "1": signed up by telephone, "2": by a third-party account (type 1 WeChat, 2 Weibo, 3 QQ). */
	private static Object userView(User u) {
		// Removes the leading platform number and its slash, so "2/abc" becomes "abc". A QQ key,
		// type 3, fills neither weibo nor wechat.
		String third = u.key.replaceFirst("^\\d+/", "");
		return map("uid", String.valueOf(u.id), "telephone", u.telephone, "headimage", u.headimage,
				"nickname", u.nickname, "sex", u.sex, "address", u.address, "status", u.key.isEmpty() ? "1" : "2",
				"weibo", u.key.startsWith("2/") ? third : "", "wechat", u.key.startsWith("1/") ? third : "");
	}

	// ---- files

	private Object upload(Req r) {
		need(r);
		Upload f = r.files.get("file");
		if (f == null || f.data.length == 0) {
			throw new Fail("2201", "没有上传文件");
		}
		// The fresh id keeps two uploads with the same name apart. Characters outside letters,
		// digits, dot, underscore and dash become "_", so "my pic.jpg" is stored as, for example,
		// "12_my_pic.jpg".
		String name = (++seq) + "_" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
		try {
			Files.write(new File(uploads, name).toPath(), f.data);
		} catch (IOException e) {
			// This is not a Fail, so call does not turn it into an answer.
			throw new UncheckedIOException(e);
		}
		return map("file", r.base + "/upload/" + name);
	}

	// ---- travels and their photos

	private Object createTravel(Req r) {
		User u = need(r);
		Travel t = new Travel();
		t.title = r.s("title");
		t.summary = r.s("summary");
		// The title is checked before the JSON. The summary may be empty.
		if (t.title.isEmpty()) {
			throw new Fail("2101", "请输入标题");
		}
		List<JsonObject> pages = new ArrayList<>();
		try {
			// Any text that is not a JSON array of objects, including an empty one, ends up as
			// 2101.
			for (JsonElement e : JsonParser.parseString(r.s("json")).getAsJsonArray()) {
				pages.add(e.getAsJsonObject());
			}
		} catch (RuntimeException e) {
			throw new Fail("2101", "游记内容格式错误");
		}
		if (pages.isEmpty()) {
			throw new Fail("2101", "游记没有内容");
		}
		// Pages are sorted by their "id" read as a number, so "2", "10", "1" become 1, 2, 10. A
		// missing or non-numeric id counts as 0. The sort is stable, so ties keep the order they
		// were sent in.
		pages.sort(Comparator.comparingInt(o -> num(str(o, "id"))));
		// The travel takes its id before its photos do, so each of its photo ids is larger than
		// the travel's id.
		t.id = ++seq;
		t.uid = u.id;
		t.type = r.s("type");
		t.registering = r.s("registering");
		t.addtime = now();
		for (JsonObject o : pages) {
			Photo ph = new Photo();
			ph.id = ++seq;
			ph.traid = t.id;
			ph.uid = u.id;
			ph.url = str(o, "url");
			ph.tag = str(o, "tag");
			ph.template = str(o, "temp");
			ph.strone = str(o, "text1");
			ph.strtwo = str(o, "text2");
			ph.strthree = str(o, "content");
			ph.addressid = str(o, "addressid");
			ph.lat = str(o, "lat");
			ph.lon = str(o, "lon");
			ph.addtime = t.addtime;
			// A page with no readable "time" takes the travel's creation time.
			ph.imgtime = seconds(str(o, "time"), t.addtime);
			photos.put(ph.id, ph);
			t.pages.add(ph);
		}
		// pages is not empty at this point, so get(0) is safe from index errors.
		t.coverimg = t.pages.get(0).url;
		travels.put(t.id, t);
		return String.valueOf(t.id);
	}

	private Travel travel(Req r) {
		Travel t = travels.get(r.i("id", 0));
		if (t == null) {
			throw new Fail("2102", "游记不存在");
		}
		return t;
	}

	private Object deleteTravel(Req r) {
		User u = need(r);
		Travel t = travel(r);
		if (t.uid != u.id) {
			throw new Fail("2105", "只能删除自己的游记");
		}
		travels.remove(t.id);
		// The travel's photos and every user's collection entry for it go with it, so no list can
		// name a travel that is gone.
		t.pages.forEach(ph -> photos.remove(ph.id));
		users.values().forEach(x -> x.collects.remove(t.id));
		return "";
	}

	private Object collect(Req r) {
		User u = need(r);
		Travel t = travel(r);
		// Keeps the travel's collectors and the user's collects in step. The returned "1" or "0"
		// tells the caller the new state.
		String on = toggle(t.collectors, u.id);
		if (on.equals("1")) {
			u.collects.add(t.id);
		} else {
			u.collects.remove(t.id);
		}
		return on;
	}

	/**
	 * Returns "0" when uid was in the set and is now removed, and "1" when it has just been added.
	 */
	private static String toggle(Set<Integer> set, int uid) {
		if (set.remove(uid)) {
			return "0";
		}
		set.add(uid);
		return "1";
	}

	private Object travelView(Travel t, User viewer, String base) {
		User owner = users.get(t.uid);
		// An anonymous viewer counts as id 0. No user has that id, so iscollection and ispraise
		// are 0 and deletable is false.
		int v = viewer == null ? 0 : viewer.id;
		return map("id", String.valueOf(t.id), "uid", String.valueOf(t.uid), "title", t.title, "summary", t.summary,
				"type", t.type, "registering", t.registering, "coverimg", t.coverimg, "headimage", owner.headimage,
				"nickname", owner.nickname, "addtime", String.valueOf(t.addtime),
				"collection", String.valueOf(t.collectors.size()), "praise", String.valueOf(t.praisers.size()),
				"iscollection", t.collectors.contains(v) ? 1 : 0, "ispraise", t.praisers.contains(v) ? 1 : 0,
				"deletable", t.uid == v, "url", base + "/wap/index/index/type/ys/id/" + t.id + ".html");
	}

	private Object photoView(Photo ph, User viewer) {
		User owner = users.get(ph.uid);
		// An empty or non-numeric addressid gives 0, which names no place, so addressname is "".
		Place pl = places.get(num(ph.addressid));
		return map("id", String.valueOf(ph.id), "traid", String.valueOf(ph.traid), "url", ph.url, "tag", ph.tag,
				"template", ph.template, "strone", ph.strone, "strtwo", ph.strtwo, "strthree", ph.strthree,
				"addressid", ph.addressid, "addressname", pl == null ? "" : pl.name, "imgtime", String.valueOf(ph.imgtime),
				"addtime", String.valueOf(ph.addtime), "recommend", "0", "lat", ph.lat, "lon", ph.lon,
				"uid", String.valueOf(ph.uid), "headimage", owner.headimage, "nickname", owner.nickname,
				"praise", String.valueOf(ph.praisers.size()), "ispraise", viewer != null && ph.praisers.contains(viewer.id) ? 1 : 0);
	}

	private static List<Travel> newest(Stream<Travel> s) {
		return s.sorted(Comparator.comparingInt(t -> -t.id)).collect(Collectors.toList());
	}

	/** One page of a list: page counts from 1, pagenum items each; an empty page answers 2103. */
	private static <T> Object page(Req r, List<T> all, Function<T, Object> view) {
		// A pagenum below 1 falls back to 10. A page below 1 counts as page 1.
		int n = r.i("pagenum", 10) < 1 ? 10 : r.i("pagenum", 10);
		// The long keeps a large page number from overflowing. For page 3 with pagenum 10, from is
		// 20 and items 20 to 29 are returned.
		long from = (long) (Math.max(1, r.i("page", 1)) - 1) * n;
		// An empty list also fails here, since 0 >= 0.
		if (from >= all.size()) {
			throw new Fail("2103", "已经没有更多数据");
		}
		return all.subList((int) from, (int) Math.min(all.size(), from + n)).stream().map(view).collect(Collectors.toList());
	}

	// ---- plans

	private Object createPlan(Req r) {
		User u = need(r);
		Plan pl = new Plan();
		// the app has no screen that names a plan: its title may be empty
		pl.title = r.s("title");
		try {
			pl.image = JsonParser.parseString(r.s("json")).getAsJsonArray();
			// This only throws when an element is not an object, which makes it 3901. An empty
			// array is accepted.
			pl.image.forEach(JsonElement::getAsJsonObject);
		} catch (RuntimeException e) {
			throw new Fail("3901", "攻略图片格式错误");
		}
		pl.id = ++seq;
		pl.uid = u.id;
		pl.daycount = r.i("daycount", 0);
		pl.datebegin = r.s("datebegin");
		pl.dateend = r.s("dateend");
		pl.startpos = r.s("startpos");
		pl.coverimg = r.s("coverimg");
		pl.remark = r.s("remark");
		pl.remarkimg = r.s("remarkimg");
		pl.addtime = now();
		plans.put(pl.id, pl);
		return String.valueOf(pl.id);
	}

	private Map<String, Object> planView(Plan pl) {
		return map("id", String.valueOf(pl.id), "uid", String.valueOf(pl.uid), "title", pl.title, "daycount", pl.daycount,
				"datebegin", pl.datebegin, "dateend", pl.dateend, "startpos", pl.startpos, "coverimg", pl.coverimg,
				"remark", pl.remark, "remarkimg", pl.remarkimg, "url", "", "addtime", String.valueOf(pl.addtime));
	}

	private Object planDetail(Req r) {
		Plan pl = plans.get(r.i("id", 0));
		User u = users.get(r.i("uid", 0));
		// Does its own check instead of calling need, so any failure, not being signed in
		// included, answers 3902. Only the owner may see a plan.
		if (pl == null || u == null || pl.uid != u.id || !u.uuid.equals(r.p.get("uuid"))) {
			// The caller reads msg of 3902 as an array.
			JsonArray msg = new JsonArray();
			msg.add(pl == null ? "攻略不存在" : "无权查看该攻略");
			throw new Fail("3902", msg);
		}
		Map<String, Object> res = planView(pl);
		// map returns a LinkedHashMap, so image is added after the other fields.
		res.put("image", pl.image);
		return res;
	}

	// ---- places

	private Object addPlace(Req r) {
		User u = need(r);
		Place pl = new Place();
		pl.name = r.s("name");
		pl.address = r.s("address");
		pl.type = r.i("type", 0);
		if (pl.name.isEmpty()) {
			throw new Fail("2901", "请输入兴趣点名称");
		}
		if (pl.address.isEmpty()) {
			throw new Fail("2902", "请输入兴趣点地址");
		}
		// Only types 1 to 6 are accepted.
		if (pl.type < 1 || pl.type > 6) {
			throw new Fail("2903", "请选择兴趣点类型");
		}
		pl.lat = coordinate(r.s("lat"), 90, "2904", "请输入兴趣点纬度");
		pl.lon = coordinate(r.s("lon"), 180, "2905", "请输入兴趣点经度");
		for (Place x : places.values()) {
			// A place counts as a duplicate when it has exactly the same name and lies less than
			// 100 m from an existing place of any user.
			if (x.name.equals(pl.name) && distance(x.lat, x.lon, pl.lat, pl.lon) < 100) {
				throw new Fail("2907", "兴趣点已存在");
			}
		}
		pl.id = ++seq;
		pl.uid = u.id;
		places.put(pl.id, pl);
		return String.valueOf(pl.id);
	}

	private static double coordinate(String s, double max, String code, String msg) {
		try {
			double d = Double.parseDouble(s);
			// NaN and infinities fail this test and fall through to the Fail, as does text that is
			// not a number.
			if (Math.abs(d) <= max) {
				return d;
			}
		} catch (NumberFormatException e) {
			// answered below
		}
		throw new Fail(code, msg);
	}

	/** Places whose name holds key, or, without key, the places within 5 km of lat/lon, nearest first. */
	private Object getPlaces(Req r) {
		List<Place> list;
		// A key that is present wins even when it is blank, and a blank key matches every place.
		// The match ignores case.
		if (r.p.containsKey("key")) {
			String key = r.s("key").toLowerCase();
			list = places.values().stream().filter(x -> x.name.toLowerCase().contains(key)).collect(Collectors.toList());
		} else {
			double lat = coordinate(r.s("lat"), 90, "2904", "纬度错误"), lon = coordinate(r.s("lon"), 180, "2905", "经度错误");
			// Keeps places within 5000 m, nearest first.
			list = places.values().stream().filter(x -> distance(lat, lon, x.lat, x.lon) <= 5000)
					.sorted(Comparator.comparingDouble(x -> distance(lat, lon, x.lat, x.lon))).collect(Collectors.toList());
		}
		if (list.isEmpty()) {
			throw new Fail("3103", r.p.containsKey("key") ? "没有找到兴趣点" : "附近没有兴趣点");
		}
		return list.stream().map(x -> map("id", x.id, "name", x.name, "address", x.address, "lat", x.lat, "lon", x.lon,
				"type", x.type)).collect(Collectors.toList());
	}

	/**
	 * The haversine distance in metres on a sphere of radius 6371000 m. One degree of latitude
	 * gives dLat of about 0.017453, so asin(sqrt(a)) is about 0.0087266, and the result is about
	 * 111195 m.
	 */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	// ---- search

	private Object search(Req r) {
		String key = r.s("title");
		User u = who(r);
		// Only the first page counts toward the hot list and the history, so paging through
		// results does not count the same search twice. Anonymous searches count toward hot but
		// have no history.
		if (!key.isEmpty() && r.i("page", 1) <= 1) {
			hot.merge(key, 1, Integer::sum);
			if (u != null) {
				u.history.remove(key);
				u.history.addFirst(key);
			}
		}
		String k = key.toLowerCase();
		// An empty key finds nothing and answers 2407.
		List<Travel> found = newest(travels.values().stream().filter(t -> !k.isEmpty() && t.title.toLowerCase().contains(k)));
		if (found.isEmpty()) {
			throw new Fail("2407", "暂时没有数据");
		}
		return page(r, found, t -> travelView(t, u, r.base));
	}

	// ---- notices and feedback

	/** The user's notices, newest first; notices meant for the user are linked to them once. */
	private List<Link> linksOf(User u) {
		for (Notice n : notices) {
			// A notice with an empty telephone goes to every user; otherwise it goes only to the
			// user with that number. Links are created lazily here, whenever a user's list or one
			// of its notices is read.
			if ((n.telephone.isEmpty() || n.telephone.equals(u.telephone)) && u.noticed.add(n.id)) {
				Link l = new Link();
				l.lid = ++seq;
				l.uid = u.id;
				l.notice = n;
				links.put(l.lid, l);
			}
		}
		// Newest notice first. Ties go to the more recent link.
		return links.values().stream().filter(l -> l.uid == u.id)
				.sorted(Comparator.comparingLong((Link l) -> -l.notice.addtime).thenComparingInt(l -> -l.lid))
				.collect(Collectors.toList());
	}

	/** The asking user's notice named by param: a lid, or for "id" the notice's own id. */
	private Link link(Req r, String param) {
		int id = r.i(param, 0);
		// Each notice is linked at most once per user, so looking up by notice id finds at most
		// one link.
		return linksOf(need(r)).stream().filter(l -> (param.equals("lid") ? l.lid : l.notice.id) == id).findFirst()
				.orElseThrow(() -> new Fail("2302", "通知不存在"));
	}

	private static Object noticeView(Link l) {
		return map("id", String.valueOf(l.notice.id), "lid", String.valueOf(l.lid), "status", l.status,
				"title", l.notice.title, "content", l.notice.content, "addtime", String.valueOf(l.notice.addtime));
	}

	private Object addFeedback(Req r) {
		User u = need(r);
		Feedback f = new Feedback();
		f.title = r.s("title");
		f.content = r.s("content");
		if (f.content.isEmpty()) {
			throw new Fail("2501", "请输入意见内容");
		}
		f.id = ++seq;
		f.uid = u.id;
		f.addtime = now();
		// A reply from data.json whose "contains" text the feedback holds answers it.
		for (JsonElement e : arr(data, "replies")) {
			String c = str(e.getAsJsonObject(), "contains");
			if (!c.isEmpty() && (f.content.contains(c) || f.title.contains(c))) {
				f.reply = str(e.getAsJsonObject(), "reply");
				f.replytime = f.addtime + 1;
				break;
			}
		}
		feedbacks.put(f.id, f);
		return String.valueOf(f.id);
	}

	private Feedback feedback(Req r) {
		User u = need(r);
		Feedback f = feedbacks.get(r.i("id", 0));
		// Feedback from another user is reported as missing instead of forbidden.
		if (f == null || f.uid != u.id) {
			throw new Fail("2502", "反馈不存在");
		}
		return f;
	}

	private static Object feedbackView(Feedback f) {
		return map("id", String.valueOf(f.id), "status", f.status, "title", f.title, "content", f.content,
				"addtime", String.valueOf(f.addtime), "reply", f.reply, "replytime", String.valueOf(f.replytime));
	}

	// ---- app data from data.json; addresses in it are made absolute against this server

	private Object appData(Req r, String name) {
		if (!data.has(name)) {
			throw new Fail("2801", "没有数据: " + name);
		}
		Map<String, Object> res = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject(name).entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonArray()) {
				List<String> list = new ArrayList<>();
				v.getAsJsonArray().forEach(x -> list.add(address(r.base, x.getAsString())));
				res.put(e.getKey(), list);
			} else {
				res.put(e.getKey(), e.getKey().endsWith("url") ? address(r.base, v.getAsString()) : v.getAsString());
			}
		}
		return res;
	}

	private static String address(String base, String s) {
		// http and https addresses, in any case, are kept as they are. Otherwise leading slashes
		// are dropped before joining, so "/x/y.png" becomes base + "/x/y.png".
		return s.matches("(?i)https?://.*") ? s : base + "/" + s.replaceFirst("^/+", "");
	}

	// ---- web pages

	/** The travel's web page: its pages in order, each image and its texts; tapping an image hands its address to stub2. */
	synchronized String travelPage(int id) {
		Travel t = travels.get(id);
		if (t == null) {
			// An unknown id gives null, not a page.
			return null;
		}
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(esc(t.title))
				.append("</title><style>body{margin:0;font-family:sans-serif}img{width:100%;display:block}"
						+ "p{margin:4px 12px}section{margin-bottom:16px}</style><script>function pick(img){"
						+ "if(window.stub2)window.stub2.jsMethod(img.src);}</script></head><body><h1>")
				.append(esc(t.title)).append("</h1><p>").append(esc(users.get(t.uid).nickname)).append(' ')
				.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(t.addtime * 1000))).append("</p><p>")
				.append(esc(t.summary)).append("</p>");
		for (Photo ph : t.pages) {
			Place pl = places.get(num(ph.addressid));
			b.append("<section><img src=\"").append(esc(ph.url)).append("\" onclick=\"pick(this)\">");
			// Empty texts are skipped. The place name, when there is one, comes last.
			for (String s : new String[] {ph.tag, ph.strone, ph.strtwo, ph.strthree, pl == null ? "" : pl.name}) {
				if (!s.isEmpty()) {
					b.append("<p>").append(esc(s)).append("</p>");
				}
			}
			b.append("</section>");
		}
		return b.append("</body></html>").toString();
	}

	/** The app's home page (what shares link to): the travels published here, newest first. */
	synchronized String homePage() {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Travel notes</title>"
				+ "</head><body><h1>Travel notes</h1><ul>");
		for (Travel t : newest(travels.values().stream())) {
			b.append("<li><a href=\"/wap/index/index/id/").append(t.id).append(".html\">").append(esc(t.title)).append("</a></li>");
		}
		return b.append("</ul></body></html>").toString();
	}

	// ---- helpers

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Keys sit at even positions and values at odd ones. A later duplicate key replaces the
		// earlier value, and an odd-length array throws.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Iterable<JsonElement> arr(JsonObject o, String k) {
		// A missing key gives an empty array, so the loops over it do nothing.
		return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		// A missing key, JSON null, an array or an object all give "". Numbers and booleans come
		// back as text.
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Matches a four-digit year, then month and day, each after any single non-digit. Optionally,
	 * after one or more non-digits, it matches hour and minute, and then a second.
	 */
	private static final Pattern DATE = Pattern.compile(
			"(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\D+(\\d{1,2})\\D(\\d{1,2})(?:\\D(\\d{1,2}))?)?");

	/** A page's time as whole seconds: seconds or milliseconds as sent, or a "year-month-day [h:m[:s]]" text. */
	static long seconds(String s, long def) {
		if (s.matches("\\d{9,18}")) {
			long v = Long.parseLong(s);
			// Values above 100000000000 are taken as milliseconds, so 123456789012 becomes
			// 123456789. Shorter values are taken as seconds already.
			return v > 100000000000L ? v / 1000 : v;
		}
		Matcher m = DATE.matcher(s);
		if (!m.find()) {
			return def;
		}
		try {
			int[] f = new int[6];
			for (int i = 0; i < 6; i++) {
				// Missing hour, minute or second groups count as 0.
				f[i] = m.group(i + 1) == null ? 0 : Integer.parseInt(m.group(i + 1));
			}
			// Out-of-range fields, such as a month of 13, throw DateTimeException and fall back to
			// def. The text is read in the server's default time zone.
			return LocalDateTime.of(f[0], f[1], f[2], f[3], f[4], f[5]).atZone(ZoneId.systemDefault()).toEpochSecond();
		} catch (DateTimeException e) {
			return def;
		}
	}

	private static String esc(String s) {
		// "&" is replaced first, so the entities added after it are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
