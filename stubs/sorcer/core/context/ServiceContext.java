// Stand-in for the service framework's context implementation.
package sorcer.core.context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sorcer.service.Context;

public class ServiceContext implements Context {

	private String name;
	private String subject;
	private Map<String, Object> values = new LinkedHashMap<>();
	private Map<String, String> marks = new LinkedHashMap<>();

	public ServiceContext(String name, String subject) {
		this.name = name;
		this.subject = subject;
	}

	public Object getValue(String path) {
		return values.get(path);
	}

	public void putValue(String path, Object value, String mark) {
		values.put(path, value);
		marks.put(path, mark);
	}

	public List<Object> getMarkedValues(String mark) {
		List<Object> found = new ArrayList<>();
		for (Map.Entry<String, String> e : marks.entrySet())
			if (mark.equals(e.getValue())) found.add(values.get(e.getKey()));
		return found;
	}

	public String toString() {
		return name + "/" + subject + " " + values;
	}
}
