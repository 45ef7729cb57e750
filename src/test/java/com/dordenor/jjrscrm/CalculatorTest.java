/*
 * Reaches the calculators from the Mine tab and checks the mortgage results of both repayment
 * models, the tax calculator's input checks and fee results, and that recreating the calculator
 * screen keeps one fragment of each kind. The shared taxes() walk runs both inside the calculator
 * screen and on TaxationCalculatorActivity started directly by intent, since both show the same
 * form fields.
 */
package com.dordenor.jjrscrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dordenor.jjrscrm.activity.main.MainActivity;
import com.dordenor.jjrscrm.activity.main.calculator.TaxationCalculatorActivity;
import com.dordenor.jjrscrm.activity.main.calculator.TaxationResultActivity;
import com.dordenor.jjrscrm.activity.shopping.CalculateActicity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The calculators from the Mine tab; TaxationCalculatorActivity, which nothing opens. */
public class CalculatorTest extends AppTestBase {

	private void openCalculators() {
		openMine();
		app.click("tv_calculator");
		assertTrue(app.current() instanceof CalculateActicity);
	}

	@Test
	public void mortgageCalculatorComputesBothRepaymentModels() {
		openCalculators();
		assertEquals("房贷计算器", app.text("rbt_l"));
		app.type("edtv_business_sum", "100");
		app.type("edtv_repay_term", "20");
		app.type("edtv_business_rate", "4.9");
		app.click("btn_calculate");
		// The example is 100万 at 4.9% over 20 years, which is 240 months at a monthly rate of
		// 0.049/12.
		assertEquals("100.00万元", app.text("tv_mortgagesum"));
		assertEquals("240个月", app.text("tv_repayterm"));
		// equal installments (ACBI)
		assertEquals("6544.44元", app.text("tv_repaymonthpay"));
		// 6544.44 × 240 = 1,570,665.6 yuan, shown as 157.07万; less the 100万 borrowed, that leaves
		// 57.07万 of interest.
		assertEquals("157.07万元", app.text("tv_repaysum"));
		assertEquals("57.07万元", app.text("tv_repayinterest"));
		// equal principal (AC): the first month pays the most, the last the least
		assertEquals("8250.00元", app.text("tv_firstmonthpay"));
		// Each month repays 1,000,000 / 240 = 4166.67 of principal. The first month adds 1,000,000
		// × 0.049/12 = 4083.33 of interest, for 8250.00; the last adds 4166.67 × 0.049/12 = 17.01,
		// for 4183.68.
		assertEquals("4183.68元", app.text("tv_lastmonthpay"));
		// Interest totals 4083.33 × (240 + 1) / 2 = 492,041.67, which gives 49.20万 of interest and
		// 149.20万 repaid.
		assertEquals("149.20万元", app.text("tv_ac_repaysum"));
		assertEquals("49.20万元", app.text("tv_ac_repayinterest"));
		app.click("iv_message");
		assertTrue(app.current() instanceof MainActivity);
	}

	@Test
	public void taxationCalculatorChecksItsInputAndShowsTheTaxes() {
		openCalculators();
		app.click("rbt_r");
		taxes();
	}

	@Test
	public void taxationCalculatorActivityWorksWhenStarted() {
		login();
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
				TaxationCalculatorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		app.idle();
		assertEquals("税费计算器", app.text("tv_pagetitle"));
		taxes();
	}

	@Test
	public void aRecreatedScreenKeepsOneOfEachCalculator() {
		ActivityController<CalculateActicity> screen = Robolectric.buildActivity(CalculateActicity.class).setup();
		screen.get().findViewById(R.id.rbt_r).performClick();
		app.idle();
		screen.recreate(); // as on a rotation
		app.idle();
		// After the recreation the fragment manager must hold one fragment of each kind, with the
		// mortgage one hidden because the tax tab was picked before.
		List<String> fragments = new ArrayList<>();
		for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
			fragments.add(f.getClass().getSimpleName() + (f.isHidden() ? " hidden" : ""));
		}
		assertEquals("[MortgageCalculatorFragment hidden, TaxationCalculatorFragment]", fragments.toString());
	}

	/** The checks, the area's format, the fees and the sale fee's tiers, then back to the form. */
	private void taxes() {
		app.click("btn_calculate2");
		assertEquals("[请输入单价]", app.toasts().toString());
		app.type("edtv_price", "20000");
		app.click("btn_calculate2");
		assertEquals("[请输入面积]", app.toasts().toString());
		// Zero and a lone dot are both rejected as invalid areas.
		for (String area : new String[] { "0", "." }) {
			app.type("edtv_area", area);
			app.click("btn_calculate2");
			assertEquals("[请输入正确的面积或单价]", app.toasts().toString());
		}
		app.type("edtv_area", "12345");
		// The field keeps at most four integer digits and two decimals: 12345 becomes 1234, and
		// 100.456 becomes 100.45.
		assertEquals("1234", app.text("edtv_area"));
		app.type("edtv_area", "100.456");
		assertEquals("100.45", app.text("edtv_area"));

		// With a unit price of 20000, area 100 gives 2,000,000. From that, stamp tax at 0.05% is
		// 1000, notarial fees at 0.3% are 6000 and deed tax at 3% is 60000; property fees equal
		// the notarial fees, and the sale fee is 500. Areas 120.5 and 5001 give sale fees of 1500
		// and 5000.
		String[][] cases = { { "100", "2000000.00元", "1000.00元", "6000.00元", "60000.00元", "500.00元" },
				{ "120.5", "2410000.00元", "1205.00元", "7230.00元", "72300.00元", "1500.00元" },
				{ "5001", "100020000.00元", "50010.00元", "300060.00元", "3000600.00元", "5000.00元" } };
		for (String[] c : cases) {
			app.type("edtv_area", c[0]);
			app.click("btn_calculate2");
			assertTrue(app.current() instanceof TaxationResultActivity);
			assertEquals("计算结果", app.text("tv_pagetitle"));
			assertEquals(c[1], app.text("tv_housesum"));
			assertEquals(c[2], app.text("tv_stamptax"));
			assertEquals(c[3], app.text("tv_notarialfees"));
			assertEquals(c[4], app.text("tv_deedtax"));
			assertEquals(c[3], app.text("tv_propertyfees"));
			assertEquals(c[5], app.text("tv_salefees"));
			// ib_back returns to the form, whose price stays typed for the next case.
			app.click("ib_back");
		}
	}
}
