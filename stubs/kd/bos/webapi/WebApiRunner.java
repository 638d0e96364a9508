// Stand-in for the host platform's web-api gateway: runs one plug-in on a JSON request file and prints its result.
package kd.bos.webapi;

import java.io.File;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.bill.IBillWebApiPlugin;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;

public class WebApiRunner {

	public static void main(String[] args) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		Map<String, Object> params = mapper.readValue(new File(args[1]), Map.class);
		IBillWebApiPlugin plugin = (IBillWebApiPlugin) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		ApiResult result;
		try {
			result = plugin.doCustomService(params);
		} catch (KDBizException e) {
			result = ApiResult.fail(e.getMessage());
		}
		System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(result));
	}
}
