// Stand-in for the service framework's requestor base: it starts providers in this JVM in place of
// the service host, and hands out file: URLs in place of the file server.
package sorcer.core.requestor;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import sorcer.service.Context;
import sorcer.util.Sorcer;

public class SorcerTester {

	public static final String R_PROPERTIES_FILENAME = "requestor.properties.filename";
	public static File iGridHome = new File(Sorcer.getHome());
	public static SorcerTester tester;
	public static Map<String, Object> providers = new HashMap<>();
	private static Properties properties = new Properties();

	public void init() throws IOException {
		try (InputStream in = new FileInputStream(System.getProperty(R_PROPERTIES_FILENAME))) {
			properties.load(in);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public File getJunitDataDir(String path) {
		return new File(iGridHome, path);
	}

	public static File getScratchDir() {
		File dir = new File(System.getProperty("doc.root.dir"), "scratch");
		dir.mkdirs();
		return dir;
	}

	public String getWebsterUrl() {
		return new File(System.getProperty("doc.root.dir")).toURI().toString();
	}

	public URL getScratchURL(File file) throws IOException {
		return file.toURI().toURL();
	}

	public static void startProvidersAndModels(String[] names, File[] runFiles, File scratchDir) throws Exception {
		for (int i = 0; i < names.length; i++) {
			Element java = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(runFiles[i]).getElementsByTagName("java").item(0);
			providers.put(names[i], Class.forName(java.getAttribute("classname")).getDeclaredConstructor().newInstance());
		}
	}

	public static void destroyProviders() {
		providers.clear();
	}

	public void assertBinaryFilesWithMarkedValue(Context context, File scratchDir, String truthDir, String mark) throws IOException {
		URL url = (URL) context.getMarkedValues(mark).get(0);
		File fetched = new File(scratchDir, new File(url.getPath()).getName());
		try (InputStream in = url.openStream()) {
			Files.copy(in, fetched.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertArrayEquals(mark, Files.readAllBytes(new File(truthDir, fetched.getName()).toPath()), Files.readAllBytes(fetched.toPath()));
	}
}
