/*
 * Tests ApBusBillSaveApi, first through a full save of two records and then by calling bizCheck on
 * single bills. Each bill is built from the BILL header plus JSON that the test appends. BILL is
 * left open so a test adds its own fields and entry list before the closing brace. The tests rely
 * on a repeated key taking its later value, which is how a header field is blanked or a bill type
 * swapped.
 */
package kd.fi.ap.webapi;

import static kd.fi.ap.webapi.Requests.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;

class ApBusBillSaveApiTest {

	private static final String BILL = "{'billtype':'busbill_material','asstact':'S1','purmode':'P','payproperty':'Q',";
	private static final String ROW = "{'e_material':'M1','e_quantity':1,'e_unitprice':2}";

	private final ApBusBillSaveApi api = new ApBusBillSaveApi();

	/**
	 * Closes the fragment around rest and returns bizCheck's message, null meaning the bill
	 * passes.
	 */
	private String check(String rest) {
		return api.bizCheck(read(BILL + rest + "}"));
	}

	/**
	 * The first record is saved with false filled in for absent e_ispresent, isincludetax and
	 * isperiod. The second repeats asstact as empty, so it fails and gets no id.
	 */
	@Test
	void savesEachBillThatPassesWithItsDefaults() {
		List<Map<String, Object>> results = Requests.save(api,
				"{'formid':'ap_busbill','datas':[" + BILL + "'entry':[" + ROW + "]}," + BILL + "'asstact':'','entry':[]}]}");
		DynamicObject bill = Requests.saved("ap_busbill", results.get(0));
		assertEquals(List.of("M1", false, false, false), List.of(Requests.firstRow(bill, "entry").get("e_material"),
				Requests.firstRow(bill, "entry").get("e_ispresent"), bill.get("isincludetax"), bill.get("isperiod")));
		assertEquals("往来户不能为空。", results.get(1).get("message"));
		assertNull(results.get(1).get("id"));
	}

	@Test
	void headerFieldsMustBeFilled() {
		assertEquals("单据类型不能为空。", check("'billtype':null,'entry':[]"));
		assertEquals("款项性质不能为空。", check("'payproperty':'','entry':[]"));
	}

	/**
	 * Rows are counted from one, and the bill type decides which item field a row needs; type
	 * 'other' needs neither.
	 */
	@Test
	void entryRowsCountFromOneAndFollowTheBillType() {
		assertEquals("第2行：物料不能为空。", check("'entry':[" + ROW + ",{'e_quantity':1,'e_unitprice':2}]"));
		assertEquals("第1行：费用项目不能为空。", check("'billtype':'busbill_expense','entry':[" + ROW + "]"));
		assertNull(check("'billtype':'other','entry':[{'e_quantity':1,'e_unitprice':2}]"));
	}

	/**
	 * A present row needs no price; otherwise isincludetax decides between taxed and plain unit
	 * price, and the wrong one does not count.
	 */
	@Test
	void priceFollowsIsincludetaxUnlessPresent() {
		assertNull(check("'entry':[{'e_material':'M1','e_quantity':1,'e_ispresent':true}]"));
		assertEquals("第1行：含税单价不能为空。", check("'isincludetax':true,'entry':[" + ROW + "]"));
		assertEquals("第1行：单价不能为空。", check("'entry':[{'e_material':'M1','e_quantity':1,'e_taxunitprice':2}]"));
	}

	/**
	 * Explicit nulls pass and leave the map equal to a fresh read, so defaults only fill absent
	 * keys.
	 */
	@Test
	void explicitNullsAreNotDefaulted() {
		String json = BILL + "'isincludetax':null,'isperiod':null,'entry':[{'e_material':'M1','e_quantity':1,'e_unitprice':2,'e_ispresent':null}]}";
		LinkedHashMap<String, Object> bill = read(json);
		assertNull(api.bizCheck(bill));
		assertEquals(read(json), bill);
	}
}
