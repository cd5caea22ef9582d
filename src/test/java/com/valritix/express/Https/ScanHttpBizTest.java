package com.valritix.express.Https;

import static org.junit.Assert.assertEquals;

import com.valritix.express.my.entity.ScanEntity;

import org.junit.Test;

public class ScanHttpBizTest extends HttpBizBase {

	@Test
	public void knownCodeGivesTheGoodsAndUnknownIsRefused() throws Exception {
		Reply<ScanEntity> r = call(x -> ScanHttpBiz.getScanCode(handler, "6901234567892", x));
		assertEquals("天然矿泉水 550ml", r.ok.getGoodsName());
		assertEquals("湘江饮品有限公司", r.ok.getFactoryName());
		assertEquals(3, r.ok.getProDataE().size());
		r = call(x -> ScanHttpBiz.getScanCode(handler, "1234567890128", x));
		assertEquals("没有该商品信息", r.fail);
	}
}
