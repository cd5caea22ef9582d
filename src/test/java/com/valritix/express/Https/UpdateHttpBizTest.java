package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;

import com.valritix.express.entity.UpdateEntity;

import org.junit.Test;

public class UpdateHttpBizTest extends HttpBizBase {

	@Test
	public void latestVersionNamesTheApk() throws Exception {
		Reply<UpdateEntity> r = call(UpdateHttpBiz::versionUpdate);
		assertEquals(Integer.valueOf(2), r.ok.getvCode());
		assertEquals("version/download/express_v1.1.apk", r.ok.getvPath());
		assertEquals(Long.valueOf(1024), r.ok.getSize());
	}
}
