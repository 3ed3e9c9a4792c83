/*
 * Reads the plot size from a properties resource whose URL is in the context, makes a new
 * temporary scratch directory and records it in the context, then draws three drag-polar PNGs into
 * it, one for each pairing of CD0 and CDi tables. For each plot, plot groups the CDi rows into
 * curves and adds the matching CD0 that cd0 looks up. scale then fits every point between the
 * margins, using the minimum and maximum over all points of that plot. Each PNG's URL goes back
 * into the same context, which is changed in place and returned.
 */
package engineering.provider.aeropost;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import sorcer.core.context.Contexts;
import sorcer.service.Context;
import sorcer.vfe.util.RegularGridTable;

/** Plots drag polars, CL against CD = CD0 + CDi, from the drag tables in the context. */
public class AeroPostProvider implements AeroPostRemoteInterface {

	/**
	 * Pixel gap kept on every side; the axes run along the left and bottom margins, and points are
	 * scaled into a width - 2*MARGIN by height - 2*MARGIN area.
	 */
	private static final int MARGIN = 20;

	public Context executeDragPolarPlot(Context context) throws IOException {
		Properties input = new Properties();
		try (InputStream in = ((URL) context.getValue("in/value/AEROPOST/INPUT")).openStream()) {
			input.load(in);
		}
		// Both keys must be present and hold integers; a missing key gives null, and parseInt then
		// throws NumberFormatException.
		int width = Integer.parseInt(input.getProperty("width"));
		int height = Integer.parseInt(input.getProperty("height"));
		File scratchDir = Files.createTempDirectory("aeropost").toFile();
		Contexts.putOutValue(context, "out/value/provider/scratchDir", scratchDir, "dnt|provider|object|scratchDir");
		// Each call reads two tables by these prefixes; the friction CD0 table is used by two of
		// the three plots.
		plot(context, scratchDir, "tornadodragpolar", "tornado/Cd0", "tornado/CdI", width, height);
		plot(context, scratchDir, "fricastrosdragpolar", "friction/Cd0", "astros/CdI", width, height);
		plot(context, scratchDir, "frictornadodragpolar", "friction/Cd0", "tornado/CdI", width, height);
		return context;
	}

	/**
	 * Plots the tables at in/value/<cd0>/output and in/value/<cdi>/output. Each CDi row gives a
	 * point (CD, CL), CL being its last grid coordinate; its CD0 is on the CD0 row whose grid
	 * coordinates equal the CDi row's leading ones. Rows that share all grid coordinates but CL
	 * form one curve.
	 */
	private void plot(Context context, File scratchDir, String name, String cd0, String cdi, int width, int height)
			throws IOException {
		RegularGridTable cd0Table = (RegularGridTable) context.getValue("in/value/" + cd0 + "/output");
		Map<String, List<double[]>> curves = new LinkedHashMap<String, List<double[]>>();
		DoubleSummaryStatistics cds = new DoubleSummaryStatistics(), cls = new DoubleSummaryStatistics();
		for (double[] row : ((RegularGridTable) context.getValue("in/value/" + cdi + "/output")).getRows()) {
			// For a CDi row such as [1, 2, 0.5, 0.01] with a matching CD0 of 0.02, cl is 0.5 and
			// cd is 0.03.
			double cl = row[row.length - 2];
			double cd = row[row.length - 1] + cd0(cd0Table, row);
			// The key is the text of the leading grid coordinates, e.g. "[1.0, 2.0]".
			// LinkedHashMap keeps curves in the order their first row appears, which fixes each
			// curve's hue. Points are joined in row order, not sorted by CL.
			curves.computeIfAbsent(Arrays.toString(Arrays.copyOf(row, row.length - 2)), k -> new ArrayList<>())
					.add(new double[] { cd, cl });
			cds.accept(cd);
			cls.accept(cl);
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.drawLine(MARGIN, MARGIN, MARGIN, height - MARGIN);
		g.drawLine(MARGIN, height - MARGIN, width - MARGIN, height - MARGIN);
		int c = 0;
		for (List<double[]> curve : curves.values()) {
			int[] xs = new int[curve.size()], ys = new int[curve.size()];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = MARGIN + scale(curve.get(i)[0], cds, width);
				// Image rows grow downward, so y is flipped: the smallest CL lands on the bottom
				// axis at height - MARGIN.
				ys[i] = height - MARGIN - scale(curve.get(i)[1], cls, height);
			}
			// Hues are spread evenly over [0, 1) by curve index; with 4 curves they are 0, 0.25,
			// 0.5 and 0.75.
			g.setColor(Color.getHSBColor(c++ / (float) curves.size(), 1f, 0.8f));
			g.drawPolyline(xs, ys, xs.length);
		}
		g.dispose();
		File png = new File(scratchDir, name + ".png");
		ImageIO.write(image, "png", png);
		// The file: URL of the PNG is stored, not the File.
		Contexts.putOutValue(context, "out/value/aeropost/" + name, png.toURI().toURL(), "dnt|aeropost|plotpng|" + name);
	}

	/**
	 * Maps a value linearly from [min, max] onto 0..size - 2*MARGIN pixels. For example, min 0.02,
	 * max 0.06 and size 440 map 0.04 to 0.5 * 400 = 200. If all values are equal, 0/0 gives NaN,
	 * and Math.round turns that into 0.
	 */
	private int scale(double value, DoubleSummaryStatistics range, int size) {
		return (int) Math.round((value - range.getMin()) / (range.getMax() - range.getMin()) * (size - 2 * MARGIN));
	}

	/**
	 * Linear scan that returns the last column of the first CD0 row whose other columns equal the
	 * same leading columns of the CDi row. A CD0 table with one fewer grid column therefore
	 * matches every CDi row that differs only in CL. If no row matches, it throws
	 * IllegalArgumentException, which aborts that plot and the calls after it.
	 */
	private double cd0(RegularGridTable cd0Table, double[] cdi) {
		for (double[] cd0 : cd0Table.getRows())
			if (Arrays.equals(cd0, 0, cd0.length - 1, cdi, 0, cd0.length - 1)) return cd0[cd0.length - 1];
		throw new IllegalArgumentException("no CD0 at " + Arrays.toString(cdi));
	}
}
