// Stand-in for achartengine's XYMultipleSeriesRenderer: the chart's look (axis ranges, labels, colours, margins) as the app sets it.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
	private double xMin, xMax, yMin, yMax;
	/**
	 * showLegend, xLabels, yLabelsVerticalPadding and the zoom and pan flags are only stored and
	 * nothing reads them, so unlike in achartengine they change nothing on screen.
	 */
	private int xLabels, yLabels;
	private boolean showLegend;
	/**
	 * Margins start at zero, unlike achartengine's non-zero defaults; the order is top, left,
	 * bottom, right.
	 */
	private int[] margins = new int[4];
	private float yLabelsVerticalPadding, yLabelsPadding;
	private boolean zoomX, zoomY, panX, panY;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	private int axesColor = Color.GRAY, labelsColor = Color.GRAY;
	private float labelsTextSize = 20, barWidth;
	private int backgroundColor, marginsColor;
	private boolean applyBackgroundColor;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public List<XYSeriesRenderer> getSeriesRenderers() {
		return renderers;
	}

	public void setXAxisMin(double v) {
		xMin = v;
	}

	public void setXAxisMax(double v) {
		xMax = v;
	}

	public void setYAxisMin(double v) {
		yMin = v;
	}

	public void setYAxisMax(double v) {
		yMax = v;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void clearXTextLabels() {
		xTextLabels.clear();
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public TreeMap<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setXLabels(int n) {
		xLabels = n;
	}

	public void setYLabels(int n) {
		yLabels = n;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setMargins(int[] m) {
		margins = m;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setYLabelsVerticalPadding(float p) {
		yLabelsVerticalPadding = p;
	}

	public void setYLabelsPadding(float p) {
		yLabelsPadding = p;
	}

	public float getYLabelsPadding() {
		return yLabelsPadding;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomX = x;
		zoomY = y;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	public void setXLabelsAlign(Paint.Align a) {
		xLabelsAlign = a;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align a) {
		yLabelsAlign = a;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	public void setAxesColor(int c) {
		axesColor = c;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int c) {
		labelsColor = c;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setBarWidth(float w) {
		barWidth = w;
	}

	public float getBarWidth() {
		return barWidth;
	}

	public void setBackgroundColor(int c) {
		backgroundColor = c;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setMarginsColor(int c) {
		marginsColor = c;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}
}
