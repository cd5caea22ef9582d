/*
 * Opens FormActivity for default vehicle 10001. It checks the seven-day mileage bar chart (values,
 * day-of-month labels, axis top and range text) and the track-detail tab, switching between the
 * two panels. The chart's internals are read through field(). Without a default vehicle the screen
 * only shows a toast.
 */
package com.valritix.express.car;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritix.express.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class FormActivityTest extends CarTestBase {

	@Test
	public void mileageChartAndTrackDetail() throws Exception {
		gpsLoginWithDefault("10001", "湘A12345", 4);
		FormActivity a = Robolectric.setupActivity(FormActivity.class);
		LinearLayout chart = a.findViewById(R.id.form_layout);
		ListView detail = a.findViewById(R.id.form_trail_xlistview);
		// Chart and detail list arrive asynchronously; waiting for both keeps the test from
		// reading a half-built screen.
		waitFor(() -> chart.getChildCount() == 1 && detail.getAdapter() != null);

		// One bar a day for the last seven days (kilometres from the vehicle's track), labelled by day of month.
		GraphicalView view = (GraphicalView) chart.getChildAt(0);
		XYSeries bars = CarTestBase.<XYMultipleSeriesDataset>field(view, "dataset").getSeriesAt(0);
		XYMultipleSeriesRenderer r = field(view, "r");
		// Kilometres per day, oldest first. Bars sit at x 1 to 7, and labels are keyed by that x
		// as a double.
		double[] km = { 11, 8, 0, 98, 0, 19, 66 };
		LocalDate first = LocalDate.now().minusDays(6);
		assertEquals(7, bars.getItemCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, bars.getX(i), 0);
			assertEquals(km[i], bars.getY(i), 0);
			assertEquals(String.valueOf(first.plusDays(i).getDayOfMonth()), r.getXTextLabels().get(i + 1.0));
		}
		// With the highest bar at 98, the y axis tops out at 108.
		assertEquals(108, r.getYAxisMax(), 0);
		// The mileage range uses the MM月dd日 pattern, while the detail range below uses LocalDate's
		// ISO form.
		DateTimeFormatter md = DateTimeFormatter.ofPattern("MM月dd日");
		assertEquals("(" + first.format(md) + " - " + LocalDate.now().format(md) + ")",
				((TextView) a.findViewById(R.id.mile_time_label)).getText().toString());

		// The track detail tab: one row per day driven.
		click(a.findViewById(R.id.form_trail_button));
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.mile_layout).getVisibility());
		// Five rows match the five days with nonzero kilometres in km; the first row is the 11 km
		// day.
		assertEquals(5, detail.getAdapter().getCount());
		assertEquals(first + "  08:30至08:45 行驶11.0公里，最高时速50km/h",
				((TextView) detail.getAdapter().getView(0, null, detail)).getText().toString());
		assertEquals("(" + first + " - " + LocalDate.now() + ")", ((TextView) a.findViewById(R.id.track_detail_time)).getText().toString());
		click(a.findViewById(R.id.form_mile_button));
		assertEquals(View.VISIBLE, a.findViewById(R.id.mile_layout).getVisibility());
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	public void noDefaultVehicleIsRefused() throws Exception {
		gpsLogin();
		Robolectric.setupActivity(FormActivity.class);
		// The refusal comes during setup, before any data request.
		assertEquals("请先设置默认车辆", ShadowToast.getTextOfLatestToast());
	}
}
