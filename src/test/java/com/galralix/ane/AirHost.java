package com.galralix.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galralix.ane.entry.SplashActivity;
import com.galralix.ane.vivoad.MySplashAD;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Plays the AIR runtime's part in the tests: creates an extension's context over an activity, calls
 * its functions by name and keeps the status events it sends as "code level".
 */
class AirHost implements FREContext.StatusListener {
	final List<String> events = new ArrayList<String>();
	private final FREContext context;
	private final Map<String, FREFunction> functions;

	AirHost(FREExtension extension, Activity activity) {
		extension.initialize();
		context = extension.createContext("");
		// The context gets its activity and its listener before getFunctions runs, so functions
		// see the activity and events reach onStatusEvent.
		context.attach(activity, this);
		functions = context.getFunctions();
	}

	@Override
	public void onStatusEvent(String code, String level) {
		// Stored as one "code level" string so tests can compare whole events.
		events.add(code + " " + level);
	}

	void call(String function, String... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			// Every argument is passed as a string, which is how InitFunction reads its ids.
			objects[i] = FREObject.newObject(args[i]);
		}
		// An unknown function name throws a NullPointerException here.
		functions.get(function).call(context, objects);
	}

	/** Lets the classes that start once per process start again, as in a new process. */
	static void newProcess() throws Exception {
		for (Class<?> cls : new Class<?>[] {MySplashAD.class, com.galralix.ane.umeng.InitManager.class}) {
			// Each class must have a static field named instance, or this throws
			// NoSuchFieldException.
			Field instance = cls.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// splashStaysWhileASplashAdShows sets this flag to 1 to hold the splash; each test starts
		// from 0.
		SplashActivity.setIsSplashADShowing(0);
	}

	static void idle(int seconds) {
		// Advances the paused main looper's clock and runs the tasks that fall due. It does not
		// wait for other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Starts the splash and waits for its ads data fetch to hand the main looper its answer. */
	static SplashActivity splash() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitAdsData();
		return splash;
	}

	/** Waits, in real time, until no other thread runs the splash's code, as its ads data fetch. */
	static void awaitAdsData() throws InterruptedException {
		// At most 500 waits of 20 ms, about 10 seconds, then it returns without failing.
		for (int i = 0; i < 500 && fetching(); i++) {
			Thread.sleep(20);
		}
	}

	private static boolean fetching() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// Any other thread with a frame of the splash counts, including the splash's inner
				// classes, because their names start with its name.
				if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith(SplashActivity.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the action with System.exit stopped; gives the status it was called with, or -1. */
	static int exitStatus(Runnable action) {
		// Stays -1 if the action never calls System.exit.
		final int[] status = {-1};
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// The status is saved first, then throwing stops the exit.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
		}
		catch (RuntimeException e) {
			// the stopped exit
		}
		finally {
			// Restored even if the action throws an Error.
			System.setSecurityManager(previous);
		}
		return status[0];
	}
}
