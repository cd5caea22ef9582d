// Stand-in for achartengine's GraphicalView: draws the dataset as vertical bars with axes, Y values and the X text labels.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

/**
 * Unlike achartengine's view, this one has no touch zoom or pan and draws no legend, whatever the
 * renderer asks.
 */
public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer r;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.r = renderer;
	}

	private float px(double x) {
		return left + (float) ((x - r.getXAxisMin()) / (r.getXAxisMax() - r.getXAxisMin()) * (right - left));
	}

	private float py(double y) {
		return bottom - (float) ((y - r.getYAxisMin()) / (r.getYAxisMax() - r.getYAxisMin()) * (bottom - top));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = r.getMargins();
		float text = r.getLabelsTextSize();
		left = m[1];
		top = m[0];
		right = getWidth() - m[3];
		bottom = getHeight() - m[2] - text * 1.5f;
		paint.setStyle(Paint.Style.FILL);
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
			paint.setColor(r.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		float half = r.getBarWidth() / 2;
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries s = dataset.getSeriesAt(i);
			paint.setColor(r.getSeriesRenderers().get(i).getColor());
			for (int k = 0; k < s.getItemCount(); k++) {
				float x = px(s.getX(k));
				canvas.drawRect(x - half, py(s.getY(k)), x + half, py(r.getYAxisMin()), paint);
			}
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		paint.setColor(r.getLabelsColor());
		paint.setTextSize(text);
		paint.setTextAlign(r.getXLabelsAlign());
		for (Map.Entry<Double, String> e : r.getXTextLabels().entrySet()) {
			canvas.drawText(String.valueOf(e.getValue()), px(e.getKey()), bottom + text * 1.2f, paint);
		}
		paint.setTextAlign(r.getYLabelsAlign());
		int n = r.getYLabels();
		// Labels split the range into n equal steps (0 to 50 with n = 5 gives 0, 10 ... 50), not
		// achartengine's rounded steps.
		for (int j = 0; j <= n && n > 0; j++) {
			double v = r.getYAxisMin() + (r.getYAxisMax() - r.getYAxisMin()) * j / n;
			String label = v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
			canvas.drawText(label, left - r.getYLabelsPadding(), py(v) + text / 3, paint);
		}
	}
}
