// Stand-in for the host platform: a filter on one property; only "=" is served.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.value = value;
	}

	public boolean matches(DynamicObject row) {
		Object held = row.get(property);
		if (held instanceof Number && value instanceof Number) {
			return new BigDecimal(held.toString()).compareTo(new BigDecimal(value.toString())) == 0;
		}
		return Objects.equals(held, value);
	}
}
