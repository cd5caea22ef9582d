/*
 * Runs once when the process starts. It keeps a static reference to itself, then copies root_url
 * and h5_url from a raw properties resource into SiteManager, where request code such as
 * CarHttpBiz.post reads the root URL.
 */
package com.valritix.express.Application;

import android.app.Application;

import com.valritix.express.R;
import com.valritix.express.config.BaseActivityManager;
import com.valritix.express.config.SiteManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用入口：服务器地址取自 res/raw/realm_properties
 */
public class ExpressApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static ExpressApplication instance;

	public static ExpressApplication getInstance() {
		return instance;
	}

	public BaseActivityManager getActivityManager() {
		return BaseActivityManager.getScreenManager();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Properties properties = new Properties();
		try {
			InputStream in = getResources().openRawResource(R.raw.realm_properties);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If loading threw, properties stays empty and both URLs fall back to "".
		SiteManager.setROOT_URL(properties.getProperty("root_url", ""));
		SiteManager.setH5_URL(properties.getProperty("h5_url", ""));
	}
}
