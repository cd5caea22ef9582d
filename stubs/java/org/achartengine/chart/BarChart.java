// Stand-in for achartengine's BarChart: only the bar style constant the app passes.
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		DEFAULT
	}
}
