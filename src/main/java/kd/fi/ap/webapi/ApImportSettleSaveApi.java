/*
 * Saves imported settlement records through the web API after two layers of checks.
 * doCustomService first requires that the whole batch share one batchnumber not yet present in
 * ap_settleimport, and throws before the inherited processing if not. bizCheck then checks each
 * record: its settlement organization must have finished initialization in ap_init, and its
 * settlerelation must be one of the codes from getSettleRelation. Organization lookups are
 * memoized in dataCache for the life of the instance.
 */
package kd.fi.ap.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.arapcommon.openapi.BillSaveApi;
import kd.fi.arapcommon.util.QueryUtil;

/**
 * 
 * webapi导入结算单
 *
 */
public class ApImportSettleSaveApi extends BillSaveApi{
	
	/**
	 * Keyed by "bos_org_" plus the org number. A lookup that finds nothing stores null, which
	 * reads back as a miss, so it is queried again next time.
	 */
	private final Map<String, Object> dataCache = new HashMap<>(2);
	private final QueryUtil queryUtil = new QueryUtil();
	
	public ApImportSettleSaveApi(){
		super(false);
	}
	
	@Override
	public ApiResult doCustomService(Map<String, Object> params) {
		List<Map<String,Object>> datas = (ArrayList<Map<String, Object>>) params.get("datas");
		checkBatchNo(datas);
		return super.doCustomService(params);
	}
	
	protected String bizCheck(LinkedHashMap<String, Object> data) {
		return check(data, getSettleRelation());
	}
	
	private void checkBatchNo(List<Map<String, Object>> datas) {
		Set<String> batchNos = new HashSet<>(2);
		for(Map<String, Object> data : datas) {
			String batchNumber = (String) data.get("batchnumber");
			// Throws on the first record whose number differs: for B1, B1, B2 the exception comes
			// at the third record. A missing number counts as a value of its own.
			batchNos.add(batchNumber);
			if(batchNos.size() > 1) {
				throw new KDBizException(ResManager.loadKDString("导入数据批次号必须一致", "ApImportSettleSaveApi_0", "fi-ap-webapi"));
			}
		}
		// 导入结算单批号已存在，请检查
		boolean existsBatchNo = QueryServiceHelper.exists("ap_settleimport", new QFilter[]{new QFilter("batchnumber", "=", batchNos.iterator().next())});
		if(existsBatchNo) {
			throw new KDBizException(ResManager.loadKDString("导入结算批号已存在，请检查", "ApImportSettleSaveApi_1", "fi-ap-webapi"));
		}
	}
	
	/**
	 * 校验结算组织初始化状态和结算关系
	 */
	private String check(LinkedHashMap<String, Object> data, List<String> rightRelation) {
		String orgNumber = (String) data.get("org");// 结算组织
		String settleRelation = (String) data.get("settlerelation");// 结算关系
		// 结算组织未结束初始化，请检查
		String message = checkOrg(orgNumber);
		// The org check runs first, so a record failing both checks reports only the
		// initialization message.
		if(message != null) {
			return message;
		}
		// 结算关系不存在，不允许导入。
		if(!rightRelation.contains(settleRelation)) {
			// A null or differently spelled relation also lands here, because contains compares
			// whole strings exactly.
			return String.format(ResManager.loadKDString("结算关系不存在，不允许导入。", "ApImportSettleSaveApi_2", "fi-ap-webapi"), orgNumber);
		}
		return message;
	}
	
	/**
	 * 检查组织初始化是否完成
	 */
	public String checkOrg(String orgNumber) {
		String message = null;
		String orgKey = "bos_org_" + orgNumber;
		DynamicObject org = (DynamicObject) dataCache.get(orgKey);
		if (org == null) {
			org = BusinessDataServiceHelper.loadSingleFromCache("bos_org", "isfinishinit",
					new QFilter[] { new QFilter("number", "=", orgNumber) });
			dataCache.put(orgKey, org);
		}
		// ap_init is read by the org's id, and only if the org itself was found.
		DynamicObject init = org == null ? null : queryUtil.getInitObj(org.getLong("id"), "ap_init");
		// A missing org or ap_init record is rejected the same way as an unfinished initialization.
		if (init == null || !init.getBoolean("isfinishinit")) {
			message = String.format(ResManager.loadKDString("结算组织%s未结束初始化，不允许导入。", "ApImportSettleSaveApi_3", "fi-ap-webapi"), orgNumber);
		}
		return message;
	}
	
	/**
	 * 允许导入的结算关系
	 */
	public List<String> getSettleRelation(){
		// A new list is built on every call, so bizCheck rebuilds it for each record.
		List<String> settleRelation = new ArrayList<>();
		settleRelation.add("appaysettle");
		settleRelation.add("payself");
		settleRelation.add("apself");
		settleRelation.add("aparsettle");
		settleRelation.add("payrecsettle");
		settleRelation.add("aprecsettle");
		return settleRelation;
	}

}
