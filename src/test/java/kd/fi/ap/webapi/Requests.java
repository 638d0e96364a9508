/*
 * Test helper that parses single-quoted JSON as the gateway would and runs a plug-in on it. save
 * requires the call as a whole to succeed and returns the per-record results. saved and firstRow
 * then fetch the stored bill by its result id and the first row of an entry list.
 */
package kd.fi.ap.webapi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 测试用：按网关的方式读取请求（对象为LinkedHashMap，数组为ArrayList）并调用插件
 */
final class Requests {

	/**
	 * Single quotes let tests write JSON inside Java strings without escaping.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

	static <T> T read(String json) {
		try {
			// The cast is unchecked: a JSON object comes back as a map and an array as a list.
			return (T) MAPPER.readValue(json, Object.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static List<Map<String, Object>> save(IBillWebApiPlugin plugin, String json) {
		ApiResult result = plugin.doCustomService(read(json));
		assertTrue(result.getSuccess());
		return (List<Map<String, Object>>) result.getData();
	}

	static DynamicObject saved(String formId, Map<String, Object> result) {
		return BusinessDataServiceHelper.loadSingleFromCache(formId, "id", new QFilter[] { new QFilter("id", "=", result.get("id")) });
	}

	static Map<String, Object> firstRow(DynamicObject bill, String entry) {
		return ((List<Map<String, Object>>) bill.get(entry)).get(0);
	}
}
