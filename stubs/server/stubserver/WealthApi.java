// Stand-in for the app's backend: money, bank card, ranking and share activities (wealth/*).
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.ApiServer.Handler;
import stubserver.ApiServer.Refusal;
import stubserver.ApiServer.Req;
import stubserver.State.Activity;
import stubserver.State.Agent;
import stubserver.State.Income;
import stubserver.State.Share;

class WealthApi {
	static void register(Map<String, Handler> r) {
		r.put("wealth/getwallet", WealthApi::getwallet);
		r.put("wealth/getincomelist", WealthApi::getincomelist);
		r.put("wealth/gettransferlist", WealthApi::gettransferlist);
		r.put("wealth/accounttransfer", WealthApi::accounttransfer);
		r.put("wealth/getbanklist", q -> q.state.banks);
		r.put("wealth/getdebitcardinfo", WealthApi::getdebitcardinfo);
		r.put("wealth/adddebitcard", WealthApi::adddebitcard);
		r.put("wealth/getrankinglist", WealthApi::getrankinglist);
		r.put("wealth/getsharinglist", WealthApi::getsharinglist);
		r.put("wealth/shareactivity", WealthApi::shareactivity);
	}

	static double gross(State s, String agent) {
		double sum = 0;
		for (Income i : s.incomes) if (i.agent.equals(agent)) sum += i.commission;
		return sum;
	}

	/** balance = income not transferred (states 0 and 3); gross = all income. */
	static Object getwallet(Req q) {
		double balance = 0;
		for (Income i : q.state.incomes)
			if (i.agent.equals(q.agent.phone) && (i.transferstate == 0 || i.transferstate == 3)) balance += i.commission;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("balance", balance);
		m.put("gross", gross(q.state, q.agent.phone));
		return m;
	}

	/** istransferred 0 = can be withdrawn (states 0, 3), 1 = transferred or in transfer (1, 2), 2 = all; newest first. */
	static Object getincomelist(Req q) {
		int which = q.i("istransferred", 2);
		List<Income> list = new ArrayList<>();
		for (Income i : q.state.incomes) {
			if (!i.agent.equals(q.agent.phone)) continue;
			boolean open = i.transferstate == 0 || i.transferstate == 3;
			if (which == 0 && !open || which == 1 && open) continue;
			list.add(i);
		}
		list.sort(Comparator.comparing((Income i) -> i.incomedate).reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Income i : q.page(list, 10)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("incomeid", i.incomeid);
			m.put("cname", i.cname);
			m.put("hname", i.hname);
			m.put("commission", i.commission);
			m.put("incomedate", String.valueOf(State.millis(i.incomedate)));
			m.put("incometype", i.incometype);
			m.put("transferstate", i.transferstate);
			out.add(m);
		}
		return out;
	}

