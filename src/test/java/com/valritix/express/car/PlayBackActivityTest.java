/*
 * Drives PlayBackActivity for vehicle 10001. A range is chosen with the wheel dialog and loaded
 * page by page behind a progress dialog, then drawn as a route polyline and a car marker. The
 * tests play and pause the marker along the route and cover failure paths. Loading and playback
 * run on other threads, so tests poll with waitFor and find the playback thread by inspecting
 * stacks.
 */
package com.valritix.express.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.valritix.express.R;
import com.valritix.express.common.ui.NumberProgressBar;
import com.valritix.express.config.SiteManager;
import com.valritix.express.home.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class PlayBackActivityTest extends CarTestBase {

	private ActivityController<PlayBackActivity> screen;
	private PlayBackActivity a;
	private BaiduMap map;

	/**
	 * Every test calls this first; it sets screen, a and map for the helpers.
	 */
	private void open() throws Exception {
		gpsLoginWithDefault("10001", "湘A12345", 4);
		screen = Robolectric.buildActivity(PlayBackActivity.class).setup();
		a = screen.get();
		map = ((MapView) a.findViewById(R.id.mapView)).getMap();
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the time wheels from a label, turns hour and minute (the date stays today), confirms. */
	private void pick(int label, int hour, int minute) {
		click(a.findViewById(label));
		Dialog d = ShadowDialog.getLatestDialog();
		// Wheel indexes equal the hour and minute values: 6 and 0 give the 06:00 label.
		assertTrue(d.isShowing());
		((WheelView) d.findViewById(R.id.hours)).setCurrentItem(hour);
		((WheelView) d.findViewById(R.id.mins)).setCurrentItem(minute);
		d.findViewById(R.id.confirm_btn).performClick();
		assertFalse(d.isShowing());
	}

	private Dialog load(int h1, int m1, int h2, int m2) throws Exception {
		pick(R.id.play_back_start_label, h1, m1);
		pick(R.id.play_back_stop_label, h2, m2);
		click(a.findViewById(R.id.play_back_start));
		// The latest dialog here is the progress dialog opened by the start click.
		return ShadowDialog.getLatestDialog();
	}

	/** The playback thread: the one running the screen's own code. */
	private static Thread player() {
		// Looks for any live thread with a frame in one of PlayBackActivity's nested classes,
		// whose names contain $. The first match wins, and null means none is running.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith(PlayBackActivity.class.getName() + "$")) {
					return t.getKey();
				}
			}
		}
		return null;
	}

	@Test
	public void chosenRangeLoadsPageByPage() throws Exception {
		open();
		Dialog progress = load(6, 0, 7, 0);
		assertEquals(LocalDate.now() + "  06:00", text(R.id.play_back_start_label));
		assertEquals(LocalDate.now() + "  07:00", text(R.id.play_back_stop_label));
		Button done = progress.findViewById(R.id.dialog_cancel_but);
		waitFor(() -> "完成".equals(done.getText().toString()));
		assertEquals(100, ((NumberProgressBar) progress.findViewById(R.id.numberbar1)).getProgress());
		List<LatLng> route = points(overlays(map, Polyline.class).get(0));
		// Points come every 30 seconds with both ends included: 06:00 to 07:00 gives 120 steps
		// plus one, 121 points, and 06:00 to 06:02 gives 5.
		assertEquals(121, route.size());
		// Camera and marker start on the first point, at zoom 15.
		assertEquals(route.get(0), field(map, "target"));
		assertEquals(15f, (float) field(map, "zoom"), 0);
		assertEquals(route.get(0), position(overlays(map, Marker.class).get(0)));
		done.performClick();
		assertFalse(progress.isShowing());

		Button again = load(6, 0, 6, 2).findViewById(R.id.dialog_cancel_but);
		waitFor(() -> "完成".equals(again.getText().toString()));
		// A second load replaces the overlays instead of adding to them.
		assertEquals(1, overlays(map, Polyline.class).size());
		assertEquals(5, points(overlays(map, Polyline.class).get(0)).size());
		assertEquals(1, overlays(map, Marker.class).size());
	}

	@Test
	public void playsPausesAndResumesToTheEnd() throws Exception {
		open();
		// The first try reaches no server; 重新加载 then loads the range, and play plays it.
		SiteManager.setROOT_URL("http://127.0.0.1:1/api/");
		Dialog progress = load(6, 0, 6, 2);
		waitFor(() -> "轨迹加载失败".equals(text(progress, R.id.dialog_title)));
		SiteManager.setROOT_URL("http://127.0.0.1:" + server.getPort() + "/api/");
		// After the failed first try, the dialog's 重新加载 button retries in the same dialog with the
		// restored URL.
		progress.findViewById(R.id.dialog_ok_but).performClick();
		Button done = progress.findViewById(R.id.dialog_cancel_but);
		waitFor(() -> "完成".equals(done.getText().toString()));
		done.performClick();
		List<LatLng> route = points(overlays(map, Polyline.class).get(0));
		assertEquals(5, route.size());
		Marker car = overlays(map, Marker.class).get(0);
		CheckBox play = a.findViewById(R.id.play_back_start);
		click(play);
		// Compared by reference: the marker has moved once its position object is replaced.
		waitFor(() -> position(car) != route.get(0));
		click(play);
		LatLng held = position(car);
		// 1.5 real seconds with no movement shows the pause holds.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(held, position(car));
		assertEquals(View.VISIBLE, a.findViewById(R.id.car_track_info_rl).getVisibility());
		click(a.findViewById(R.id.car_track_info_cancel));
		assertEquals(View.GONE, a.findViewById(R.id.car_track_info_rl).getVisibility());

		click(play);
		waitFor(() -> "播放结束".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(play.isChecked());
		// At the end, marker and camera sit on the last point, and the time label shows its time,
		// 06:02:00.
		assertEquals(route.get(4), position(car));
		assertEquals(route.get(4), field(map, "target"));
		assertEquals("时间：" + LocalDate.now() + " 06:02:00", text(R.id.track_location));

		// Played again and paused, then closed: the playback thread ends with the screen.
		waitFor(() -> player() == null);
		click(play);
		// Play then pause leaves the thread alive; destroying the screen must end it.
		click(play);
		Thread[] player = new Thread[1];
		waitFor(() -> (player[0] = player()) != null);
		screen.pause().stop().destroy();
		waitFor(() -> !player[0].isAlive());
	}

	@Test
	public void cancelledLoadLeavesTheNextRangeItsOwnPoints() throws Exception {
		open();
		for (int hour : new int[] { 6, 7 }) {
			// 06:00-06:02 is one page; 06:00-07:00 is two.
			load(6, 0, hour, hour == 6 ? 2 : 0).findViewById(R.id.dialog_cancel_but).performClick();
			long until = System.currentTimeMillis() + 1000;
			waitFor(() -> System.currentTimeMillis() > until);
			Button done = load(6, 0, 6, 1).findViewById(R.id.dialog_cancel_but);
			waitFor(() -> "完成".equals(done.getText().toString()));
			assertEquals(3, points(overlays(map, Polyline.class).get(0)).size());
			done.performClick();
		}
		// Closed while loading, the screen takes no answer.
		load(6, 0, 7, 0);
		// Destroyed mid-load; two seconds later no route has been drawn.
		screen.pause().stop().destroy();
		long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertTrue(overlays(map, Polyline.class).isEmpty());
	}

	@Test
	public void unsetTimesEmptyRangeAndRefusedRangeSaySo() throws Exception {
		open();
		click(a.findViewById(R.id.play_back_start));
		assertEquals("请先设置回放时间", ShadowToast.getTextOfLatestToast());
		// 00:00 to 00:01 has no track: the dialog closes and both labels go back to their
		// defaults.
		Dialog progress = load(0, 0, 0, 1);
		waitFor(() -> "暂无轨迹".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
		assertEquals("开始时间", text(R.id.play_back_start_label));
		assertEquals("结束时间", text(R.id.play_back_stop_label));
		assertTrue(overlays(map, Polyline.class).isEmpty());

		// A start later than the stop is refused with a toast. The dialog offers retry, cancelling
		// resets the labels, and a valid range then loads.
		progress = load(7, 0, 6, 0);
		waitFor(() -> "开始时间不能晚于结束时间".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("轨迹加载失败", ((TextView) progress.findViewById(R.id.dialog_title)).getText().toString());
		Button reload = progress.findViewById(R.id.dialog_ok_but);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals("重新加载", reload.getText().toString());
		progress.findViewById(R.id.dialog_cancel_but).performClick();
		assertFalse(progress.isShowing());
		assertEquals("开始时间", text(R.id.play_back_start_label));
		Button done = load(6, 0, 6, 2).findViewById(R.id.dialog_cancel_but);
		waitFor(() -> "完成".equals(done.getText().toString()));
	}
}
