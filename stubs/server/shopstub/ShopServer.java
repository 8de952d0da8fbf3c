// Stand-in for the shop's back end, which can't be had: serves the app's calls on port 8080 from in-memory data seeded from stubs/shop-data.json.
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer implements HttpHandler {
	static final int PAGE = 6;
	static final Set<String> AUTH = new HashSet<>(Arrays.asList("userApp_provinceList", "userApp_cityList",
			"userApp_countyList", "userApp_addressList", "userApp_addAddress", "userApp_updateAddress",
			"userApp_deleteAddress", "userApp_findaddress", "orderApp_findCarByUserId", "orderApp_userAddNumCarItem",
			"orderApp_userDeleteOneCarItem", "orderApp_userDeleteCarItem", "orderApp_findByIsCheck",
			"orderApp_userAddOrder", "orderApp_findOrderByStatus", "orderApp_findOrderByUserId", "orderApp_confirm",
			"orderApp_deleteOrder", "orderApp_addAssessUI", "orderApp_addAssess", "orderApp_updateOrder",
			"suggestion_add", "coupon_add", "alipay_alipayapi", "unopPay_unopPay"));
	static final byte[] PNG = png();

	private final Map<String, List<JSONObject>> db = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final HttpServer server;

	private ShopServer(int port) throws IOException {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop-data.json")), StandardCharsets.UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String k = it.next();
				JSONArray a = seed.optJSONArray(k);
				for (int i = 0; a != null && i < a.length(); i++)
					table(k).add(a.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().toString();
			int q = raw.indexOf('?');
			String path = (q < 0 ? raw : raw.substring(0, q)).replaceFirst("^/+", "");
			String name = path.startsWith("app/") ? path.substring(4) : "";
			Map<String, String> p = new HashMap<>();
			if (q >= 0)
				form(raw.substring(q + 1), StandardCharsets.UTF_8, p);
			boolean gbk = name.equals("itemApp_searchItemByKeyword") || name.equals("orderApp_addAssess");
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
					gbk ? Charset.forName("GBK") : StandardCharsets.UTF_8, p);
			Object r;
			synchronized (this) {
				r = call(name, p);
			}
			if (r instanceof JSONObject)
				send(ex, 200, "application/json; charset=UTF-8", r.toString());
			else if (r instanceof String)
				send(ex, 200, "text/html; charset=UTF-8", (String) r);
			else if (r != null)
				send(ex, 401, "application/json; charset=UTF-8", "{\"msg\":\"请先登录\"}");
			else if (ex.getRequestMethod().equals("GET"))
				send(ex, 200, "image/png", PNG);
			else
				send(ex, 404, "text/plain", "not found");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		}
	}

	private Object call(String n, Map<String, String> p) {
		JSONObject u = find("users", "userId", p.getOrDefault("userId", p.get("useId")));
		if (u != null && !u.optString("token").equals(p.get("tokentext")))
			u = null;
		if (AUTH.contains(n) && u == null)
			return 401;
		String uid = u == null ? "" : u.optString("userId");
		JSONObject it = find("items", "itemId", p.get("itemId"));
		JSONObject ord = find("orders", "orderId", p.get("orderId"));
		JSONObject mine = ord != null && ord.optString("userId").equals(uid) ? ord : null;
		String phone = p.getOrDefault("phone", ""), cat = p.get("categoryId");
		switch (n) {
		case "itemApp_choice":
			return obj("saleItemList", arr(items(i -> i.optInt("type") == 4)), "categoryitemList", arr(items(i -> i.optInt("type") == 3)),
					"newItemList", arr(items(i -> i.optInt("type") == 1)));
		case "itemApp_category": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject c : table("categories"))
				if (!c.has("parentId"))
					l.add(obj("category", cat(c), "childCategory", arr(where("categories", "parentId", c.optString("categoryId"))
							.stream().map(ShopServer::cat).collect(Collectors.toList()))));
			return obj("categoryUtilList", arr(l));
		}
		case "itemApp_itemByCategoryId":
		case "itemApp_itemByParentId":
			return obj("itemList", page(p, items(i -> i.optString("categoryId").equals(cat)
					|| find("categories", "categoryId", i.optString("categoryId")).optString("parentId").equals(cat))));
		case "itemApp_itemByType":
			return obj("itemList", page(p, items(i -> i.optString("type").equals(p.get("typeId")))));
		case "itemApp_searchItemByKeyword":
			return obj("itemList", page(p, items(i -> i.optString("itemName").contains(p.getOrDefault("keyword", "")))));
		case "itemApp_itemById":
			if (it == null)
				return msg("商品不存在");
			return obj("item", item(it), "relateitemList", arr(items(i -> i != it && i.optString("categoryId").equals(it.optString("categoryId")))));
		case "orderApp_getAllAssess": {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject r : where("reviews", "itemId", p.get("itemId"))) {
				JSONObject a = find("users", "userId", r.optString("userId"));
				l.add(0, obj("phone", a.optString("phone"), "pic", a.optString("pic"), "assess", obj("text", r.optString("text"), "time", r.optString("time"))));
			}
			return obj("assessContinuas", arr(l));
		}
		case "userApp_login": {
			JSONObject a = find("users", "phone", p.get("name"));
			if (a == null || !a.optString("password").equals(p.get("password")))
				return msg("用户名或密码错误");
			return obj("token", obj("userId", a.optString("userId"), "tokenId", a.optString("tokenId"), "tokentext", a.optString("token")),
					"user", obj("name", a.optString("name"), "pic", a.optString("pic")));
		}
		case "userApp_sendsmsCode":
		case "userApp_sendsmsCode2": {
			boolean known = find("users", "phone", phone) != null;
			if (phone.isEmpty() || known != n.endsWith("2"))
				return msg(known ? "该手机号已注册" : "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code);
			return msg("验证码已发送");
		}
		case "userApp_register":
		case "userApp_BackByName": {
			String name = p.getOrDefault("name", ""), pw = p.getOrDefault("password", "");
			JSONObject a = find("users", "phone", name);
			if ((a == null) != n.equals("userApp_register"))
				return msg(a == null ? "该手机号未注册" : "该手机号已注册");
			if (codes.get(name) == null || !codes.get(name).equals(p.get("smscodetext")))
				return msg("验证码错误");
			if (pw.isEmpty() || !pw.equals(p.get("password2")))
				return msg("两次密码不一致");
			codes.remove(name);
			if (a == null)
				table("users").add(a = obj("userId", next("users", "userId"), "phone", name, "name", name, "pic", "upload/user/new.png",
						"tokenId", next("users", "tokenId"), "token", UUID.randomUUID().toString()));
			put(a, "password", pw);
			return obj("userId", a.optString("userId"));
		}
		case "userApp_myMsgs":
			return obj("msgsList", arr(where("messages", "userId", p.get("userId"))));
		case "suggestion_add":
			table("suggestions").add(obj("userId", uid, "phone", phone, "text", p.getOrDefault("text", "")));
			return msg("提交成功");
		case "coupon_list":
			return obj("couponList", arr(where("coupons", "userId", p.get("userId"))));
		case "coupon_add": {
			JSONObject c = find("coupons", "couponId", p.get("couponId"));
			if (c == null || c.has("userId"))
				return msg("该代金券不可兑换");
			put(c, "userId", u.opt("userId"));
			return msg("兑换成功");
		}
		case "userApp_provinceList":
			return obj("provinceList", arr(table("provinces")));
		case "userApp_cityList":
			return obj("cityList", arr(where("cities", "provinceId", p.get("provinceId"))));
		case "userApp_countyList":
			return obj("countyList", arr(where("counties", "cityId", p.get("cityId"))));
		case "userApp_addressList":
			return obj("addressList", arr(where("addresses", "userId", uid).stream().map(this::addr).collect(Collectors.toList())));
		case "userApp_findaddress": {
			List<JSONObject> l = where("addresses", "userId", uid);
			return l.isEmpty() ? msg("没有收货地址") : obj("useraddress", addr(l.get(0)));
		}
		case "userApp_addAddress":
		case "userApp_updateAddress":
		case "userApp_deleteAddress": {
			JSONObject a = find("addresses", "addressId", p.get("addressId"));
			if (n.equals("userApp_addAddress"))
				table("addresses").add(a = obj("addressId", next("addresses", "addressId"), "userId", u.opt("userId")));
			else if (a == null || !a.optString("userId").equals(uid))
				return msg("地址不存在");
			if (n.equals("userApp_deleteAddress"))
				table("addresses").remove(a);
			else
				for (String k : new String[] { "name", "phone", "address", "provinceId", "cityId", "countyId", "xiaoqu", "userSex" })
					put(a, k, k.equals("userSex") ? (Object) num(p.get(k), 0) : p.getOrDefault(k, ""));
			return msg("ok");
		}
		case "orderApp_findCarByUserId":
		case "orderApp_findByIsCheck":
			return obj("carItemList", arr(where("cart", "userId", uid).stream().map(this::line).collect(Collectors.toList())));
		case "orderApp_userAddNumCarItem":
		case "orderApp_userDeleteOneCarItem":
		case "orderApp_userDeleteCarItem": {
			JSONObject c = where("cart", "userId", uid).stream().filter(l -> l.optString("itemId").equals(p.get("itemId")))
					.findFirst().orElse(null);
			int k = Math.max(1, num(p.get("num"), 1));
			if (n.equals("orderApp_userAddNumCarItem")) {
				if (it == null)
					return msg("商品不存在");
				if (c == null)
					table("cart").add(c = obj("id", next("cart", "id"), "userId", u.opt("userId"), "itemId", it.opt("itemId"), "num", 0));
				put(c, "num", c.optInt("num") + k);
			} else if (c == null)
				return msg("购物车中没有该商品");
			else if (n.equals("orderApp_userDeleteCarItem") || c.optInt("num") <= k)
				table("cart").remove(c);
			else
				put(c, "num", c.optInt("num") - k);
			return msg("ok");
		}
		case "orderApp_userAddOrder": {
			List<JSONObject> cart = where("cart", "userId", uid);
			if (cart.isEmpty())
				return msg("购物车是空的");
			JSONArray l = new JSONArray();
			for (JSONObject c : cart)
				l.put(obj("itemId", c.opt("itemId"), "num", c.optInt("num")));
			JSONObject r = obj("orderId", next("orders", "orderId"), "userId", u.opt("userId"), "status", 0, "paytype", -1,
					"buildTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "items", l);
			for (String k : new String[] { "consigneeName", "consigneePhone", "consigneeAddress", "note", "day", "hours" })
				put(r, k, p.getOrDefault(k, ""));
			table("orders").add(r);
			table("cart").removeAll(cart);
			return obj("order", order(r));
		}
		case "orderApp_payOrder":
			if (ord == null || ord.optInt("status") != 0)
				return msg("订单不能支付");
			put(ord, "paytype", num(p.get("paytype"), 0));
			return move(ord, 0, 1);
		case "alipay_alipayapi":
		case "unopPay_unopPay":
			return "<html><head><meta charset=\"UTF-8\"><title>支付</title></head><body><p>支付网关（模拟）：订单 "
					+ p.get("orderId") + " 未支付。</p></body></html>";
		case "orderApp_findOrderByStatus":
		case "orderApp_findOrderByUserId": {
			List<JSONObject> l = where("orders", "userId", uid).stream()
					.filter(r -> n.endsWith("UserId") || r.optString("status").equals(p.get("status")))
					.sorted((a, b) -> b.optInt("orderId") - a.optInt("orderId"))
					.map(r -> obj("order", order(r), "orderItemList", lines(r))).collect(Collectors.toList());
			return obj("orderDataList", page(p, l));
		}
		case "orderApp_findOrderByOrderId":
			return ord == null ? msg("订单不存在") : obj("order", order(ord), "orderItemList", lines(ord));
		case "orderApp_addAssessUI":
			return mine == null ? msg("订单不存在") : obj("orderItemList", lines(mine));
		case "orderApp_confirm":
			return move(mine, 2, 3);
		case "orderApp_updateOrder":
			return move(mine, 3, 4);
		case "orderApp_deleteOrder":
			if (mine == null)
				return msg("订单不存在");
			table("orders").remove(mine);
			return msg("ok");
		case "orderApp_addAssess":
			if (it == null)
				return msg("商品不存在");
			table("reviews").add(obj("itemId", it.opt("itemId"), "userId", u.opt("userId"), "text", p.getOrDefault("text", ""),
					"time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
			return msg("ok");
		default:
			return null;
		}
	}

	private List<JSONObject> table(String name) {
		return db.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private List<JSONObject> where(String table, String key, String value) {
		return table(table).stream().filter(r -> r.has(key) && r.optString(key).equals(value)).collect(Collectors.toList());
	}

	private JSONObject find(String table, String key, String value) {
		List<JSONObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	private int next(String table, String key) {
		return table(table).stream().mapToInt(r -> r.optInt(key)).max().orElse(0) + 1;
	}

	private List<JSONObject> items(Predicate<JSONObject> f) {
		return table("items").stream().filter(f).map(ShopServer::item).collect(Collectors.toList());
	}

	private static JSONObject item(JSONObject i) {
		JSONArray pics = i.optJSONArray("pics");
		JSONObject r = obj("itemId", i.opt("itemId"), "itemName", i.optString("itemName"), "saleprice", i.opt("saleprice"),
				"unitNo", i.optString("unitNo"), "status", i.optInt("stock"), "topPic", pics.optString(0));
		for (int k = 1; k <= 5; k++)
			put(r, "pic" + k, pics.optString(Math.min(k, pics.length()) - 1));
		return r;
	}

	private static JSONObject cat(JSONObject c) {
		return obj("itemClsname", c.optString("name"), "categoryId", c.optString("categoryId"));
	}

	private JSONObject addr(JSONObject a) {
		JSONObject r = obj();
		for (Iterator<String> k = a.keys(); k.hasNext();) {
			String key = k.next();
			put(r, key, a.opt(key));
		}
		String[][] names = { { "provinceName", "provinces", "provinceId" }, { "cityName", "cities", "cityId" }, { "countyName", "counties", "countyId" } };
		for (String[] x : names) {
			JSONObject f = find(x[1], "id", a.optString(x[2]));
			put(r, x[0], f == null ? "" : f.optString("name"));
		}
		return r;
	}

	private JSONObject line(JSONObject c) {
		JSONObject i = item(find("items", "itemId", c.optString("itemId")));
		double price = i.optDouble("saleprice");
		int num = c.optInt("num");
		return obj("id", c.opt("id"), "itemId", i.opt("itemId"), "itemName", i.opt("itemName"), "num", num,
				"pic1", i.opt("pic1"), "saleprice", price, "totalprice", Math.round(price * num * 100) / 100.0);
	}

	private JSONArray lines(JSONObject ord) {
		JSONArray items = ord.optJSONArray("items"), l = new JSONArray();
		for (int k = 0; k < items.length(); k++) {
			JSONObject x = put(line(items.optJSONObject(k)), "orderId", ord.opt("orderId"));
			x.remove("id");
			l.put(x);
		}
		return l;
	}

	private JSONObject order(JSONObject ord) {
		JSONArray l = lines(ord);
		double total = 0;
		for (int k = 0; k < l.length(); k++)
			total += l.optJSONObject(k).optDouble("totalprice");
		JSONObject r = obj("totalprice", Math.round(total * 100) / 100.0);
		for (String k : new String[] { "orderId", "status", "paytype", "buildTime", "consigneeName", "consigneePhone", "consigneeAddress", "note" })
			put(r, k, ord.opt(k));
		return r;
	}

	private static JSONObject move(JSONObject ord, int from, int to) {
		if (ord == null || ord.optInt("status") != from)
			return msg("订单状态不对");
		put(ord, "status", to);
		return msg("ok");
	}

	private static JSONArray page(Map<String, String> p, List<JSONObject> l) {
		int from = Math.min(l.size(), (Math.max(1, num(p.get("page"), 1)) - 1) * PAGE);
		return arr(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	private static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return d;
		}
	}

	private static JSONArray arr(List<JSONObject> l) {
		return new JSONArray(l);
	}

	private static JSONObject msg(String s) {
		return obj("msg", s);
	}

	private static JSONObject obj(Object... kv) {
		JSONObject r = new JSONObject();
		for (int k = 0; k < kv.length; k += 2)
			put(r, (String) kv[k], kv[k + 1]);
		return r;
	}

	private static JSONObject put(JSONObject r, String k, Object v) {
		try {
			return r.put(k, v == null ? "" : v);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// a form or query string (its bytes held as ISO-8859-1 chars) decoded into p, percent-escapes and raw bytes alike
	private static void form(String s, Charset cs, Map<String, String> p) {
		for (String pair : s.split("&")) {
			int e = pair.indexOf('=');
			if (!pair.isEmpty())
				p.put(dec(e < 0 ? pair : pair.substring(0, e), cs), e < 0 ? "" : dec(pair.substring(e + 1), cs));
		}
	}

	private static String dec(String s, Charset cs) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '%' && k + 2 < s.length()) {
				b.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
				k += 2;
			} else
				b.write(c == '+' ? ' ' : c);
		}
		return new String(b.toByteArray(), cs);
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static byte[] png() {
		BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int k = 0; k < 256; k++)
			im.setRGB(k % 16, k / 16, 0xF0A030);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", b);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}
}
