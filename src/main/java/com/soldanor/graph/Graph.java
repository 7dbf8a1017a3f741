/*
 * Builds a Swing panel holding a JFreeChart XY line chart from a text file with one x and y pair
 * per line, and paints both the chart and the panel in the given background.
 */
package com.soldanor.graph;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Line charts of delimited "x<delimiter>y" pairs read from a file, one pair a line.
 */
public class Graph
{
	public static JPanel getChart(String file, String delimiter, String title, String seriesName, String xLabel, String yLabel, Color background)
	{
		XYSeries series = new XYSeries(seriesName);
		try (BufferedReader reader = new BufferedReader(new FileReader(file)))
		{
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				String[] pair = line.split(delimiter);
				// Lines that do not split into exactly two parts, such as a blank line or "1,2,3",
				// are skipped. split takes a regular expression, so delimiters like "|" or "." act
				// as regex symbols.
				if (pair.length == 2)
				{
					// A part that is not a number, such as "a,2", throws NumberFormatException out
					// of this method.
					series.add(Double.parseDouble(pair[0].trim()), Double.parseDouble(pair[1].trim()));
				}
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}

		// Legend and tooltips are on and URLs are off.
		JFreeChart chart = ChartFactory.createXYLineChart(title, xLabel, yLabel, new XYSeriesCollection(series),
				PlotOrientation.VERTICAL, true, true, false);
		chart.setBackgroundPaint(background);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setBackground(background);
		return chartPanel;
	}
}
