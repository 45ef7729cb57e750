// Stand-in for the app's backend: buildings, cities, news and messages (home/*), plus common/* and apps/list.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.ApiServer.Handler;
import stubserver.ApiServer.Refusal;
import stubserver.ApiServer.Req;
import stubserver.State.Building;
import stubserver.State.Customer;
import stubserver.State.Message;
import stubserver.State.News;
import stubserver.State.Recommendation;

class HomeApi {
	static void register(Map<String, Handler> r) {
		r.put("home/citylist", HomeApi::citylist);
		r.put("home/arealist", HomeApi::arealist);
		r.put("home/houselist", HomeApi::houselist);
		r.put("home/housedetail", HomeApi::housedetail);
		r.put("home/newslist", HomeApi::newslist);
		r.put("home/msglist", HomeApi::msglist);
		r.put("home/getnewmsgno", HomeApi::getnewmsgno);
		r.put("home/activityrule", HomeApi::activityrule);
		r.put("common/updateapp", HomeApi::updateapp);
		r.put("common/uploadsysinfo", HomeApi::uploadsysinfo);
		r.put("apps/list", HomeApi::appslist);
	}

	/** Cities ordered by letter; citysort follows that order so equal letters are contiguous. */
	static Object citylist(Req q) {
		List<State.City> sorted = new ArrayList<>(q.state.cities);
		sorted.sort(Comparator.comparing((State.City c) -> c.letterOrder).thenComparing(c -> c.cityid));
		List<Map<String, Object>> list = new ArrayList<>();
		for (State.City c : sorted) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cityid", c.cityid);
			m.put("cityname", c.cityname);
			m.put("letterOrder", c.letterOrder);
			m.put("citysort", list.size() + 1);
			m.put("ishot", c.hot);
			list.add(m);
		}
		return list;
	}

	static Object arealist(Req q) {
		List<State.Area> areas = q.state.areas.get(q.p("cityid"));
		return areas == null ? List.of() : areas;
	}

	/** HouseJJR: one building as the lists show it. */
	static Map<String, Object> house(Req q, Building b) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("sid", b.sid);
		m.put("houseid", b.houseid);
		m.put("housename", b.housename);
		m.put("area", q.state.areaName(b.cityid, b.areaid));
		m.put("imgurl", q.img(b.pictures.isEmpty() ? "house_" + b.sid : b.pictures.get(0)));
		m.put("price", b.price);
		m.put("pricenew", b.pricenew);
		m.put("recommendnum", q.state.recommendCount(b.sid));
		m.put("isnew", b.isnew);
		m.put("iscollected", q.agent.collected.contains(b.sid));
		m.put("expdate", String.valueOf(State.millis(b.expdate)));
		return m;
	}

	/**
	 * listtype 1 = buildings on sale, 2 = those customer cid is not yet recommended to, 3 = distribution buildings;
	 * iscollected 1 = only my shop's (any city); areaid, housetype (0 = any) and the city (cityname, else default) filter.
	 */
	static Object houselist(Req q) {
		int listtype = q.i("listtype", 1), housetype = q.i("housetype", 0);
		boolean collected = q.i("iscollected", 0) == 1;
		String areaid = q.p("areaid");
		State.City city = q.params.containsKey("cityid") && q.state.city(q.p("cityid")) != null ? q.state.city(q.p("cityid"))
				: q.state.cityByName(q.p("cityname"));
		Customer c = null;
		if (listtype == 2) {
			c = q.state.customer(q.p("cid"), q.agent.phone);
			if (c == null) throw new Refusal("客户不存在");
		}
		List<Map<String, Object>> items = new ArrayList<>();
		for (Building b : q.state.buildings) {
			if (collected ? !q.agent.collected.contains(b.sid) : !b.cityid.equals(city.cityid)) continue;
			if (!areaid.isEmpty() && !areaid.equals(b.areaid)) continue;
			if (housetype > 0 && housetype != b.housetype) continue;
			if (listtype == 2 && (q.state.recommendation(c, b.sid) != null || State.expired(b.expdate))) continue;
			if (listtype == 3 && !b.distribution) continue;
			items.add(house(q, b));
		}
		return Map.of("item", q.page(items, 10));
	}

	/** HouseDetailVo: the building with its figures computed from the recommendations. */
	static Object housedetail(Req q) {
		Building b = q.state.building(q.p("sid"));
		if (b == null) throw new Refusal("楼盘不存在");
		Set<String> brokers = new HashSet<>();
		int intention = 0, visited = 0;
		for (Customer c : q.state.customers) {
			Recommendation r = q.state.recommendation(c, b.sid);
			if (r == null) continue;
			brokers.add(c.agent);
			if (r.status() != 8) intention++;
			if (r.status() >= 2 && r.status() != 8) visited++;
		}
		for (State.Agent a : q.state.agents) if (a.collected.contains(b.sid)) brokers.add(a.phone);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("hid", b.houseid);
		m.put("hname", b.housename);
		m.put("brokernum", String.valueOf(brokers.size()));
		m.put("intentioncustomer", String.valueOf(intention));
		m.put("customernum", String.valueOf(visited));
		m.put("averageprice", b.price == 0 ? "待定" : String.valueOf(b.price));
		m.put("seeaward", b.seeaward);
		m.put("openingdate", b.openingdate);
		m.put("deliverydate", b.deliverydate);
		m.put("address", b.address);
		m.put("telephone", b.telephone);
		m.put("housesellingpoint", b.sellingpoint);
		List<String> pictures = new ArrayList<>();
		for (String p : b.pictures) pictures.add(q.img(p));
		m.put("pictures", pictures);
		List<Map<String, Object>> categories = new ArrayList<>();
		for (State.Category cat : b.housecategory) {
			List<Map<String, String>> types = new ArrayList<>();
			for (Map<String, String> t : cat.housetypes) {
				Map<String, String> tm = new LinkedHashMap<>(t);
				tm.put("timg", q.img(t.get("timg")));
				types.add(tm);
			}
			Map<String, Object> cm = new LinkedHashMap<>();
			cm.put("cname", cat.cname);
			cm.put("housetypes", types);
			categories.add(cm);
		}
		m.put("housecategory", categories);
		List<Map<String, Object>> news = news(q, b.houseid);
		m.put("stnew", news.isEmpty() ? null : news.get(0));
		m.put("activityrule", b.rule);
		m.put("coordinate", Map.of("longitude", b.longitude, "latitude", b.latitude));
		return m;
	}

	/** DynamicVo items of a building, newest first. */
	static List<Map<String, Object>> news(Req q, String hid) {
		List<News> list = new ArrayList<>();
		for (News n : q.state.news) if (n.hid.equals(hid)) list.add(n);
		list.sort(Comparator.comparing((News n) -> n.ntime).reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (News n : list) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("nid", n.nid);
			m.put("hid", n.hid);
			m.put("ntitle", n.ntitle);
			m.put("ncontent", n.ncontent);
			m.put("nimg", q.img(n.nimg));
			m.put("ntime", n.ntime);
			out.add(m);
		}
		return out;
	}

	static Object newslist(Req q) {
		if (q.state.buildingByHouseid(q.p("hid")) == null) throw new Refusal("楼盘不存在");
		return q.page(news(q, q.p("hid")), 10);
	}

	/** The messages of type mtype meant for this agent (or for everyone), newest first. */
	static List<Message> messages(Req q, int mtype) {
		List<Message> list = new ArrayList<>();
		for (Message m : q.state.messages)
			if (m.mtype == mtype && (m.phone == null || m.phone.equals(q.agent.phone))) list.add(m);
		list.sort(Comparator.comparing((Message m) -> m.createTime).thenComparing(m -> m.mid).reversed());
		return list;
	}

	static Object msglist(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Message m : messages(q, q.i("mtype", 1))) {
			Map<String, Object> mm = new LinkedHashMap<>();
			mm.put("mid", m.mid);
			mm.put("mtype", m.mtype);
			mm.put("mtitle", m.mtitle);
			mm.put("mcontent", m.mcontent);
			mm.put("createTime", m.createTime);
			out.add(mm);
		}
		return out;
	}

	/** The count, as a string, of messages newer than lasttime ("" = all). */
	static Object getnewmsgno(Req q) {
		String last = q.p("lasttime");
		int n = 0;
		for (Message m : messages(q, q.i("mtype", 1))) if (m.createTime.compareTo(last) > 0) n++;
		return String.valueOf(n);
	}

	static Object activityrule(Req q) {
		Building b = q.state.building(q.p("sid"));
		if (b == null) throw new Refusal("楼盘不存在");
		return b.ruletext == null ? "" : b.ruletext;
	}

	/** AppInfo of the latest version; the app compares version with its own. */
	static Object updateapp(Req q) {
		State.Version v = q.state.version;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("version", v.version);
		m.put("constraint", v.constraint);
		m.put("content", v.content);
		m.put("url", q.base + "/files/" + v.file);
		m.put("size", v.size);
		return m;
	}

	static Object uploadsysinfo(Req q) {
		q.agent.sysinfo = new LinkedHashMap<>(q.params);
		return null;
	}

	static Object appslist(Req q) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (State.App a : q.state.apps) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("appico", q.img(a.appico));
			m.put("appname", a.appname);
			m.put("version", a.version);
			m.put("size", a.size);
			m.put("number", a.number);
			m.put("packagename", a.packagename);
			m.put("url", q.base + "/files/" + a.file);
			m.put("constraint", false);
			out.add(m);
		}
		return out;
	}
}
