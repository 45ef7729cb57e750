// Stand-in for the app's backend: the agent's customers and their recommendations (customer/*).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Handler;
import stubserver.ApiServer.Refusal;
import stubserver.ApiServer.Req;
import stubserver.State.Building;
import stubserver.State.Customer;
import stubserver.State.Recommendation;

class CustomerApi {
	static void register(Map<String, Handler> r) {
		r.put("customer/getcustomerlist", CustomerApi::getcustomerlist);
		r.put("customer/getcustomerdetail", CustomerApi::getcustomerdetail);
		r.put("customer/addcustomer", CustomerApi::addcustomer);
		r.put("customer/recommendcustomer", CustomerApi::recommendcustomer);
		r.put("customer/contactcar", CustomerApi::contactcar);
	}

	static String sex(int sex) { return sex == 1 ? "男" : sex == 2 ? "女" : ""; }

	static String intention(Customer c) {
		String type = c.housetype == 0 ? "不限" : c.housetype == 9 ? "其他" : c.housetype + "居";
		return type + " " + c.budgetmin + "-" + c.budgetmax + "万" + (c.area > 0 ? " " + c.area + "㎡" : "");
	}

	/** The recommendation a list row shows: the one to building hid, else the latest changed. */
	static Recommendation shown(Customer c, String sid) {
		Recommendation best = null;
		for (Recommendation r : c.recommendations) {
			if (sid != null && !sid.equals(r.sid)) continue;
			if (best == null || r.changetime().compareTo(best.changetime()) > 0) best = r;
		}
		return best;
	}

	static boolean expired(Req q, Recommendation r) {
		Building b = q.state.building(r.sid);
		return r.expiredrecmd || b == null || State.expired(b.expdate);
	}

	/**
	 * recommended 0 = not yet recommended (to hid when given), 1 = recommended (to hid when given), 3 = recommended to hid
	 * and still able to book a viewing car; statusfilter n > 0 = shown status n; iscommission 1 = settled only;
	 * cnamelike = name or phone contains; sort 1 = created desc, 2 = status change desc.
	 */
	static Object getcustomerlist(Req q) {
		int recommended = q.i("recommended", 0), statusfilter = q.i("statusfilter", 0), sort = q.i("sort", 1);
		boolean settled = q.i("iscommission", 2) == 1;
		String sid = null;
		if (!q.p("hid").isEmpty()) {
			Building b = q.state.buildingByHouseid(q.p("hid"));
			if (b == null) throw new Refusal("楼盘不存在");
			sid = b.sid;
		}
		if (recommended == 3 && sid == null) throw new Refusal("请选择楼盘");
		String like = q.p("cnamelike");
		List<Customer> list = new ArrayList<>();
		for (Customer c : q.state.customersOf(q.agent.phone)) {
			if (!like.isEmpty() && !c.name.contains(like) && !c.phone.contains(like)) continue;
			Recommendation r = shown(c, sid);
			if (recommended == 0 ? r != null : r == null) continue;
			if (recommended == 3 && (r.status() == 8 || r.unavabrecmd == 3 || (expired(q, r) && r.status() != 4))) continue;
			if (statusfilter > 0 && (r == null || r.status() != statusfilter)) continue;
			if (settled && (r == null || r.iscommission != 1)) continue;
			list.add(c);
		}
		final String hsid = sid;
		if (sort == 2) {
			list.sort(Comparator.comparing((Customer c) -> {
				Recommendation r = shown(c, hsid);
				return r == null ? c.createdtime : r.changetime();
			}).reversed());
		} else {
			list.sort(Comparator.comparing((Customer c) -> c.createdtime).reversed());
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Customer c : q.page(list, 10)) out.add(info(q, c, shown(c, hsid)));
		return out;
	}

	/** CustInfoVO. */
	static Map<String, Object> info(Req q, Customer c, Recommendation r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cid", c.cid);
		m.put("name", c.name);
		m.put("phone", c.phone);
		m.put("sex", sex(c.sex));
		m.put("intention", intention(c));
		m.put("createdtime", c.createdtime.substring(0, 10));
		m.put("iscommission", r == null ? 0 : r.iscommission);
		m.put("isguide", r != null && r.status() >= 1 && r.status() != 8 ? 1 : 0);
		m.put("isverify", r == null ? 0 : r.isverify);
		if (r == null) {
			m.put("lateststatus", null);
		} else {
			Map<String, Object> s = new LinkedHashMap<>();
			Building b = q.state.building(r.sid);
			s.put("housename", b == null ? "" : b.housename);
			s.put("changetime", r.changetime());
			s.put("status", r.status());
			m.put("lateststatus", s);
		}
		return m;
	}

