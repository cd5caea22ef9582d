/*
 * Claims the same daily login award twice for one sender: the first AwardAlert succeeds with true
 * and the repeat answers false, so the backend keeps award state between calls.
 */
package com.valritix.express.Https;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritix.express.constants.AwardType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserHttpBizTest extends HttpBizBase {

	@Test
	public void dailyAwardIsGivenOnce() throws Exception {
		Reply<Boolean> r = call(x -> UserHttpBiz.AwardAlert(RuntimeEnvironment.getApplication(), SENDER, AwardType.LoginAward, x));
		assertTrue(r.ok);
		r = call(x -> UserHttpBiz.AwardAlert(RuntimeEnvironment.getApplication(), SENDER, AwardType.LoginAward, x));
		assertFalse(r.ok);
	}
}
