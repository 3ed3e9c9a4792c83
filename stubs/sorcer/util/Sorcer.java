// Stand-in for the service framework's environment: the home comes from the sorcer.home property.
package sorcer.util;

import java.io.File;

public class Sorcer {

	public static String getHome() {
		return System.getProperty("sorcer.home");
	}

	public static String getActualName(String name) {
		return name;
	}

	/** Sets the RMI codebase to the jars under the file server's root, the home's data directory. */
	public static void setCodeBase(String[] jars) {
		String root = new File(getHome(), "data").toURI().toString();
		System.setProperty("java.rmi.server.codebase", root + String.join(" " + root, jars));
	}
}
