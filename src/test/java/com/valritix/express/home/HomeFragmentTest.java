/*
 * Checks the home tab's banner and its two entry buttons inside MainActivity, keeping the
 * ActivityController so the screen can be paused, stopped and resumed. The banner has two pages,
 * so only two indicator dots are visible. The test reads the focused dot from the resource each
 * dot's background was created from, and times the banner's turns against the wall clock.
 */
package com.valritix.express.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valritix.express.AppTestBase;
import com.valritix.express.R;
import com.valritix.express.common.activity.MainActivity;
import com.valritix.express.config.SPManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends AppTestBase {

	private int dot(View v) {
		// getCreatedFromResId reports which drawable resource a dot's background came from, so
		// dots are compared by resource id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void bannerTurnsAndButtonsOpenScreens() throws Exception {
		SPManager.getInstance(RuntimeEnvironment.getApplication()).setUserName("13800000002");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		click(main.findViewById(R.id.rb_home));
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager vp = (ViewPager) main.findViewById(R.id.vp);
		View dot0 = main.findViewById(R.id.v_dot0), dot1 = main.findViewById(R.id.v_dot1);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(View.VISIBLE, dot1.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.v_dot2).getVisibility());
		// The first turn, from page 0 to 1, proves the banner moves, and the turn back to 0 is
		// then timed.
		waitFor(() -> vp.getCurrentItem() == 1);
		assertEquals(R.drawable.dot_focused, dot(dot1));
		assertEquals(R.drawable.dot_normal, dot(dot0));
		long t = System.currentTimeMillis();
		waitFor(() -> vp.getCurrentItem() == 0);
		t = System.currentTimeMillis() - t;
		// The window from 1 to 4 seconds around the two-second period leaves room for delays in
		// the test's waiting.
		assertTrue("two seconds a turn: " + t, t > 1000 && t < 4000);
		assertEquals(R.drawable.dot_focused, dot(dot0));

		// leaving the main screen stops the banner, and coming back turns it again
		c.pause().stop();
		c.restart().start().resume();
		// After the stop and restart the banner must turn again, which the test sees as it
		// reaching page 1.
		waitFor(() -> vp.getCurrentItem() == 1);

		click(main.findViewById(R.id.help_ll));
		// Each entry button starts its own screen, and the next started intent names it.
		assertEquals(HelpMeSendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main.findViewById(R.id.post_ll));
		assertEquals(MyPostOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the banner's executor outlives the test unless the screen stops; its ticks would reach the next test's views
		c.pause().stop();
	}
}
