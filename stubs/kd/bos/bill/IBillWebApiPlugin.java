// Stand-in for the host platform: the plug-in interface through which the web-api gateway calls a plug-in.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public interface IBillWebApiPlugin {

	ApiResult doCustomService(Map<String, Object> params);
}
