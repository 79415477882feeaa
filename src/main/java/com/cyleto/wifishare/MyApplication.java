/*
 * Tracks whether a screen is in front through one static flag, set by activityResumed and cleared
 * by activityPaused, and points the broadCastRecvr singleton at each resumed activity that
 * implements its callback interface. It also creates the analytics Tracker the first time it is
 * asked for.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
	private static boolean activityVisible;
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		// broadCastRecvr calls the screen in front, so that its own prompt and notification run.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// Nothing happens before the receiver exists, and resumed screens without the
				// callbacks are ignored.
				if (broadCastRecvr.instance != null && activity instanceof broadCastRecvr.DoSomething) {
					broadCastRecvr.instance.SetContextMain(activity);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Synchronized so two threads asking at once share one Tracker instead of each making their
	 * own.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed(Activity activity) {
		// One flag serves every caller, so it does not say which screen is visible, and any pause
		// clears it.
		activityVisible = true;
	}

	public static void activityPaused(Activity activity) {
		activityVisible = false;
	}
}
