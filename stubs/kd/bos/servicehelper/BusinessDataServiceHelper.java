// Stand-in for the host platform: the host's tables, held in memory and loaded once from stubs/data.json.
package kd.bos.servicehelper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

	private static Map<String, List<DynamicObject>> tables;

	public static synchronized List<DynamicObject> table(String entityName) {
		if (tables == null) {
			tables = new HashMap<>();
			try {
				Map<String, List<Map<String, Object>>> data = new ObjectMapper().readValue(new File("stubs/data.json"),
						new TypeReference<Map<String, List<Map<String, Object>>>>() {});
				data.forEach((name, rows) -> rows.forEach(row -> table(name).add(new DynamicObject(name, row))));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return tables.computeIfAbsent(entityName, name -> new ArrayList<>());
	}

	/**
	 * The select list is ignored and the whole row is returned, whereas the platform loads only
	 * the named properties.
	 */
	public static DynamicObject loadSingleFromCache(String entityName, String selectProperties, QFilter[] filters) {
		for (DynamicObject row : table(entityName)) {
			boolean matched = true;
			for (QFilter filter : filters) {
				matched &= filter.matches(row);
			}
			if (matched) {
				return row;
			}
		}
		return null;
	}

	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(entityName, new HashMap<>());
	}
}
