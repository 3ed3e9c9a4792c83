// Stand-in for the service framework's loggers.
package sorcer.util;

import java.util.logging.Logger;

public class Log {

	public static Logger getTestLog() {
		return Logger.getLogger("sorcer.test");
	}
}
