// Stand-in for the service framework's file and platform helpers.
package sorcer.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GenericUtil {

	public static boolean isLinux() {
		return os("Linux");
	}

	public static boolean isMac() {
		return os("Mac");
	}

	public static boolean isWindows() {
		return os("Windows");
	}

	private static boolean os(String name) {
		return System.getProperty("os.name").startsWith(name);
	}

	/** Empties a directory and keeps it. */
	public static void deleteFilesAndSubDirs(File dir) {
		File[] files = dir.listFiles();
		if (files == null) return;
		for (File file : files) {
			deleteFilesAndSubDirs(file);
			file.delete();
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
