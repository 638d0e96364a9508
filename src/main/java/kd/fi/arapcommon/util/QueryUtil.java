/*
 * Looks up the first record of the given entity whose org equals orgId, selecting org and
 * isfinishinit, or null when none matches.
 */
package kd.fi.arapcommon.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 
 * 查询工具
 *
 */
public class QueryUtil {

	/**
	 * 查询组织的初始化记录，没有则返回null
	 */
	public DynamicObject getInitObj(long orgId, String entityName) {
		return BusinessDataServiceHelper.loadSingleFromCache(entityName, "org,isfinishinit",
				new QFilter[] { new QFilter("org", "=", orgId) });
	}
}
