/*
 * Saves the records of a web-api request as bills of the form named by "formid". Each record in
 * "datas" goes through the subclass's bizCheck. Passing records are copied into new objects and
 * saved in one call. Every record gets a result map with its index, its success flag, and either
 * its message or its new id. The null-check helpers throw KDBizException instead of returning a
 * message.
 */
package kd.fi.arapcommon.openapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 
 * webapi方式保存单据：逐张校验，保存校验通过的单据
 *
 */
public abstract class BillSaveApi implements IBillWebApiPlugin {

	/**
	 * true：任一单据校验不通过则全部不保存；false：校验通过的单据各自保存
	 */
	private final boolean allSuccess;

	public BillSaveApi(boolean allSuccess) {
		this.allSuccess = allSuccess;
	}

	/**
	 * 业务校验，通过返回null，否则返回提示信息
	 */
	protected abstract String bizCheck(LinkedHashMap<String, Object> data);

	@Override
	public ApiResult doCustomService(Map<String, Object> params) {
		String formId = (String) params.get("formid");
		List<LinkedHashMap<String, Object>> datas = (List<LinkedHashMap<String, Object>>) params.get("datas");
		List<Map<String, Object>> results = new ArrayList<>(datas.size());
		List<DynamicObject> bills = new ArrayList<>(datas.size());
		List<String> messages = new ArrayList<>();
		for (int i = 0; i < datas.size(); i++) {
			LinkedHashMap<String, Object> data = datas.get(i);
			// A KDBizException thrown by bizCheck is not caught here, so it ends the whole request
			// before anything is saved.
			String message = bizCheck(data);
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("index", i);
			result.put("success", message == null);
			if (message == null) {
				DynamicObject bill = BusinessDataServiceHelper.newDynamicObject(formId);
				// Every key of the record, nested entry lists included, is set on the bill
				// unchanged.
				data.forEach(bill::set);
				bills.add(bill);
			} else {
				result.put("message", message);
				messages.add(message);
			}
			results.add(result);
		}
		// Without allSuccess, failures do not block the others: of three records where the second
		// fails, the first and third are still saved.
		if (allSuccess && !messages.isEmpty()) {
			return ApiResult.fail(String.join("；", messages));
		}
		SaveServiceHelper.save(bills.toArray(new DynamicObject[0]));
		int saved = 0;
		for (Map<String, Object> result : results) {
			// bills holds only the passing records, in result order, so the counter pairs the k-th
			// successful result with bills[k]; results [true, false, true] take their ids from
			// bills[0] and bills[1].
			if ((boolean) result.get("success")) {
				result.put("id", bills.get(saved++).getLong("id"));
			}
		}
		return ApiResult.success(results);
	}

	/**
	 * 校验表头字段必录
	 */
	protected void checkNull(Object value, String name) {
		// An empty string counts as missing, like null; 0 or whitespace do not.
		if (value == null || "".equals(value)) {
			throw new KDBizException(String.format(ResManager.loadKDString("%s不能为空。", "BillSaveApi_0", "fi-ap-webapi"), name));
		}
	}

	/**
	 * 校验分录字段必录，seq为分录行号
	 */
	protected void checkEntryNull(Object value, String name, int seq) {
		if (value == null || "".equals(value)) {
			throw new KDBizException(String.format(ResManager.loadKDString("第%1$s行：%2$s不能为空。", "BillSaveApi_1", "fi-ap-webapi"), seq, name));
		}
	}

	/**
	 * 该单据类型的单据分录是否包含字段field
	 */
	protected boolean isMaterial(Object billType, String field) {
		// Reads the cached bos_billtype row whose number equals billType; when there is no such
		// row, the answer is false.
		DynamicObject type = BusinessDataServiceHelper.loadSingleFromCache("bos_billtype", "fields",
				new QFilter[] { new QFilter("number", "=", billType) });
		return type != null && ((List<?>) type.get("fields")).contains(field);
	}
}
