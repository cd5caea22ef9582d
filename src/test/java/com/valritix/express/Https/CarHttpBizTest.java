package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritix.express.car.entity.CarEntity;
import com.valritix.express.car.entity.MileageEntity;
import com.valritix.express.car.entity.PlayBackEntity;
import com.valritix.express.car.entity.TrackDetailEntity;
import com.valritix.express.entity.LoginUser;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CarHttpBizTest extends HttpBizBase {
	private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

	private String md5(String user) throws Exception {
		Reply<LoginUser> r = call(x -> UserHttpBiz.UserLogin(handler, RuntimeEnvironment.getApplication(), user, "123456", x));
		return r.ok.getUsermd5();
	}

	private Reply<List<CarEntity>> cars(String user, int pageNo) throws Exception {
		String md5 = md5(user);
		return call(x -> CarHttpBiz.getCarList(handler, user, "asc", pageNo, "", "", "", md5, x));
	}

	private Reply<List<PlayBackEntity>> playback(String from, String to) throws Exception {
		return call(x -> CarHttpBiz.getPlayBackData(handler, COURIER, "10001", YESTERDAY + " " + from, YESTERDAY + " " + to, 10, 1, x));
	}

	@Test
	public void carListNeedsAGpsAccountAndEndsAtTheLastPage() throws Exception {
		Reply<List<CarEntity>> r = cars(COURIER, 1);
		assertEquals(3, r.ok.size());
		assertEquals("湘A12345", r.ok.get(0).getCarNum());
		r = cars(COURIER, 2);
		assertEquals(Collections.singletonList(6), whats());
		assertFalse(r.done);
		assertEquals("该账号没有GPS车辆权限", cars(SENDER, 1).fail);
	}

	@Test
	public void carInfoMileageAndTrackOfOwnCarOnly() throws Exception {
		String md5 = md5(COURIER);
		Reply<CarEntity> c = call(x -> CarHttpBiz.getCarInfo(handler, COURIER, md5, "10001", x));
		assertTrue(c.ok.getPosition().endsWith("附近"));
		c = call(x -> CarHttpBiz.getCarInfo(handler, COURIER, md5, "99999", x));
		assertEquals("未找到该车辆", c.fail);
		Reply<List<MileageEntity>> m = call(x -> CarHttpBiz.getMileageSummary(handler, COURIER, "10001", md5, x));
		assertEquals(7, m.ok.size());
		assertEquals(YESTERDAY, m.ok.get(5).getDate());
		assertTrue(m.ok.get(5).getDaymileage() > 0);
		Reply<List<TrackDetailEntity>> t = call(x -> CarHttpBiz.getTrackDetail(handler, COURIER, "10003", md5, x));
		assertEquals(1, t.ok.size());
		assertTrue(t.ok.get(0).getTrackValue().startsWith("18:00至"));
	}

	@Test
	public void playbackSendsTotalPagesNoDataAndRefusal() throws Exception {
		Reply<List<PlayBackEntity>> r = playback("10:00", "12:00");
		assertEquals(Arrays.asList(23, 34), whats());
		assertTrue((Double) msgs.get(0).obj > 1);
		assertEquals(10, r.ok.size());
		r = playback("00:00", "01:00");
		assertEquals(Collections.singletonList(3), whats());
		assertFalse(r.done);
		r = playback("12:00", "10:00");
		assertEquals(Arrays.asList(36, 1001), whats());
		assertEquals("开始时间不能晚于结束时间", r.fail);
	}
}
