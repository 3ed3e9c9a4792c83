// Stand-in for the service framework's static context helpers.
package sorcer.core.context;

import sorcer.service.Context;

public class Contexts {

	public static void putInValue(Context context, String path, Object value, String mark) {
		context.putValue(path, value, mark);
	}

	public static void putOutValue(Context context, String path, Object value, String mark) {
		context.putValue(path, value, mark);
	}

	public static boolean hasMarkedValue(Context context, String mark) {
		return !context.getMarkedValues(mark).isEmpty();
	}
}
