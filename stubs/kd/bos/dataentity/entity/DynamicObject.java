// Stand-in for the host platform: one row of a form's data, its fields by name.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

	private final String entityName;
	private final Map<String, Object> fields;

	/**
	 * The platform builds it from a DynamicObjectType; here, a name and map.
	 */
	public DynamicObject(String entityName, Map<String, Object> fields) {
		this.entityName = entityName;
		this.fields = new LinkedHashMap<>(fields);
	}

	public String getEntityName() {
		return entityName;
	}

	public Object get(String property) {
		return fields.get(property);
	}

	public void set(String property, Object value) {
		fields.put(property, value);
	}

	public long getLong(String property) {
		return ((Number) fields.get(property)).longValue();
	}

	public boolean getBoolean(String property) {
		return Boolean.TRUE.equals(fields.get(property));
	}
}
