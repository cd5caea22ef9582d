/*
 * Launches the app the way a device would. It starts BackendServer, resolves the launcher activity
 * from the package manager, builds it through Robolectric and drains the main looper. It then
 * draws the decor view into a bitmap and writes it as a PNG. Native graphics mode is what gives
 * the drawn pixels real content.
 */
package com.valritix.express;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (not a test): the backend stand-in on the port the app's setting names, then the manifest's launcher
 * through ExpressApplication, its first screen saved to target/start/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(8787);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// The launcher's class name is loaded by reflection, so whichever activity the
			// manifest marks as launcher is the one started.
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Idling runs the work posted during setup before the view is drawn.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			// Size comes from the laid-out decor view; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start/first-screen.png");
			// Creates target/start when it does not exist yet, so the first run can write the
			// file.
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("first screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
		} finally {
			// Stopping in finally frees the port even when launch or drawing fails.
			server.stop();
		}
	}
}
