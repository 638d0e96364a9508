/*
 * Validates a business-bill record sent through the web API, returning null when it passes and the
 * error text when it fails. Required header values are checked first. The bill type then decides
 * whether each row in the entry list also needs a material, an expense item or both. Every row
 * needs a quantity and, unless e_ispresent is true, a unit price whose field depends on
 * isincludetax. Any KDBizException from the checks becomes the returned text, and the method
 * writes false defaults into the map it is given.
 */
package kd.fi.ap.webapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.fi.arapcommon.openapi.BillSaveApi;

/**
 * 
 * webapi方式保存业务单据
 *
 */
public class ApBusBillSaveApi extends BillSaveApi{
	
	public ApBusBillSaveApi(){
		super(false);
	}
	
	protected String bizCheck(LinkedHashMap<String, Object> data) {

		String message = null;
		try {
			checkNull(data.get("billtype"), ResManager.loadKDString("单据类型", "ApBusBillSaveApi_0", "fi-ap-webapi"));
			checkNull(data.get("asstact"), ResManager.loadKDString("往来户", "ApBusBillSaveApi_1", "fi-ap-webapi"));
			checkNull(data.get("purmode"), ResManager.loadKDString("付款方式", "ApBusBillSaveApi_2", "fi-ap-webapi"));
			checkNull(data.get("payproperty"), ResManager.loadKDString("款项性质", "ApBusBillSaveApi_3", "fi-ap-webapi"));
			
			// 判断该单据是否是包含物料的业务单据
			boolean isMaterial = isMaterial(data.get("billtype"), "e_material");// 该单据是否包含物料
			// 判断该单据是否是包含费用的业务单据
			boolean isExpenseitem = isMaterial(data.get("billtype"), "e_expenseitem");// 该单据是否包含费用项目

			// A missing key and an explicit null both read as false. Only a missing key gets the
			// default written back, so a null value stays null in the map.
			boolean includetax = data.get("isincludetax")!=null ? (boolean) data.get("isincludetax") : false;
			if (!data.containsKey("isincludetax")) {
				data.put("isincludetax", false);
			}

			List<Object> entries = (ArrayList<Object>) data.get("entry");
			for (int i = 0; i < entries.size(); i++) {
				LinkedHashMap<String, Object> row = (LinkedHashMap<String, Object>) entries.get(i);
				// Row numbers in messages are 1-based: the row at index 0 is reported as row 1.
				int seq = i + 1;
				// 物料
				if (isMaterial) {
					checkEntryNull(row.get("e_material"), ResManager.loadKDString("物料", "ApBusBillSaveApi_4", "fi-ap-webapi"), seq);
				}
				// 费用项目
				if (isExpenseitem) {
					checkEntryNull(row.get("e_expenseitem"), ResManager.loadKDString("费用项目", "ApBusBillSaveApi_5", "fi-ap-webapi"), seq);
				}
				checkEntryNull(row.get("e_quantity"), ResManager.loadKDString("数量", "ApBusBillSaveApi_6", "fi-ap-webapi"), seq);
				boolean ispresent = row.get("e_ispresent")!=null ? (boolean) row.get("e_ispresent") : false;
				if (!row.containsKey("e_ispresent")) {
					row.put("e_ispresent", false);
				}
				// With isincludetax true a row must carry e_taxunitprice, otherwise e_unitprice; a
				// row whose e_ispresent is true needs neither.
				if (!ispresent) {
					if (includetax) {
						checkEntryNull(row.get("e_taxunitprice"), ResManager.loadKDString("含税单价", "ApBusBillSaveApi_7", "fi-ap-webapi"), seq);
					} else {
						checkEntryNull(row.get("e_unitprice"), ResManager.loadKDString("单价", "ApBusBillSaveApi_8", "fi-ap-webapi"), seq);
					}
				}
			}
			// Reached only if no check above threw, so a rejected record never gets this default.
			if (!data.containsKey("isperiod")) {
				data.put("isperiod", false);
			}
		} catch (KDBizException e) {
			// The exception is not rethrown; its text is handed back to the caller as the
			// validation result.
			message = e.getMessage();
		}
		return message;
	}


}
