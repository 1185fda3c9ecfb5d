/*
 * Stand-in server: a plain sign-in and billing stand-in for the hosts the SDK and the shell call
 * (stubs/hosts maps them all to 127.0.0.1). Not the real service. HTTP on 127.0.0.1:80, HTTPS on
 * :443 with the key from the javax.net.ssl.trustStore keystore. It keeps real state in memory:
 * accounts, the SMS codes it issues (printed to its console), orders (unpaid until a test's own
 * setOrderPaid call), activation counts; update offer, stop-game notice and forced verification
 * exist only when a test sets them. Answers are JSON with "xsta" "1" (ok) or "0" and "message".
 *
 * POST form fields (UTF-8); the action is the field "a" (case ignored), or else the last path
 * segment (ApiPaths: /api/user/login, sendcode, agreement, forceverify):
 *   login        userinfo=Base64(JSON {xname,xpass}) [cooperation=2: partner sign-in, made on first use]
 *                or xphone + xcode (the code send-code issued; xsta "2": the phone is the name of a
 *                password account, sign in there) -> xinfo {xuid,xname,xsession,xtoken,xphone,coin,...}
 *   register     userinfo; autoRegist -> xinfo with xpass
 *   sendCode     phone; agreement -> data {privacy_url, xieyi_url}; forceVerify uid -> data {force}
 *   verify       uid, real_name, id_card; stopGame -> xsta "33" with title/message when set
 *   statistical  (activation), updateStatistics -> count; increment -> data {is_update, coin_rate,
 *                apksize, url}; getUcenterUrl [uid] -> data {pay, wapUserCenter}; announcement, forum, question
 *   getmycoin    uid -> coin, voucher_balance (the user's balance)
 * /payment/common/paytype.php -> data [{paytype,name}]; /payment/<paytype>/get_order.php price,
 * productName, productDesc -> orderId, pay_url; /payment/<paytype>/return_data.php orderId -> status
 * "0" unpaid / "1" paid. Other GETs get a small page (user center, pay page, game page, ...).
 * Test-only controls: the static calls below, over http://localhost/__stub/... to the running server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer
{
	private static final String MAIN = "http://pay.store.example";
	private static final double COIN_RATE = 10.0;
	private static final List<String> PAY_TYPES = Arrays.asList("alipay", "支付宝", "wechat", "微信支付", "brinetec2", "银联支付", "jnet", "骏网一卡通");
	private static final String[][] FAQ = {
			{"收不到验证码怎么办？", "请确认手机号正确，60秒后可重新获取。"},
			{"忘记密码怎么办？", "在帐号登录页点“找回密码”，或用手机验证码登录。"},
			{"充值未到账怎么办？", "订单支付成功后余额会自动刷新，可在用户中心查看订单状态。"}};
	private static final byte[] UPDATE_FILE = new byte[1 << 20];

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random RANDOM = new Random();
	private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
	private static final Map<String, String> ISSUED = new LinkedHashMap<>();
	private static final Map<String, String> PENDING = new LinkedHashMap<>();
	private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
	private static int nextUid = 10001, nextOrder = 1, activations, updateReports;
	private static boolean updateOffered, stopGame, forceVerify;
	private static HttpServer server;

	private static class Account
	{
		String uid, name, pass = "", phone = "", session = "", token = "", realName = "", idCard = "", birthday = "";
		boolean tourist;
		double coin;
	}

	private static class Order
	{
		String orderId, paytype, productName, productDesc, status = "0";
		double price;
	}

	public static void main(String[] args) throws Exception
	{
		start();
		System.out.println("Stand-in server on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	public static synchronized void start()
	{
		if (server != null)
		{
			return;
		}
		HttpServer http = null;
		try
		{
			InetAddress loopback = InetAddress.getLoopbackAddress();
			http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
			String store = System.getProperty("javax.net.ssl.trustStore");
			HttpsServer https = store == null ? null : HttpsServer.create(new InetSocketAddress(loopback, 443), 50);
			if (https != null)
			{
				char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(store))
				{
					keyStore.load(in, password);
				}
				// The JVM's default TLS provider: under Robolectric that is Conscrypt, beside which the JDK's own fails to start.
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(keyStore, password);
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(kmf.getKeyManagers(), null, null);
				https.setHttpsConfigurator(new HttpsConfigurator(context));
				serve(https);
			}
			serve(http);
			server = http;
		}
		catch (BindException e)
		{
			// Already running: in this JVM under another classloader, or in another process.
			if (http != null)
			{
				http.stop(0);
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	private static void serve(HttpServer s)
	{
		s.createContext("/", StandInServer::exchange);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
	}

	// ---- test-only controls, sent over HTTP so they reach the running server from any classloader

	public static void setOrderPaid(String orderId)
	{
		if (control("orderPaid?id=" + enc(orderId)) == null)
		{
			throw new IllegalArgumentException("no such order: " + orderId);
		}
	}

	public static void setUpdateOffer(boolean offered)
	{
		control("update?on=" + offered);
	}

	public static void setStopGame(boolean stopped)
	{
		control("stopGame?on=" + stopped);
	}

	public static void setForceVerify(boolean forced)
	{
		control("forceVerify?on=" + forced);
	}

	public static String smsCode(String phone)
	{
		return control("smsCode?phone=" + enc(phone));
	}

	public static void reset()
	{
		control("reset");
	}

	private static String control(String call)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/__stub/" + call).openConnection(Proxy.NO_PROXY);
			try (InputStream in = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream())
			{
				String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return c.getResponseCode() == HttpURLConnection.HTTP_OK ? body : null;
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("stand-in server not reachable", e);
		}
	}

	// ---- request handling

	private static void exchange(HttpExchange ex)
	{
		try
		{
			Map<String, String> p = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (type == null || type.startsWith("application/x-www-form-urlencoded"))
			{
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			Object[] reply = answer(ex.getRequestMethod(), host, ex.getRequestURI().getPath(), p);
			byte[] out = reply[2] instanceof byte[] ? (byte[]) reply[2] : String.valueOf(reply[2]).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
			ex.sendResponseHeaders((Integer) reply[0], out.length);
			ex.getResponseBody().write(out);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ex.close();
		}
	}

	private static void form(String s, Map<String, String> p)
	{
		if (s == null || s.isEmpty())
		{
			return;
		}
		for (String pair : s.split("&"))
		{
			int i = pair.indexOf('=');
			p.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
		}
	}

	private static synchronized Object[] answer(String method, String host, String path, Map<String, String> p)
	{
		if (path.startsWith("/__stub/"))
		{
			String text = control(path.substring(8), p);
			return new Object[]{text == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, "text/plain; charset=UTF-8", text == null ? "" : text};
		}
		if (path.startsWith("/sdk/game/"))
		{
			Account a = byUid(p.get("user_id"));
			boolean signedIn = a != null && !a.token.isEmpty() && a.token.equals(p.get("token"));
			String gid = path.replaceAll(".*/gid/([^/]*).*", "$1");
			return html("游戏 " + gid, signedIn ? "<p>玩家：" + a.name + "</p>" : "<p>未登录</p>");
		}
		if (path.equals("/api/sdkmanage/download/update.apk"))
		{
			return new Object[]{HttpURLConnection.HTTP_OK, "application/vnd.android.package-archive", UPDATE_FILE};
		}
		String[] payment = path.split("/");
		boolean post = "POST".equals(method);
		Map<String, Object> r = payment.length == 4 && payment[1].equals("payment") && post ? billing(payment[2], payment[3], p) : null;
		if (r == null && (post || p.containsKey("a")))
		{
			r = api(p.getOrDefault("a", path.replaceAll(".*/", "")).toLowerCase(), p);
		}
		if (r != null)
		{
			return json(r);
		}
		if (!post)
		{
			return page(host, path, p);
		}
		return new Object[]{HttpURLConnection.HTTP_NOT_FOUND, "application/json; charset=UTF-8", GSON.toJson(fail("未知接口：" + path))};
	}

	private static String control(String call, Map<String, String> p)
	{
		boolean on = "true".equals(p.get("on"));
		if (call.equals("orderPaid"))
		{
			Order o = ORDERS.get(p.get("id"));
			if (o == null)
			{
				return null;
			}
			o.status = "1";
		}
		else if (call.equals("update"))
		{
			updateOffered = on;
		}
		else if (call.equals("stopGame"))
		{
			stopGame = on;
		}
		else if (call.equals("forceVerify"))
		{
			forceVerify = on;
		}
		else if (call.equals("smsCode"))
		{
			return ISSUED.get(p.get("phone"));
		}
		else if (call.equals("reset"))
		{
			updateOffered = stopGame = forceVerify = false;
		}
		else
		{
			return null;
		}
		return "ok";
	}

	private static Map<String, Object> api(String action, Map<String, String> p)
	{
		Account a = byUid(p.get("uid"));
		switch (action)
		{
			case "login":
				return p.containsKey("xphone") ? codeLogin(p.get("xphone"), p.get("xcode")) : passwordLogin(p);
			case "register":
				return register(credentials(p));
			case "autoregist":
				Account made = create("mmy" + nextUid, String.format("%06d", RANDOM.nextInt(1000000)));
				made.tourist = true;
				return signIn(made, true);
			case "sendcode":
				return sendCode(p.get("phone"));
			case "agreement":
				return ok("data", map("privacy_url", MAIN + "/agreement/privacy.html", "xieyi_url", MAIN + "/agreement/xieyi.html"));
			case "forceverify":
				return ok("data", map("force", forceVerify ? "1" : "0"));
			case "verify":
				return verify(a, p.get("real_name"), p.get("id_card"));
			case "stopgame":
				return stopGame ? map("xsta", "33", "title", "停服公告", "message", "游戏维护中，暂停登录，请稍后再来。") : ok();
			case "statistical":
				return ok("count", ++activations);
			case "updatestatistics":
				return ok("count", ++updateReports);
			case "increment":
				Map<String, Object> data = map("is_update", updateOffered ? "1" : "0", "coin_rate", COIN_RATE);
				if (updateOffered)
				{
					data.putAll(map("apksize", String.valueOf(UPDATE_FILE.length), "url", "http://payapi.store.example/api/sdkmanage/download/update.apk"));
				}
				return ok("data", data);
			case "getucenterurl":
				String who = a == null ? "" : "&uid=" + a.uid;
				return ok("data", map("pay", MAIN + "/user/index.php?m=Pay" + who, "wapUserCenter", MAIN + "/user/index.php?m=Person" + who));
			case "announcement":
				return ok("data", map("title", "公告", "content", "欢迎来到游戏，祝您游戏愉快！"));
			case "forum":
				return ok("data", map("name", "玩家论坛", "url", MAIN + "/forum.html"));
			case "question":
				List<Object> faq = new ArrayList<>();
				for (String[] q : FAQ)
				{
					faq.add(map("question", q[0], "answer", q[1]));
				}
				return ok("data", faq);
			case "getmycoin":
				return a == null ? fail("用户不存在") : ok("coin", a.coin, "voucher_balance", 0);
			default:
				return null;
		}
	}

	private static Map<String, Object> billing(String paytype, String file, Map<String, String> p)
	{
		if (paytype.equals("common") && file.equals("paytype.php"))
		{
			List<Object> types = new ArrayList<>();
			for (int i = 0; i < PAY_TYPES.size(); i += 2)
			{
				types.add(map("paytype", PAY_TYPES.get(i), "name", PAY_TYPES.get(i + 1)));
			}
			return ok("data", types);
		}
		if (!PAY_TYPES.contains(paytype))
		{
			return fail("不支持的支付方式");
		}
		if (file.equals("return_data.php"))
		{
			return status(ORDERS.get(p.get("orderId")));
		}
		if (!file.equals("get_order.php"))
		{
			return null;
		}
		if (number(p.get("price")) <= 0)
		{
			return fail("金额不正确");
		}
		return placed(order(paytype, p));
	}

	private static Order order(String paytype, Map<String, String> p)
	{
		Order o = new Order();
		o.orderId = String.format("MMY%tY%<tm%<td%<tH%<tM%<tS%05d", new java.util.Date(), nextOrder++);
		o.paytype = paytype;
		o.productName = p.getOrDefault("productName", "");
		o.productDesc = p.getOrDefault("productDesc", "");
		o.price = number(p.get("price"));
		ORDERS.put(o.orderId, o);
		return o;
	}

	private static Map<String, Object> placed(Order o)
	{
		return ok("orderId", o.orderId, "price", o.price, "pay_url", MAIN + "/payment/" + o.paytype + "/pay.php?orderId=" + o.orderId);
	}

	private static Map<String, Object> status(Order o)
	{
		return o == null ? fail("订单不存在") : ok("orderId", o.orderId, "status", o.status, "message", o.status.equals("1") ? "已支付" : "未支付");
	}

	// ---- accounts

	private static Map<String, Object> passwordLogin(Map<String, String> p)
	{
		String[] c = credentials(p);
		if (c == null)
		{
			return fail("登录信息不正确");
		}
		Account a = ACCOUNTS.get(c[0]);
		if ("2".equals(p.get("cooperation")))
		{
			// Partner sign-in: the partner's member id is the password; the account is made on first use.
			if (a == null)
			{
				a = create(c[0], c[1]);
			}
			return a.pass.equals(c[1]) ? signIn(a, true) : fail("合作帐号验证失败");
		}
		if (a == null)
		{
			return fail("帐号不存在");
		}
		if (a.pass.isEmpty())
		{
			return fail("该帐号未设置密码，请使用验证码登录");
		}
		return a.pass.equals(c[1]) ? signIn(a, false) : fail("密码错误");
	}

	private static Map<String, Object> codeLogin(String phone, String code)
	{
		if (code == null || !code.equals(PENDING.get(phone)))
		{
			return fail("验证码错误或已过期");
		}
		PENDING.remove(phone);
		Account a = ACCOUNTS.get(phone);
		if (a != null && !a.pass.isEmpty())
		{
			// The phone is the name of a password account: the client goes on to the account login.
			return map("xsta", "2", "message", "该手机号已绑定帐号，请使用帐号密码登录");
		}
		if (a == null)
		{
			a = create(phone, "");
			a.phone = phone;
		}
		return signIn(a, false);
	}

	private static Map<String, Object> sendCode(String phone)
	{
		if (phone == null || !phone.matches("1\\d{10}"))
		{
			return fail("请输入正确的手机号");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		ISSUED.put(phone, code);
		PENDING.put(phone, code);
		System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
		return ok("message", "验证码已发送至 " + phone.substring(0, 3) + "****" + phone.substring(7));
	}

	private static Map<String, Object> register(String[] c)
	{
		if (c == null || c[0].length() < 3 || c[0].length() > 15)
		{
			return fail("用户名长度应为3-15个字符");
		}
		if (c[1].length() < 6 || c[1].length() > 16)
		{
			return fail("密码长度应为6-16位");
		}
		if (ACCOUNTS.containsKey(c[0]))
		{
			return fail("帐号已存在");
		}
		return signIn(create(c[0], c[1]), false);
	}

	private static Map<String, Object> verify(Account a, String name, String idCard)
	{
		if (a == null)
		{
			return fail("用户不存在");
		}
		if (name == null || name.trim().length() < 2)
		{
			return fail("请输入真实姓名");
		}
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]"))
		{
			return fail("身份证号码格式不正确");
		}
		a.realName = name.trim();
		a.idCard = idCard.toUpperCase();
		a.birthday = idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
		return ok("message", "实名认证成功", "data", map("birthday", a.birthday, "auth_state", "1", "pi", pi(a)));
	}

	private static String[] credentials(Map<String, String> p)
	{
		try
		{
			String text = new String(Base64.getDecoder().decode(p.get("userinfo").trim()), StandardCharsets.UTF_8);
			JsonObject info = JsonParser.parseString(text).getAsJsonObject();
			return new String[]{info.get("xname").getAsString(), info.get("xpass").getAsString()};
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static Account create(String name, String pass)
	{
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.name = name;
		a.pass = pass;
		ACCOUNTS.put(name, a);
		return a;
	}

	private static Map<String, Object> signIn(Account a, boolean withPass)
	{
		a.session = UUID.randomUUID().toString().replace("-", "");
		a.token = UUID.randomUUID().toString().replace("-", "");
		boolean verified = !a.idCard.isEmpty();
		Map<String, Object> info = map("xuid", a.uid, "xname", a.name, "xsession", a.session, "xtoken", a.token,
				"xphone", a.phone, "xavatar", "", "coin", a.coin, "voucher_balance", 0, "xmodify_pass", a.tourist ? "1" : "0",
				"isAuthenticated", verified, "real_name", a.realName, "id_card", a.idCard, "birthday", a.birthday,
				"is_tourist", a.tourist, "pi", verified ? pi(a) : "", "auth_state", verified ? "1" : "0");
		if (withPass)
		{
			info.put("xpass", a.pass);
		}
		return ok("xinfo", info);
	}

	private static String pi(Account a)
	{
		return UUID.nameUUIDFromBytes((a.realName + a.idCard).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	private static Account byUid(String uid)
	{
		for (Account a : ACCOUNTS.values())
		{
			if (a.uid.equals(uid))
			{
				return a;
			}
		}
		return null;
	}

	// ---- pages and helpers

	private static Object[] page(String host, String path, Map<String, String> p)
	{
		String what = p.getOrDefault("m", p.getOrDefault("a", path.replaceAll("\\.\\w+$", "").replaceAll(".*/", "")));
		String title = Map.of("Pay", "充值中心", "Person", "用户中心", "retrievepass", "找回密码", "forum", "玩家论坛",
				"privacy", "隐私政策", "xieyi", "用户协议", "pay", "订单支付").getOrDefault(what, host + path);
		StringBuilder body = new StringBuilder();
		Account a = byUid(p.get("uid"));
		if (a != null)
		{
			body.append("<p>帐号：").append(a.name).append("　余额：").append(a.coin).append("</p>");
		}
		Order o = ORDERS.get(p.get("orderId"));
		if (o != null)
		{
			body.append("<p>订单 ").append(o.orderId).append("：").append(o.productName).append(" ").append(o.price)
					.append("元，").append(o.status.equals("1") ? "已支付" : "未支付").append("</p>");
		}
		return html(title, body.toString());
	}

	private static Object[] html(String title, String body)
	{
		return new Object[]{HttpURLConnection.HTTP_OK, "text/html; charset=UTF-8",
				"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>"};
	}

	private static Object[] json(Map<String, Object> r)
	{
		return new Object[]{HttpURLConnection.HTTP_OK, "application/json; charset=UTF-8", GSON.toJson(r)};
	}

	private static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
		{
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... kv)
	{
		Map<String, Object> m = map("xsta", "1");
		m.putAll(map(kv));
		return m;
	}

	private static Map<String, Object> fail(String message)
	{
		return map("xsta", "0", "message", message);
	}

	private static double number(String s)
	{
		try
		{
			return Double.parseDouble(s);
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	private static String enc(String s)
	{
		return URLEncoder.encode(String.valueOf(s), StandardCharsets.UTF_8);
	}

	private static String dec(String s)
	{
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
