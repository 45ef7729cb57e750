// Stand-in for the app's backend: account endpoints (user/*, identify/*).
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.ApiServer.Handler;
import stubserver.ApiServer.Refusal;
import stubserver.ApiServer.Req;
import stubserver.State.Agent;
import stubserver.State.Customer;
import stubserver.State.Recommendation;

class UserApi {
	static void register(Map<String, Handler> r) {
		r.put("user/login", UserApi::login);
		r.put("user/register", UserApi::register);
		r.put("identify/getvericode", UserApi::getvericode);
		r.put("identify/checkvericode", UserApi::checkvericode);
		r.put("user/getaccountinfo", UserApi::getaccountinfo);
		r.put("user/resetpassword", UserApi::resetpassword);
		r.put("user/changepassword", UserApi::changepassword);
		r.put("user/getuserinfo", UserApi::getuserinfo);
		r.put("user/updateuserinfo", UserApi::updateuserinfo);
		r.put("user/updatefile", UserApi::updatefile);
		r.put("user/addcollectedhouse", UserApi::addcollectedhouse);
	}

	static boolean isPhone(String s) { return s.matches("1\\d{10}"); }

	/** The logged-in user (entity.User): name, markcode (also as markCode), servicetel, sessionid. */
	static Map<String, Object> user(Req q, Agent a, String token) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userid", a.phone);
		m.put("username", a.phone);
		m.put("name", a.name);
		m.put("markcode", a.markcode);
		m.put("markCode", a.markcode);
		m.put("servicetel", q.state.servicetel);
		m.put("sessionid", token);
		return m;
	}

	static Object login(Req q) {
		Agent a = q.state.agent(q.p("username"));
		if (a == null || !a.password.equals(q.p("password"))) throw new Refusal("账号或密码错误");
		q.setCookie = q.state.newSession(a.phone);
		return user(q, a, q.setCookie);
	}

	static Object register(Req q) {
		String phone = q.p("phone");
		if (!isPhone(phone)) throw new Refusal("手机号码格式不正确");
		if (q.state.agent(phone) != null) throw new Refusal("该用户已经存在");
		if (!q.state.codeOk(phone, "1", q.p("vericode"))) throw new Refusal("验证码错误");
		if (q.p("realname").isEmpty()) throw new Refusal("请填写真实姓名");
		if (q.p("newpassword").isEmpty()) throw new Refusal("请设置密码");
		Agent a = new Agent();
		a.phone = phone;
		a.password = q.p("newpassword");
		a.name = q.p("realname");
		a.nickname = a.name;
		a.cityid = q.state.city(q.p("cityid")) != null ? q.p("cityid") : q.state.defaultcity;
		a.declaration = "";
		a.headimg = "";
		a.markcode = "M" + Integer.toString(100000 + State.RANDOM.nextInt(900000), 36).toUpperCase();
		q.state.agents.add(a);
		q.state.codes.remove(phone + "|1");
		q.setCookie = q.state.newSession(phone);
		return user(q, a, q.setCookie);
	}

	/** The SMS gateway is out of reach: the code is printed on standard output. */
	static Object getvericode(Req q) {
		String phone = q.p("receiver"), action = q.p("actiontype");
		if (!isPhone(phone)) throw new Refusal("手机号码格式不正确");
		// A registered phone still gets a register code: RegistActivity checks the account (getaccountinfo) after the code.
		if (!action.equals("1") && q.state.agent(phone) == null) throw new Refusal("该用户不存在");
		String code = q.state.newCode(phone, action);
		System.out.println("SMS to " + phone + ": " + code);
		return null;
	}

	static Object checkvericode(Req q) {
		if (!q.state.codeOk(q.p("receiver"), q.p("actiontype"), q.p("vericode"))) throw new Refusal("验证码错误");
		return null;
	}

	/** isuser: 2 = this phone has an account (RegistActivity then says "该用户已经存在"), 0 = new. */
	static Object getaccountinfo(Req q) {
		int isuser = q.state.agent(q.p("username")) != null ? 2 : 0;
		q.top.put("isuser", isuser);
		return Map.of("isuser", isuser);
	}

	static Object resetpassword(Req q) {
		String phone = q.p("receiver");
		Agent a = q.state.agent(phone);
		if (a == null) throw new Refusal("该用户不存在");
		if (!q.state.codeOk(phone, "2", q.p("vericode"))) throw new Refusal("验证码错误");
		if (q.p("newpassword").isEmpty()) throw new Refusal("请设置密码");
		a.password = q.p("newpassword");
		q.state.codes.remove(phone + "|2");
		return null;
	}

	static Object changepassword(Req q) {
		if (!q.agent.password.equals(q.p("oldpassword"))) throw new Refusal("原密码错误");
		if (q.p("newpassword").isEmpty()) throw new Refusal("请设置新密码");
		q.agent.password = q.p("newpassword");
		return null;
	}

	static String headimg(Req q, Agent a) {
		if (a.headimg == null || a.headimg.isEmpty()) return "";
		return a.headimg.startsWith("/upload/") ? q.base + a.headimg : q.img(a.headimg);
	}

	/** MyShopJJR: the agent's profile and figures. */
	static Object getuserinfo(Req q) {
		Agent a = q.agent;
		State.City city = q.state.city(a.cityid);
		int customers = 0, guides = 0;
		for (Customer c : q.state.customersOf(a.phone)) {
			customers++;
			for (Recommendation r : c.recommendations) if (r.status() >= 1 && r.status() != 8) guides++;
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("headimg", headimg(q, a));
		m.put("nickname", a.nickname);
		m.put("phone", a.phone);
		m.put("city", city == null ? "" : city.cityname);
		m.put("declaration", a.declaration);
		m.put("sex", a.sex);
		m.put("gross", (long) WealthApi.gross(q.state, a.phone));
		m.put("collectednum", a.collected.size());
		m.put("customernum", customers);
		m.put("guidenum", guides);
		return m;
	}

	static Object updateuserinfo(Req q) {
		Agent a = q.agent;
		String head = q.p("headimg");
		if (!head.isEmpty()) {
			int at = head.indexOf("/upload/");
			if (at < 0 || !q.state.uploads.containsKey(head.substring(at + 8))) throw new Refusal("头像地址无效");
			a.headimg = head.substring(at);
		}
		int sex = q.i("sex", a.sex);
		if (sex >= 1 && sex <= 2) a.sex = sex;
		if (!q.p("nickname").isEmpty()) a.nickname = q.p("nickname");
		if (q.state.city(q.p("cityid")) != null) a.cityid = q.p("cityid");
		if (q.params.containsKey("declaration")) a.declaration = q.p("declaration");
		return null;
	}

	/** Stores the Base64 image of `filedata` and answers its URL. */
	static Object updatefile(Req q) {
		byte[] bytes;
		try {
			// A '+' sent unencoded arrives as a space; line breaks (Base64.DEFAULT) are skipped by the MIME decoder.
			bytes = Base64.getMimeDecoder().decode(q.p("filedata").replace(' ', '+'));
			if (bytes.length == 0 || ImageIO.read(new ByteArrayInputStream(bytes)) == null) throw new Refusal("图片格式错误");
		} catch (IllegalArgumentException | IOException e) {
			throw new Refusal("图片格式错误");
		}
		String name = q.state.nextId("u") + ".png";
		q.state.uploads.put(name, bytes);
		return Map.of("fileurl", q.base + "/upload/" + name);
	}

	static Object addcollectedhouse(Req q) {
		String sid = q.p("sid");
		if (q.state.building(sid) == null) throw new Refusal("楼盘不存在");
		boolean add = Boolean.parseBoolean(q.p("addorrm"));
		if (add && !q.agent.collected.contains(sid)) q.agent.collected.add(sid);
		if (!add) q.agent.collected.remove(sid);
		return null;
	}
}
