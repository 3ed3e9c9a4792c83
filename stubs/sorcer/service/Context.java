// Stand-in for the service framework's context: values by path, each path with an optional mark.
package sorcer.service;

import java.util.List;

public interface Context {

	Object getValue(String path);

	void putValue(String path, Object value, String mark);

	List<Object> getMarkedValues(String mark);
}
