// Stand-in for the service framework's table on a regular grid: the last column is the tabulated
// value, the columns before it are the grid coordinates i, j, k.
package sorcer.vfe.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegularGridTable {

	private String[] names;
	private List<double[]> rows = new ArrayList<>();

	public RegularGridTable(URL url, String delimiter, boolean header) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] cells = line.trim().split(delimiter);
				if (header && names == null) names = cells;
				else rows.add(Arrays.stream(cells).mapToDouble(Double::parseDouble).toArray());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public List<double[]> getRows() {
		return rows;
	}

	private String colName(int col) {
		return names != null && col < rows.get(0).length - 1 ? names[col] : null;
	}

	private int len(int col) {
		return col < rows.get(0).length - 1 ? (int) rows.stream().mapToDouble(r -> r[col]).distinct().count() : 0;
	}

	public String getIcolName() {
		return colName(0);
	}

	public String getJcolName() {
		return colName(1);
	}

	public String getKcolName() {
		return colName(2);
	}

	public int getILen() {
		return len(0);
	}

	public int getJLen() {
		return len(1);
	}

	public int getKLen() {
		return len(2);
	}
}