	static Object gettransferlist(Req q) {
		List<State.Transfer> list = new ArrayList<>();
		for (State.Transfer t : q.state.transfers) if (t.agent.equals(q.agent.phone)) list.add(t);
		list.sort(Comparator.comparing((State.Transfer t) -> t.transferdate).reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (State.Transfer t : q.page(list, 10)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("bankname", t.bankname == null ? "" : t.bankname);
			m.put("tailnum", t.tailnum == null ? "" : t.tailnum);
			m.put("transferdate", State.millis(t.transferdate));
			m.put("sum", t.sum);
			m.put("transferstate", t.transferstate);
			out.add(m);
		}
		return out;
	}

	/** Moves the incomes incomeids ("I3,I4") to "转账中" and records a transfer of their total, which must equal sum. */
	static Object accounttransfer(Req q) {
		Agent a = q.agent;
		if (a.card == null) throw new Refusal("请先添加银行卡");
		List<Income> list = new ArrayList<>();
		double total = 0;
		for (String id : q.p("incomeids").split(",")) {
			if (id.trim().isEmpty()) continue;
			Income found = null;
			for (Income i : q.state.incomes) if (i.incomeid.equals(id.trim()) && i.agent.equals(a.phone)) found = i;
			if (found == null) throw new Refusal("收入记录不存在");
			if (found.transferstate != 0 && found.transferstate != 3) throw new Refusal("该收入已转账");
			if (!list.contains(found)) {
				list.add(found);
				total += found.commission;
			}
		}
		if (list.isEmpty()) throw new Refusal("请选择要转出的收入");
		double sum;
		try {
			sum = Double.parseDouble(q.p("sum"));
		} catch (NumberFormatException e) {
			throw new Refusal("转账金额错误");
		}
		if (Math.abs(sum - total) > 0.005) throw new Refusal("转账金额与所选收入不符");
		StringBuilder ids = new StringBuilder();
		for (Income i : list) {
			i.transferstate = 2;
			ids.append(ids.length() > 0 ? "," : "").append(i.incomeid);
		}
		State.Transfer t = new State.Transfer();
		t.agent = a.phone;
		t.incomeids = ids.toString();
		t.sum = total;
		t.transferdate = State.now();
		t.transferstate = 2;
		t.bankname = q.state.bankName(a.card.bank);
		t.tailnum = State.tail(a.card.bankcard);
		q.state.transfers.add(t);
		return null;
	}

	/** MyAccountJJR: bank name, last 4 digits, holder; refused when no card is bound. */
	static Object getdebitcardinfo(Req q) {
		Agent a = q.agent;
		if (a.card == null) throw new Refusal("请先添加银行卡");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("bank", q.state.bankName(a.card.bank));
		m.put("bankcard", State.tail(a.card.bankcard));
		m.put("name", a.name);
		return m;
	}

	/** Binds (or replaces) the card; vericode may be "" (none typed), otherwise it must be the code of action 6. */
	static Object adddebitcard(Req q) {
		int bank = q.i("bank", -1);
		if (q.state.bankName(bank) == null) throw new Refusal("请选择银行");
		String card = q.p("bankcard").replace(" ", "");
		if (!card.matches("\\d{12,19}")) throw new Refusal("银行卡号格式不正确");
		if (!q.p("vericode").isEmpty() && !q.state.codeOk(q.agent.phone, "6", q.p("vericode"))) throw new Refusal("验证码错误");
		State.Card c = new State.Card();
		c.bank = bank;
		c.bankcard = card;
		q.agent.card = c;
		return null;
	}

	/** rankingtype 1 = valid recommendations per agent, 2 = viewings (status ≥ 1); topnum rows, most first. */
	static Object getrankinglist(Req q) {
		int type = q.i("rankingtype", 1), top = q.i("topnum", 10);
		List<Object[]> rows = new ArrayList<>();
		for (Agent a : q.state.agents) {
			int n = 0;
			for (State.Customer c : q.state.customersOf(a.phone))
				for (State.Recommendation r : c.recommendations)
					if (r.status() != 8 && (type == 1 || r.status() >= 1)) n++;
			if (n > 0) rows.add(new Object[] { a, n });
		}
		rows.sort((x, y) -> (Integer) y[1] - (Integer) x[1]);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object[] row : rows.subList(0, Math.min(Math.max(top, 0), rows.size()))) {
			Agent a = (Agent) row[0];
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("headimg", UserApi.headimg(q, a));
			m.put("nickname", a.nickname == null ? "" : a.nickname);
			m.put("num", row[1]);
			out.add(m);
		}
		return out;
	}

	/** status 0 = all activities (state 0 when expired), 2 = my shares, 3 = prizes received, 4 = prizes not received. */
	static Object getsharinglist(Req q) {
		int status = q.i("status", 0);
		List<Map<String, Object>> out = new ArrayList<>();
		if (status == 0) {
			for (Activity a : q.state.activities) {
				int views = 0;
				for (Share s : q.state.shares) if (s.aid.equals(a.aid)) views += s.pageviews;
				out.add(sharing(q, a, views));
			}
		} else if (Arrays.asList(2, 3, 4).contains(status)) {
			for (Share s : q.state.shares) {
				if (!s.agent.equals(q.agent.phone) || status == 3 && !s.rewarded || status == 4 && s.rewarded) continue;
				Activity a = activity(q, s.aid);
				if (a != null) out.add(sharing(q, a, s.pageviews));
			}
		} else {
			throw new Refusal("参数错误");
		}
		return q.page(out, 10);
	}

	static Activity activity(Req q, String aid) {
		for (Activity a : q.state.activities) if (a.aid.equals(aid)) return a;
		return null;
	}

	/** PrizeShareJJR. */
	static Map<String, Object> sharing(Req q, Activity a, int views) {
		State.Building b = q.state.building(a.sid);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("aid", a.aid);
		m.put("hname", b == null ? "" : b.housename);
		m.put("img", q.img(a.img));
		m.put("reward", a.reward);
		m.put("pageviews", views);
		m.put("sharingurl", q.base + "/scrm/html/share-detail.html?id=" + a.aid + "&markcode=" + q.agent.markcode);
		m.put("state", State.expired(a.expdate) ? 0 : 1);
		return m;
	}

	/** Records a share of activity aid by this agent (listed then under status 2). */
	static Object shareactivity(Req q) {
		Activity a = activity(q, q.p("aid"));
		if (a == null) throw new Refusal("活动不存在");
		if (State.expired(a.expdate)) throw new Refusal("活动已过期");
		Share s = q.state.share(q.agent.phone, a.aid);
		if (s == null) {
			s = new Share();
			s.agent = q.agent.phone;
			s.aid = a.aid;
			q.state.shares.add(s);
		}
		s.count++;
		return null;
	}
}
