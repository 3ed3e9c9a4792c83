// Stand-in for the service framework's exception of the same name.
package sorcer.service;

public class ExertionException extends Exception {

	public ExertionException(String message, Throwable cause) {
		super(message, cause);
	}
}