	/** CustDetailVo with every recommendation's progress and log. */
	static Object getcustomerdetail(Req q) {
		Customer c = q.state.customer(q.p("cid"), q.agent.phone);
		if (c == null) throw new Refusal("客户不存在");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cid", c.cid);
		m.put("name", c.name);
		m.put("sex", sex(c.sex));
		m.put("phone", c.phone);
		m.put("housetype", c.housetype);
		m.put("budgetmin", c.budgetmin);
		m.put("budgetmax", c.budgetmax);
		m.put("area", c.area);
		m.put("recommendleft", Math.max(0, State.RECOMMEND_LIMIT - c.recommendations.size()));
		List<Map<String, Object>> recs = new ArrayList<>();
		for (Recommendation r : c.recommendations) {
			Building b = q.state.building(r.sid);
			Map<String, Object> rm = new LinkedHashMap<>();
			rm.put("sid", r.sid);
			rm.put("hid", b == null ? "" : b.houseid);
			rm.put("house", b == null ? "" : b.housename);
			rm.put("curstatus", r.status());
			rm.put("iscommission", r.iscommission);
			rm.put("expiredhouse", b == null || State.expired(b.expdate));
			rm.put("expiredrecmd", r.expiredrecmd);
			rm.put("unavabrecmd", r.status() == 8 ? 3 : r.unavabrecmd);
			List<Map<String, String>> updates = new ArrayList<>();
			for (int i = r.log.size() - 1; i >= 0; i--)
				updates.add(Map.of("updatedetail", r.log.get(i).detail, "updatetime", r.log.get(i).updatetime));
			rm.put("updates", updates);
			recs.add(rm);
		}
		m.put("recommendations", recs);
		return m;
	}

	/** New customer when cid is "", else an edit of that customer (the phone stays). */
	static Object addcustomer(Req q) {
		String name = q.p("name"), phone = q.p("phone"), cid = q.p("cid");
		if (name.isEmpty()) throw new Refusal("请填写客户姓名");
		Customer c;
		if (cid.isEmpty()) {
			if (!UserApi.isPhone(phone)) throw new Refusal("手机号码格式不正确");
			for (Customer o : q.state.customersOf(q.agent.phone))
				if (o.phone.equals(phone)) throw new Refusal("该客户已存在");
			c = new Customer();
			c.cid = q.state.nextId("C");
			c.agent = q.agent.phone;
			c.phone = phone;
			c.createdtime = State.now();
			q.state.customers.add(c);
		} else {
			c = q.state.customer(cid, q.agent.phone);
			if (c == null) throw new Refusal("客户不存在");
		}
		c.name = name;
		c.sex = q.i("sex", 0);
		c.housetype = q.i("housetype", 0);
		c.budgetmin = q.i("budgetmin", 0);
		c.budgetmax = q.i("budgetmax", 0);
		c.area = q.i("area", 0);
		return Map.of("cid", c.cid);
	}

	/** Recommends the customers of cid ("C1,C2") to building sid; all or none. */
	static Object recommendcustomer(Req q) {
		Building b = q.state.building(q.p("sid"));
		if (b == null) throw new Refusal("楼盘不存在");
		if (State.expired(b.expdate)) throw new Refusal("该楼盘活动已过期");
		List<Customer> list = new ArrayList<>();
		for (String cid : q.p("cid").split(",")) {
			if (cid.trim().isEmpty()) continue;
			Customer c = q.state.customer(cid.trim(), q.agent.phone);
			if (c == null) throw new Refusal("客户不存在");
			if (q.state.recommendation(c, b.sid) != null) throw new Refusal("客户" + c.name + "已推荐过该楼盘");
			if (c.recommendations.size() >= State.RECOMMEND_LIMIT) throw new Refusal("客户" + c.name + "的推荐次数已用完");
			if (!list.contains(c)) list.add(c);
		}
		if (list.isEmpty()) throw new Refusal("请选择客户");
		String now = State.now();
		for (Customer c : list) {
			Recommendation r = new Recommendation();
			r.sid = b.sid;
			r.isverify = 0;
			State.Log l = new State.Log();
			l.status = 0;
			l.updatetime = now;
			l.detail = State.STATUS[0];
			r.log.add(l);
			c.recommendations.add(r);
			q.state.remind(q.agent.phone, "推荐成功", "您已将客户" + c.name + "推荐至" + b.housename + "。");
		}
		return null;
	}

	/** Books the viewing car for a customer recommended to building sid. */
	static Object contactcar(Req q) {
		Building b = q.state.building(q.p("sid"));
		Customer c = q.state.customer(q.p("cid"), q.agent.phone);
		if (b == null || c == null) throw new Refusal("请选择客户和楼盘");
		Recommendation r = q.state.recommendation(c, b.sid);
		if (r == null) throw new Refusal("该客户未推荐至此楼盘");
		if (r.status() == 8 || r.unavabrecmd == 3 || (expired(q, r) && r.status() != 4)) throw new Refusal("该推荐已失效");
		boolean instant = Boolean.parseBoolean(q.p("isinstant"));
		if (!instant && q.p("departuretime").isEmpty()) throw new Refusal("请选择出发时间");
		if (q.p("position").isEmpty()) throw new Refusal("请填写出发地点");
		State.Booking k = new State.Booking();
		k.agent = q.agent.phone;
		k.cid = c.cid;
		k.sid = b.sid;
		k.instant = instant;
		k.departuretime = instant ? State.now() : q.p("departuretime");
		k.position = q.p("position");
		k.created = State.now();
		q.state.bookings.add(k);
		State.Log l = new State.Log();
		l.status = r.status();
		l.updatetime = k.created;
		l.detail = "已预约看房车（" + (instant ? "立即出发" : k.departuretime) + "，" + k.position + "）";
		r.log.add(l);
		return null;
	}
}
