// Stand-in for the host platform: a business error whose message goes back to the caller.
package kd.bos.exception;

public class KDBizException extends RuntimeException {

	public KDBizException(String message) {
		super(message);
	}
}
