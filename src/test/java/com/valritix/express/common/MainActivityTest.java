/*
 * Checks tab switching on the main screen through Robolectric, using the user name stored in
 * SPManager to pick a plain account or a GPS account. The helpers do three things: start the
 * activity and wait for the stored name to appear, click a tab and drain the main looper before
 * reading the content fragment, and send a back key. The tests cover the ad dialog a plain account
 * sees on the car tab, the default-vehicle pick a GPS account is sent to, and leaving the app with
 * two back presses.
 */
package com.valritix.express.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.car.DefaultVehicleListActivity;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.common.fragment.CarFragment;
import com.valritix.express.common.fragment.HomeFragment;
import com.valritix.express.common.fragment.MyFragment;
import com.valritix.express.common.fragment.OrderFragment;
import com.valritix.express.config.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	private MainActivity start(String user) throws Exception {
		// The name must be stored before setup, because the wait below expects the my tab to show
		// it right after start.
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName(user);
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> user.equals(((TextView) a.findViewById(R.id.my_username)).getText().toString()));
		return a;
	}

	private Fragment tab(MainActivity a, int id) {
		click(a.findViewById(id));
		// Idling the main looper runs the work the click posted, so the lookup returns the
		// fragment of the tab just clicked.
		shadowOf(Looper.getMainLooper()).idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private void back(MainActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void switchTabsAndAdForNonGpsAccount() throws Exception {
		MainActivity a = start("13800000002");
		// A fresh start lands on the my tab, not on home.
		assertTrue(((RadioButton) a.findViewById(R.id.rb_my)).isChecked());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFragment);
		assertTrue(tab(a, R.id.rb_home) instanceof HomeFragment);
		assertTrue(tab(a, R.id.rb_order) instanceof OrderFragment);
		assertTrue(tab(a, R.id.rb_car) instanceof CarFragment);
		// Several dialogs may have been shown, so the last one holding the ad's cancel button is
		// taken. If there is none, ad stays null and the next line fails the test.
		Dialog ad = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			ad = d.findViewById(R.id.no_gps_ad_cancel_but) != null ? d : ad;
		}
		assertTrue(ad.isShowing());
		click(ad.findViewById(R.id.no_gps_ad_cancel_but));
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the ad also returns the screen to the my tab, as the next two asserts check.
		assertFalse(ad.isShowing());
		assertTrue(((RadioButton) a.findViewById(R.id.rb_my)).isChecked());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFragment);
	}

	@Test
	public void carTabOfGpsAccountAsksForDefaultVehicle() throws Exception {
		MainActivity a = start("13800000001");
		// The stored GPS value marks this account, and that is what makes the car tab start a
		// default-vehicle pick instead of showing a fragment.
		assertEquals("GPS", SPManager.getInstance(a).getGPS());
		tab(a, R.id.rb_car);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(DefaultVehicleListActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The pick is started for a result with request code 38, and the result below is routed
		// back through the same intent.
		assertEquals(38, pick.requestCode);
		DefaultVehicleListActivity list = Robolectric.buildActivity(DefaultVehicleListActivity.class, pick.intent).setup().get();
		// Backing out of the list without choosing gives its back-press result code. That code is
		// handed to the main screen, which then returns to the my tab.
		list.onBackPressed();
		shadowOf(a).receiveResult(pick.intent, shadowOf(list).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) a.findViewById(R.id.rb_my)).isChecked());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFragment);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		// left before the daily award answers: the award is kept, and no dialog is built for the gone screen
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName("13800000002");
		Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
		waitFor(() -> SPManager.getInstance(RuntimeEnvironment.getApplication()).getLoginAward());
		// A second, live screen is started only after the award flag is stored, and it is used for
		// the back-key check.
		MainActivity a = start("13800000002");
		back(a);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The first press only warns with a toast and keeps the screen. The second press within
		// the window finishes it.
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}
}
