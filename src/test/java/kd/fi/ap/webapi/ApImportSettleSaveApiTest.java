/*
 * Tests ApImportSettleSaveApi against the in-memory data. Per-record checks cover the settlement
 * organisation's initialisation and the settlement relation. Request-wide checks on batch numbers
 * throw instead of returning a result.
 */
package kd.fi.ap.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class ApImportSettleSaveApiTest {

	private final ApImportSettleSaveApi api = new ApImportSettleSaveApi();

	private static String request(String... records) {
		return "{'formid':'ap_settleimport','datas':[" + String.join(",", records) + "]}";
	}

	/**
	 * Record 1 fails both checks but reports its org, so the org is checked first. Record 3 shows
	 * a known org with an unknown relation. Org 9999 gets the same message as 1002.
	 */
	@Test
	void importsRecordsThatPassAndReportsTheOrgBeforeTheRelation() {
		List<Map<String, Object>> results = Requests.save(api, request("{'batchnumber':'T1','org':'1001','settlerelation':'payself'}",
				"{'batchnumber':'T1','org':'1002','settlerelation':'unknown'}", "{'batchnumber':'T1','org':'1001','settlerelation':'unknown'}",
				"{'batchnumber':'T1','org':'9999','settlerelation':'payself'}"));
		assertEquals("T1", Requests.saved("ap_settleimport", results.get(0)).get("batchnumber"));
		assertEquals("结算组织1002未结束初始化，不允许导入。", results.get(1).get("message"));
		assertEquals("结算关系不存在，不允许导入。", results.get(2).get("message"));
		assertEquals("结算组织9999未结束初始化，不允许导入。", results.get(3).get("message"));
	}

	/**
	 * Mismatched batch numbers refuse the request with nothing saved, checked by T2 being absent
	 * afterwards. A batch number the data already holds is refused too.
	 */
	@Test
	void badBatchNumbersRefuseTheWholeRequest() {
		assertEquals("导入数据批次号必须一致", assertThrows(KDBizException.class, () -> Requests.save(api,
				request("{'batchnumber':'T2','org':'1001','settlerelation':'payself'}", "{'batchnumber':'T3','org':'1001','settlerelation':'payself'}"))).getMessage());
		assertFalse(QueryServiceHelper.exists("ap_settleimport", new QFilter[] { new QFilter("batchnumber", "=", "T2") }));
		assertEquals("导入结算批号已存在，请检查", assertThrows(KDBizException.class, () -> Requests.save(api,
				request("{'batchnumber':'PC0001','org':'1001','settlerelation':'payself'}"))).getMessage());
	}
}
