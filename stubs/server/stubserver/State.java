// Stand-in for the app's backend: the in-memory state of the stub server, seeded from stubs/server/seed.json.
package stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/** Everything the server knows. Field names of the nested classes are the keys of seed.json. */
public class State {
	static final String[] STATUS = { "已推荐", "已带看", "已到访", "已排号", "已认购", "已签约", "已回款", "已结佣", "无效客户" };
	static final int RECOMMEND_LIMIT = 3;

	static class City { String cityid, cityname, letterOrder; boolean hot; }
	static class Area { String cityid, cityname; }
	static class Category { String cname; List<Map<String, String>> housetypes = new ArrayList<>(); }
	static class Building {
		String sid, houseid, housename, cityid, areaid, expdate, address, telephone, openingdate, deliverydate, sellingpoint,
				seeaward, longitude, latitude, ruletext;
		int housetype, price;
		double pricenew;
		boolean isnew, distribution;
		List<String> pictures = new ArrayList<>();
		List<Category> housecategory = new ArrayList<>();
		Map<String, String> rule = new LinkedHashMap<>();
	}
	static class News { String nid, hid, ntitle, ncontent, nimg, ntime; }
	/** phone: the agent it is for; null = every agent. */
	static class Message { String mid, phone, mtitle, mcontent, createTime; int mtype; }
	static class Bank { int bank; String bankname; }
	static class Activity { String aid, sid, img, reward, expdate; }
	static class Version { String version, content, file; boolean constraint; long size; }
	static class App { String appico, appname, version, packagename, file; long size; int number; }
	static class Card { int bank; String bankcard; }
	static class Agent {
		String phone, password, name, nickname, cityid, declaration, markcode, headimg;
		int sex;
		List<String> collected = new ArrayList<>();
		Card card;
		Map<String, String> sysinfo;
	}
	static class Log { int status; String updatetime, detail; }
	static class Recommendation {
		String sid;
		int isverify, iscommission, unavabrecmd;
		boolean expiredrecmd;
		List<Log> log = new ArrayList<>();
		int status() { return log.isEmpty() ? 0 : log.get(log.size() - 1).status; }
		String changetime() { return log.isEmpty() ? "" : log.get(log.size() - 1).updatetime; }
	}
	static class Customer {
		String cid, agent, name, phone, createdtime;
		int sex, housetype, budgetmin, budgetmax, area;
		List<Recommendation> recommendations = new ArrayList<>();
	}
	static class Income { String incomeid, agent, cname, hname, incomedate; double commission; int incometype, transferstate; }
	static class Transfer { String agent, incomeids, transferdate, bankname, tailnum; double sum; int transferstate; }
	static class Share { String agent, aid; int pageviews, count; boolean rewarded; }
	static class Booking { String agent, cid, sid, departuretime, position, created; boolean instant; }

	// ---- seeded ----
	String servicetel, defaultcity;
	List<City> cities = new ArrayList<>();
	Map<String, List<Area>> areas = new LinkedHashMap<>();
	List<Building> buildings = new ArrayList<>();
	List<News> news = new ArrayList<>();
	List<Message> messages = new ArrayList<>();
	List<Bank> banks = new ArrayList<>();
	List<Activity> activities = new ArrayList<>();
	Version version;
	List<App> apps = new ArrayList<>();
	List<Agent> agents = new ArrayList<>();
	List<Customer> customers = new ArrayList<>();
	List<Income> incomes = new ArrayList<>();
	List<Transfer> transfers = new ArrayList<>();
	List<Share> shares = new ArrayList<>();
	// ---- runtime ----
	transient List<Booking> bookings = new ArrayList<>();
	transient Map<String, String> sessions = new HashMap<>();       // token -> agent phone
	transient Map<String, String> codes = new HashMap<>();          // phone|actiontype -> code
	transient Map<String, String> lastCodes = new HashMap<>();      // phone -> last code sent
	transient Map<String, byte[]> uploads = new HashMap<>();        // file name -> bytes
	transient int serial = 100;
	static final SecureRandom RANDOM = new SecureRandom();

