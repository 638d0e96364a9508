// Stand-in for the host platform: no resource bundles, every string is its own text.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resourceId, String project) {
		return text;
	}
}
