// Stand-in for the host platform: saving adds each row to its entity's in-memory table under a new id.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

	private static long nextId = 100001L;

	public static synchronized DynamicObject[] save(DynamicObject[] dataEntities) {
		for (DynamicObject row : dataEntities) {
			row.set("id", nextId++);
			BusinessDataServiceHelper.table(row.getEntityName()).add(row);
		}
		return dataEntities;
	}
}
