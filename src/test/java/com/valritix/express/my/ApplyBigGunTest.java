/*
 * Drives ApplyBigGunActivity's application form from the My tab. Before each test the device gets
 * a last known GPS location, mounted storage and ShadowPlaceGeocoder answering with fixed
 * province, city and county names, which the activity uses to preselect its area wheels. Helpers
 * reach the PickerView wheels inside two PopupWindows through private fields. They simulate
 * camera, gallery and crop round trips by writing JPEG files where the activity expects them and
 * feeding back results. The tests cover the submit checks in order, the Hunan-only township step,
 * unlisted regions, an offline start, and the approved, rejected and pending states.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valritix.express.ShadowPlaceGeocoder;
import com.valritix.express.R;
import com.valritix.express.widgets.PickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@Config(shadows = ShadowPlaceGeocoder.class)
public class ApplyBigGunTest extends MyTabTestBase {

	/** The phone stands in 长沙市芙蓉区 with storage mounted. */
	@Before
	public void device() {
		// The location gives the activity something to geocode, but ShadowPlaceGeocoder decides
		// the names returned, so tests change the area through set, not through coordinates.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.19);
		here.setLongitude(113.03);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ShadowPlaceGeocoder.set("湖南省", "长沙市", "芙蓉区");
	}

	private ApplyBigGunActivity apply(String user) throws Exception {
		return open(main(user), R.id.my_apply_rl, ApplyBigGunActivity.class);
	}

	/**
	 * Finds a wheel inside the content view of the popup stored in the activity field named by
	 * pop.
	 */
	private static PickerView picker(ApplyBigGunActivity a, String pop, int id) throws Exception {
		return ((PopupWindow) field(a, pop)).getContentView().findViewById(id);
	}

	/**
	 * Joins the current text of the given wheels with dashes; province, city and county wheels
	 * give, for example, 湖南省-长沙市-芙蓉区.
	 */
	private static String shown(ApplyBigGunActivity a, String pop, int... ids) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() > 0 ? "-" : "").append(picker(a, pop, id).getCurrentTxt());
		}
		return b.toString();
	}

	/** Drags the wheel until the text is in the middle. */
	private static void pick(PickerView p, String text) throws Exception {
		// The drag is the row distance between the selected index and the target, times the row
		// height; for example, selected 2, target 0 and height 40 give a drag of 80.
		List<String> data = field(p, "data");
		float dy = ((Integer) field(p, "selected") - data.indexOf(text)) * (Float) field(p, "itemHeight");
		// Down at 0, then move and up at dy, lets the wheel settle on the target; if the text is
		// missing, indexOf gives -1 and the assertion fails.
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, dy, 0));
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, dy, 0));
		assertEquals(text, p.getCurrentTxt());
	}

	/**
	 * Writes a 150 by 150 single-colour JPEG and creates parent folders first, so the activity has
	 * a real image file to load.
	 */
	private static void jpeg(File f, int colour) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	private static Intent forResult(ShadowActivity sa) {
		// startActivityForResult is recorded in both of the shadow's queues, so the plain queue is
		// popped as well, leaving it without this intent.
		sa.getNextStartedActivity();
		return sa.getNextStartedActivityForResult().intent;
	}

	/** Takes a photo for the slot with the camera (or picks one from the gallery) and crops it. */
	private void photo(ApplyBigGunActivity a, int slot, boolean camera) throws Exception {
		click(a.findViewById(slot));
		crop(a, slot, camera);
	}

	/** From the slot's open upload pop on: the photo is taken or picked, cropped and shown in the slot. */
	private void crop(ApplyBigGunActivity a, int slot, boolean camera) throws Exception {
		// The slot tap must have opened upload_photo_pop, whose buttons choose camera or gallery.
		PopupWindow pop = field(a, "upload_photo_pop");
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(camera ? R.id.btn_take_photo : R.id.btn_pick_photo).performClick();
		ShadowActivity sa = shadowOf(a);
		Intent shot = forResult(sa);
		Uri source;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
			// The test writes a blue JPEG at the EXTRA_OUTPUT path, then reports RESULT_OK without
			// data, as a camera that saved to that path does.
			source = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			jpeg(new File(source.getPath()), Color.BLUE);
			sa.receiveResult(shot, Activity.RESULT_OK, null);
		} else {
			assertEquals(Intent.ACTION_PICK, shot.getAction());
			// A gallery result carries the chosen content URI as its data.
			source = Uri.parse("content://media/external/images/media/7");
			sa.receiveResult(shot, Activity.RESULT_OK, new Intent().setData(source));
		}
		// Either source leads to a crop request on the same URI; the activity reads the crop from
		// the path in its drr field, so a green JPEG is written there before RESULT_OK.
		Intent crop = forResult(sa);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(source, crop.getData());
		jpeg(new File((String) field(a, "drr")), Color.GREEN);
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The slot shows a drawable only once the crop result has been handled.
		assertTrue(((ImageView) a.findViewById(slot)).getDrawable() != null);
	}

	private void submit(ApplyBigGunActivity a, String expected) throws Exception {
		click(a.findViewById(R.id.submit_request));
		assertEquals(expected, toast());
	}

	@Test
	public void applyWithLocationPhotosAndTerms() throws Exception {
		ApplyBigGunActivity a = apply("13800000002");
		// Waits until both popups are preloaded: the area wheels from the geocoder answer, and the
		// township and village wheels fetched for that county.
		waitFor(() -> "湖南省-长沙市-芙蓉区".equals(shown(a, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv))
				&& "文艺路街道-朝阳社区".equals(shown(a, "countyPop", R.id.township_pv, R.id.county_pv)));
		// Photos are checked first, slot by slot; after three of them, only the back of the ID
		// card is missing.
		submit(a, "请上传上半身正面照！");
		photo(a, R.id.upper_body_photo, true);
		photo(a, R.id.handheld_id_card, false);
		photo(a, R.id.id_card_front, true);
		submit(a, "请上传身份证背面照！");
		// A township request sent and answered while the photo is taken leaves the photo in its slot.
		Object[] lists = {field(picker(a, "countyPop", R.id.township_pv), "data"), field(picker(a, "countyPop", R.id.county_pv), "data")};
		// The lists were saved just above; a new list reference on each wheel shows the township
		// request came back.
		click(a.findViewById(R.id.id_card_backside));
		click(a.findViewById(R.id.info_line4));
		waitFor(() -> field(picker(a, "countyPop", R.id.township_pv), "data") != lists[0]
				&& field(picker(a, "countyPop", R.id.county_pv), "data") != lists[1]);
		crop(a, R.id.id_card_backside, false);
		// Name, then ID number, are checked; a number differing only in its last character is
		// refused, then accepted.
		submit(a, "请输入真实姓名！");
		type(a, R.id.info_name_edit, "李女士");
		type(a, R.id.info_id_card_no_edit, "430102199001011230");
		submit(a, "身份证无效，不是合法的身份证号码");
		type(a, R.id.info_id_card_no_edit, "430102199001011238");
		// The area field stays empty despite the preselected wheels, because only confirming the
		// area popup fills it.
		submit(a, "请先选择省份/城市/区县！");

		click(a.findViewById(R.id.info_line3));
		assertTrue(((PopupWindow) field(a, "popwindow")).isShowing());
		// Confirming the area opens countyPop and fetches fresh township and village lists,
		// detected below by the list references changing.
		Object townships = field(picker(a, "countyPop", R.id.township_pv), "data");
		Object villages = field(picker(a, "countyPop", R.id.county_pv), "data");
		((PopupWindow) field(a, "popwindow")).getContentView().findViewById(R.id.pop_finish).performClick();
		assertEquals("湖南省-长沙市-芙蓉区", text(a, R.id.info_area_edit));
		assertTrue(((PopupWindow) field(a, "countyPop")).isShowing());
		waitFor(() -> field(picker(a, "countyPop", R.id.township_pv), "data") != townships
				&& field(picker(a, "countyPop", R.id.county_pv), "data") != villages);
		// Picking another township reloads the second wheel with that township's villages before
		// one is chosen.
		pick(picker(a, "countyPop", R.id.township_pv), "定王台街道");
		waitFor(() -> "东风社区-解放社区".equals(String.join("-", (List<String>) field(picker(a, "countyPop", R.id.county_pv), "data"))));
		pick(picker(a, "countyPop", R.id.county_pv), "东风社区");
		((PopupWindow) field(a, "countyPop")).getContentView().findViewById(R.id.pop_county_finish).performClick();
		assertEquals("定王台街道-东风社区", text(a, R.id.info_select_village_edit));

		submit(a, "请先输入详细地址！");
		type(a, R.id.info_detaile_address_edit, "解放西路56号");
		submit(a, "请先阅读并接受临时快递注册协议！");
		// The agreement link opens page 5, but only ticking the checkbox meets the last check.
		click(a.findViewById(R.id.protocol2));
		assertPage(next(), 5);
		((CheckBox) a.findViewById(R.id.protocol_check)).setChecked(true);
		click(a.findViewById(R.id.submit_request));
		toastIs("已提交申请成为派送人");
		assertTrue(a.isFinishing());

		// Reopening for the same user shows the pending state, the saved address parts and no
		// submit button.
		ApplyBigGunActivity status = apply("13800000002");
		assertEquals("审核中...", text(status, R.id.apply_tip));
		assertEquals("湖南省-长沙市-芙蓉区 定王台街道-东风社区 解放西路56号", text(status, R.id.info_area_edit) + " "
				+ text(status, R.id.info_select_village_edit) + " " + text(status, R.id.info_detaile_address_edit));
		assertEquals(View.GONE, status.findViewById(R.id.submit_request).getVisibility());
	}

	@Test
	public void onlyHunanGoesPastTheCounty() throws Exception {
		ApplyBigGunActivity a = apply("13800000002");
		waitFor(() -> "湖南省-长沙市-芙蓉区".equals(shown(a, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv)));
		// The township row is refused until an area has been confirmed.
		click(a.findViewById(R.id.info_line4));
		assertEquals("请先选择省份/城市/区县！", toast());
		// A new province resets city and county to that province's first shown values; a new city
		// resets only the county.
		pick(picker(a, "popwindow", R.id.province_pv), "广东省");
		waitFor(() -> "广东省-深圳市-南山区".equals(shown(a, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv)));
		pick(picker(a, "popwindow", R.id.city_pv), "广州市");
		waitFor(() -> "广东省-广州市-天河区".equals(shown(a, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv)));
		((PopupWindow) field(a, "popwindow")).getContentView().findViewById(R.id.pop_finish).performClick();
		// A non-Hunan area still fills the area field but does not open countyPop, and the
		// township row then gives its own refusal.
		assertEquals("暂只支持湖南地区", toast());
		assertEquals("广东省-广州市-天河区", text(a, R.id.info_area_edit));
		assertFalse(((PopupWindow) field(a, "countyPop")).isShowing());
		click(a.findViewById(R.id.info_line4));
		assertEquals("暂只支持湖南地区！", toast());
	}

	@Test
	public void unlistedRegionFallsBackToTheMiddleEntry() throws Exception {
		// An unlisted geocoded province leaves the wheels on 广东省-深圳市-南山区, and an unlisted Changsha
		// district leaves the county on 岳麓区.
		ShadowPlaceGeocoder.set("四川省", "成都市", "武侯区");
		ApplyBigGunActivity a = apply("13800000002");
		waitFor(() -> "广东省-深圳市-南山区".equals(shown(a, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv)));
		ShadowPlaceGeocoder.set("湖南省", "长沙市", "雨花区");
		ApplyBigGunActivity b = apply("13800000002");
		waitFor(() -> "湖南省-长沙市-岳麓区".equals(shown(b, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv)));
	}

	@Test
	public void finishBeforeTheAreaLoads() throws Exception {
		click(main("13800000002").findViewById(R.id.my_apply_rl));
		// The Intent is captured first and the activity is started offline, so the area request
		// fails with a network toast.
		Intent intent = next();
		offline(true);
		ApplyBigGunActivity a = start(intent, ApplyBigGunActivity.class);
		waitFor(() -> "网络异常!".equals(toast()));
		// Confirming the area with no county data loaded is refused with a prompt to swipe to a
		// county.
		click(a.findViewById(R.id.info_line3));
		((PopupWindow) field(a, "popwindow")).getContentView().findViewById(R.id.pop_finish).performClick();
		assertEquals("请滑动选择区县！", toast());
	}

	@Test
	public void approvedAndRejectedThenReapply() throws Exception {
		// An approved application is shown read-only, with no submit button.
		ApplyBigGunActivity ok = apply("13800000001");
		assertEquals("已通过审核", text(ok, R.id.apply_tip));
		assertFalse(ok.findViewById(R.id.info_name_edit).isEnabled());
		assertEquals(View.GONE, ok.findViewById(R.id.submit_request).getVisibility());

		// A rejected application shows the server's reason and offers to reapply; replacing one
		// photo and ticking the agreement is then enough to submit.
		ApplyBigGunActivity again = apply("13800000004");
		assertEquals("申请被拒绝:身份证照片不清晰，请重新上传", text(again, R.id.apply_tip));
		assertEquals("重新申请", text(again, R.id.submit_request));
		waitFor(() -> "湖南省-长沙市-长沙县".equals(shown(again, "popwindow", R.id.province_pv, R.id.city_pv, R.id.county_pv)));
		photo(again, R.id.id_card_front, true);
		((CheckBox) again.findViewById(R.id.protocol_check)).setChecked(true);
		click(again.findViewById(R.id.submit_request));
		toastIs("已提交申请成为派送人");
		assertEquals("审核中...", text(apply("13800000004"), R.id.apply_tip));
	}
}
