package com.galralix.ane;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.galralix.ane.entry.AirEntry;
import com.galralix.ane.entry.AirEntryExtension;
import com.galralix.ane.entry.AirEntryHelper;
import com.galralix.ane.entry.SplashActivity;
import com.galralix.ane.vivo.VivoExtension;
import com.galralix.ane.vivoad.VivoADExtension;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the app as Android starts it, under Robolectric. AirApplication comes from the
 * manifest, then the launcher AirEntry; this class plays the AIR runtime's part (the extension
 * contexts over an activity of its own, printing each status event) and a first-time user's taps.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static void print(String line) {
		System.out.println(line);
	}

	private static String text(Activity activity, String id) {
		return ((TextView) activity.findViewById(AirEntryHelper.getIdR(activity, id))).getText().toString();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		print("application: " + app.getClass().getName());

		AirEntry entry = Robolectric.buildActivity(AirEntry.class).setup().get();
		print("consent screen:");
		for (String id : new String[] {"titleTxt", "privacyTxt", "buttonTxt", "notacceptButton", "acceptButton"}) {
			// Double line breaks become spaces, so each text prints on fewer lines.
			print("  " + id + ": " + text(entry, id).trim().replace("\n\n", " "));
		}

		print("tap: " + text(entry, "acceptButton"));
		entry.findViewById(AirEntryHelper.getIdR(entry, "acceptButton")).performClick();
		// Null when every permission was already granted; the tap then starts the app directly.
		ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
		if (request != null) {
			print("permissions asked: " + Arrays.toString(request.requestedPermissions) + "; all granted");
			// Grants in the app as well, so later permission checks agree with the result passed
			// below.
			shadowOf(app).grantPermissions(request.requestedPermissions);
			int[] granted = new int[request.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			// Robolectric shows no permission dialog, so the result goes to the activity directly.
			entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
		}

		// started in this order; Robolectric hands back the latest first
		Intent splashIntent = shadowOf(entry).getNextStartedActivity();
		Intent appEntryIntent = shadowOf(entry).getNextStartedActivity();
		// Printed in start order: AppEntry first, then the splash over it.
		print("started: " + appEntryIntent.getComponent().getClassName());
		print("started: " + splashIntent.getComponent().getClassName());

		// the AIR runtime behind AppEntry loads the app, which creates the extension contexts
		Activity air = Robolectric.buildActivity(Activity.class).setup().get();
		// The contexts exist before the splash starts, because a dispatch made while a context is
		// null is dropped.
		for (final FREExtension extension : new FREExtension[] {new AirEntryExtension(), new VivoExtension(), new VivoADExtension()}) {
			extension.initialize();
			extension.createContext("").attach(air, new FREContext.StatusListener() {
				public void onStatusEvent(String code, String level) {
					print("status event from " + extension.getClass().getSimpleName() + ": " + code + " " + level);
				}
			});
		}

		// Built from the intent AirEntry sent, so the splash gets what AirEntry passed it.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
		print("splash showing");
		// Waits in real time for the ads data fetch first; idling before that would run the timers
		// without its answer.
		AirHost.awaitAdsData();
		// Ten seconds of looper time, which the tests show is long enough for the splash to close.
		AirHost.idle(10);
		print("splash closed: " + splash.isFinishing());
	}
}
