/*
 * Tests FinApBillSaveApi the same way: one save with a passing and a failing record, then bizCheck
 * on single bills. In these bills, the type in billtypeid decides whether rows need an expense
 * item or a material, and isincludetax requires the taxed price.
 */
package kd.fi.ap.webapi;

import static kd.fi.ap.webapi.Requests.read;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class FinApBillSaveApiTest {

	private static final String BILL = "{'billtypeid':'finapbill_expense','asstact':'S1','purmode':'P','payproperty':'Q',";

	private final FinApBillSaveApi api = new FinApBillSaveApi();

	@Test
	void savesEachBillThatPasses() {
		List<Map<String, Object>> results = Requests.save(api, "{'formid':'ap_finapbill','datas':[" + BILL
				+ "'detailentry':[{'expenseitem':'E1','quantity':1,'price':2}]}," + BILL + "'detailentry':[{'quantity':1,'price':2}]}]}");
		assertEquals("E1", Requests.firstRow(Requests.saved("ap_finapbill", results.get(0)), "detailentry").get("expenseitem"));
		assertEquals("第1行：费用项目不能为空。", results.get(1).get("message"));
	}

	@Test
	void materialAndTaxedPriceFollowTheBill() {
		// replace turns finapbill_expense into finapbill_material.
		assertEquals("第1行：物料不能为空。", api.bizCheck(read(BILL.replace("expense", "material") + "'detailentry':[{'quantity':1,'price':2}]}")));
		assertEquals("第1行：含税单价不能为空。", api.bizCheck(read(BILL + "'isincludetax':true,'detailentry':[{'expenseitem':'E1','quantity':1,'price':2}]}")));
	}
}
