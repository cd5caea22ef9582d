/*
 * Keeps open activities on one shared static stack: pushActivity adds to the top, currentActivity
 * reads the top, and the pop methods finish an activity and drop it from the stack. The stack is
 * created on the first push, so currentActivity returns null until then.
 */
package com.valritix.express.config;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.Stack;

/**
 * Activity栈管理：入栈、出栈以及批量关闭页面。
 */
public class BaseActivityManager {
	private static Stack<FragmentActivity> activityStack;
	private static BaseActivityManager instance;

	private BaseActivityManager() {
	}

	public static BaseActivityManager getScreenManager() {
		if (instance == null) {
			instance = new BaseActivityManager();
		}
		return instance;
	}

	public void popActivity(FragmentActivity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	public FragmentActivity currentActivity() {
		FragmentActivity activity = null;
		if (activityStack != null && !activityStack.empty())
			activity = activityStack.lastElement();
		return activity;
	}

	public void pushActivity(FragmentActivity activity) {
		if (activityStack == null) {
			activityStack = new Stack<FragmentActivity>();
		}
		activityStack.add(activity);
	}

	/**
	 * Finishes from the top down until the top activity's class exactly equals cls (subclasses
	 * don't match). With [A, B, C] and cls B, only C is finished.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		while (true) {
			FragmentActivity activity = currentActivity();
			if (activity == null) {
				break;
			}
			if (activity.getClass().equals(cls))
				break;
			popActivity(activity);
		}
	}

	/**
	 * cls is not used; every activity is finished until the stack is empty.
	 */
	public void popAllActivity(Class<?> cls) {
		while (true) {
			FragmentActivity activity = currentActivity();
			if (activity == null) {
				break;
			}
			popActivity(activity);
		}
	}

	public void setStartActivityAnimationStyle(Activity activity) {
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right); // 动画效果
	}
}