	static State load() throws IOException {
		String path = System.getProperty("jjrscrm.seed", "stubs/server/seed.json");
		State s;
		try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, State.class);
		}
		s.bookings = new ArrayList<>();
		s.sessions = new HashMap<>();
		s.codes = new HashMap<>();
		s.lastCodes = new HashMap<>();
		s.uploads = new HashMap<>();
		s.serial = 100;
		for (Agent a : s.agents) {
			a.password = md5x3(a.password);
			if (a.collected == null) a.collected = new ArrayList<>();
		}
		for (Customer c : s.customers) {
			if (c.recommendations == null) c.recommendations = new ArrayList<>();
			for (Recommendation r : c.recommendations)
				for (Log l : r.log) if (l.detail == null) l.detail = STATUS[l.status];
		}
		for (Transfer t : s.transfers) {
			Agent a = s.agent(t.agent);
			if (t.bankname == null && a != null && a.card != null) {
				t.bankname = s.bankName(a.card.bank);
				t.tailnum = tail(a.card.bankcard);
			}
		}
		return s;
	}

	// ---- look-ups ----
	Agent agent(String phone) {
		for (Agent a : agents) if (a.phone.equals(phone)) return a;
		return null;
	}
	Building building(String sid) {
		for (Building b : buildings) if (b.sid.equals(sid)) return b;
		return null;
	}
	Building buildingByHouseid(String hid) {
		for (Building b : buildings) if (b.houseid.equals(hid)) return b;
		return null;
	}
	Customer customer(String cid, String agent) {
		for (Customer c : customers) if (c.cid.equals(cid) && c.agent.equals(agent)) return c;
		return null;
	}
	City city(String cityid) {
		for (City c : cities) if (c.cityid.equals(cityid)) return c;
		return null;
	}
	/** The city whose name the app sent ("上海" or "上海市"), else the default city. */
	City cityByName(String name) {
		String n = name == null ? "" : name.trim().replaceAll("市$", "");
		for (City c : cities) if (!n.isEmpty() && c.cityname.equals(n)) return c;
		return city(defaultcity);
	}
	String areaName(String cityid, String areaid) {
		List<Area> list = areas.get(cityid);
		if (list != null) for (Area a : list) if (a.cityid.equals(areaid)) return a.cityname;
		return "";
	}
	String bankName(int code) {
		for (Bank b : banks) if (b.bank == code) return b.bankname;
		return null;
	}
	List<Customer> customersOf(String agent) {
		List<Customer> list = new ArrayList<>();
		for (Customer c : customers) if (c.agent.equals(agent)) list.add(c);
		return list;
	}
	Recommendation recommendation(Customer c, String sid) {
		for (Recommendation r : c.recommendations) if (r.sid.equals(sid)) return r;
		return null;
	}
	int recommendCount(String sid) {
		int n = 0;
		for (Customer c : customers) if (recommendation(c, sid) != null) n++;
		return n;
	}
	Share share(String agent, String aid) {
		for (Share s : shares) if (s.agent.equals(agent) && s.aid.equals(aid)) return s;
		return null;
	}

	// ---- codes, sessions, messages ----
	String newCode(String phone, String actiontype) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(phone + "|" + actiontype, code);
		lastCodes.put(phone, code);
		return code;
	}
	boolean codeOk(String phone, String actiontype, String code) {
		String c = codes.get(phone + "|" + actiontype);
		return c != null && c.equals(code);
	}
	String newSession(String phone) {
		byte[] b = new byte[12];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		sessions.put(sb.toString(), phone);
		return sb.toString();
	}
	String nextId(String prefix) { return prefix + (++serial); }
	void remind(String phone, String title, String content) {
		Message m = new Message();
		m.mid = nextId("M");
		m.mtype = 2;
		m.phone = phone;
		m.mtitle = title;
		m.mcontent = content;
		m.createTime = now();
		messages.add(m);
	}

	// ---- helpers ----
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
	static long millis(String date) {
		if (date == null || date.isEmpty()) return 0;
		try {
			return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
	static boolean expired(String date) { long m = millis(date); return m > 0 && m < System.currentTimeMillis(); }
	static String tail(String card) { return card == null ? "" : card.length() <= 4 ? card : card.substring(card.length() - 4); }
	static String md5x3(String plain) { return md5(md5(md5(plain))); }
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
