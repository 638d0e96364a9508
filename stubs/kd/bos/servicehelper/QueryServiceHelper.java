// Stand-in for the host platform: queries over the in-memory tables.
package kd.bos.servicehelper;

import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static boolean exists(String entityName, QFilter[] filters) {
		return BusinessDataServiceHelper.loadSingleFromCache(entityName, "id", filters) != null;
	}
}
