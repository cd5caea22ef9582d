/*
 * Tests the scan entry of the 我的 tab by feeding ScaningActivity camera preview frames drawn from
 * zxing-encoded codes, then following the screen it opens. scan() builds a frame, sets the
 * camera's preview size to match, sends a blank frame and then the coded one, and returns the
 * result intent. QR codes lead to QRCodeResultActivity, which loads a URL or shows plain text.
 * EAN-13 codes lead to MyScanActivity, which looks the product up.
 */
package com.valritix.express.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.valritix.express.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class ScanTest extends MyTabTestBase {

	/** The luminance plane of a camera preview frame showing the code. */
	private static byte[] frame(BitMatrix m) {
		// One byte per pixel in row-major order; a 320 by 240 matrix gives 76800 bytes. Dark
		// modules become 0 and light ones 255, which is stored as the byte -1.
		byte[] frame = new byte[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				frame[y * m.getWidth() + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	/** Points the camera of the scan screen at the code; the screen it opens, with the decoded text. */
	private Intent scan(String text, BarcodeFormat format) throws Exception {
		ScaningActivity s = open(main("13800000001"), R.id.my_scan_rl, ScaningActivity.class);
		// UTF-8 is set so the non-ASCII text in the MECARD survives encoding. The matrix can come
		// out larger than 320 by 240, so its own size is used from here on.
		BitMatrix m = new MultiFormatWriter().encode(text, format, 320, 240, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		byte[] frame = frame(m);
		Camera camera = field(s, "camera");
		Camera.Parameters p = camera.getParameters();
		// The preview size must equal the matrix size so that the frame length is width times
		// height.
		p.setPreviewSize(m.getWidth(), m.getHeight());
		camera.setParameters(p);
		// A first frame without a code: the screen asks the camera for the next one, which shows the code.
		s.onPreviewFrame(new byte[frame.length], camera);
		// The blank frame gives no result; the screen registering itself again as the preview
		// callback shows that it is ready for the next frame.
		waitFor(() -> field(shadowOf(camera), "previewCallback") == s);
		shadowOf(camera).invokePreviewCallback(frame);
		Intent result = next();
		// A decoded code finishes the scanning screen as it starts the next one.
		assertTrue(s.isFinishing());
		// The encoder adds a check digit to a 12-digit EAN input, so the decoded text has 13
		// characters. Appending the result's own 13th character means only the first 12 characters
		// are compared with the input.
		assertEquals(text.length() == 12 ? text + result.getBundleExtra("resultBundle").getString("result").charAt(12) : text,
				result.getBundleExtra("resultBundle").getString("result"));
		return result;
	}

	@Test
	public void qrCodeOpensResult() throws Exception {
		// The URL points at the test server's port, so the result page is served locally.
		String url = "http://127.0.0.1:" + server.getPort() + "/h5/1";
		QRCodeResultActivity r = start(scan(url, BarcodeFormat.QR_CODE), QRCodeResultActivity.class);
		assertEquals(url, shadowOf((WebView) r.findViewById(R.id.webView)).getLastLoadedUrl());
		r = start(scan("MECARD:N:张师傅;TEL:13800000001;;", BarcodeFormat.QR_CODE), QRCodeResultActivity.class);
		assertEquals("MECARD:N:张师傅;TEL:13800000001;;", text(r, R.id.tv));
	}

	@Test
	public void productBarcodeListsGoods() throws Exception {
		Intent scanned = scan("6901234567892", BarcodeFormat.EAN_13);
		// Without network the screen says so and its loading dialog closes.
		offline(true);
		start(scanned, MyScanActivity.class);
		offline(false);
		// The toast is read without waiting, so the failure was reported while the activity was
		// being set up.
		assertEquals("网络异常", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The same scanned intent builds a second screen once the network is back.
		MyScanActivity g = start(scanned, MyScanActivity.class);
		waitFor(() -> g.findViewById(R.id.scan_linear).getVisibility() == View.VISIBLE);
		assertEquals("天然矿泉水 550ml 湘江饮品有限公司 2.00元 产地 湖南长沙", text(g, R.id.scan_goodsname) + " " + text(g, R.id.scan_factoryname)
				+ " " + text(g, R.id.scan_price) + " " + text(g, R.id.scan_goodstitle) + " " + text(g, R.id.scan_information));
		ListView props = g.findViewById(R.id.scan_list);
		// There are two property rows; row 1 is the shelf-life entry.
		assertEquals(2, props.getAdapter().getCount());
		View row = props.getAdapter().getView(1, null, props);
		assertEquals("保质期 12个月", text(row, R.id.name) + " " + text(row, R.id.values));
		// Tapping the header collapses the property list.
		click(g.findViewById(R.id.scan_list_rl));
		assertEquals(View.GONE, props.getVisibility());
	}

	@Test
	public void unknownProduct() throws Exception {
		// A 12-digit code with no matching product. The name field shows the not-found message and
		// the detail section stays hidden.
		MyScanActivity g = start(scan("690000000001", BarcodeFormat.EAN_13), MyScanActivity.class);
		toastIs("没有该商品信息");
		assertEquals("没有该商品信息", text(g, R.id.scan_goodsname));
		assertEquals(View.GONE, g.findViewById(R.id.scan_detail_ll).getVisibility());
	}
}
