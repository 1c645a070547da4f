/*
 * Robolectric tests of the SDK setup classes and of the vivo, vivo ad and entry extensions as the
 * AIR app uses them. Extension contexts are created over a plain activity through AirHost, which
 * calls functions by name and collects their status events as "code level". The splash tests run
 * SplashActivity in real time until its ads data fetch ends, then step the main looper's clock to
 * see when the splash ad shows and when the splash closes. newProcess before each test lets the
 * once-only setup classes start again.
 */
package com.galralix.ane;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;

import com.galralix.ane.entry.AirEntryExtension;
import com.galralix.ane.entry.SplashActivity;
import com.galralix.ane.umeng.InitManager;
import com.galralix.ane.vivo.VivoExtension;
import com.galralix.ane.vivoad.MySplashAD;
import com.galralix.ane.vivoad.VivoADExtension;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
	/**
	 * The status value that the ad classes report for an empty position id.
	 */
	private static final String FAILED = "402,empty position id";
	private Activity air;

	@Before
	public void setUp() throws Exception {
		AirHost.newProcess();
		air = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void umengStartsWithTheSplashToolClasses() throws Exception {
		UMConfigure.appkey = null;
		AirHost.splash();
		// These values come from the splash's tool class data, not from this test.
		assertEquals("5f4cd0ae7e5129a4e004ffcf", UMConfigure.appkey);
		assertEquals("vivo", UMConfigure.channel);
		assertEquals(UMConfigure.DEVICE_TYPE_PHONE, UMConfigure.deviceType);
	}

	@Test
	public void umengNeedsAKeyAndStartsOnce() throws Exception {
		UMConfigure.appkey = null;
		// Without umengkey, init is expected to set nothing.
		InitManager.init(air, new JSONObject("{\"channel\":\"c\"}"), null);
		assertNull(UMConfigure.appkey);

		// InitManager starts only once per process, so its instance is reset before the next init.
		AirHost.newProcess();
		InitManager.init(air, new JSONObject("{\"umengkey\":\"k1\"}"), null);
		assertEquals("k1", UMConfigure.appkey);
		// With no channel given, the default "myunkonw" is expected.
		assertEquals("myunkonw", UMConfigure.channel);
		InitManager.init(air, new JSONObject("{\"umengkey\":\"k2\",\"channel\":\"c\"}"), null);
		// The second init is expected to change nothing, so the first key remains.
		assertEquals("k1", UMConfigure.appkey);
	}

	@Test
	public void vivoGameSdkStartsWithTheApp() {
		assertEquals("105512345", VivoUnionSDK.appId);
	}

	@Test
	public void exitDialogCancelStaysAndConfirmEndsTheApp() {
		AirHost vivo = new AirHost(new VivoExtension(), air);
		vivo.call("onExit");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AirHost.idle(1);
		// Cancelling sends one onExitCancel event and keeps the activity.
		assertEquals(Arrays.asList("onExitCancel onExitCancel"), vivo.events);
		assertFalse(air.isFinishing());

		vivo.call("onExit");
		// Confirming is expected to finish the activity and call System.exit(0), which exitStatus
		// catches.
		assertEquals(0, AirHost.exitStatus(new Runnable() {
			public void run() {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				AirHost.idle(1);
			}
		}));
		assertTrue(air.isFinishing());
	}

	@Test
	public void vivoAdSdkStartsWithTheApp() {
		assertEquals("7d2f0c1e9a", VivoAdManager.getInstance().mediaId);
	}

	@Test
	public void splashAdHoldsTheSplashUntilDismissed() throws Exception {
		AirHost entry = new AirHost(new AirEntryExtension(), air);
		AirHost ads = new AirHost(new VivoADExtension(), air);
		SplashActivity splash = AirHost.splash();
		// Timing on the simulated clock: no ad event after 1 second, the ad shows by second 5, and
		// the splash closes by second 8. The entry extension gets only the dismiss, with null
		// data.
		AirHost.idle(1);
		assertTrue(ads.events.isEmpty());
		AirHost.idle(4);
		assertEquals(Arrays.asList("onSplashShow onSplashShow"), ads.events);
		assertFalse(splash.isFinishing());
		AirHost.idle(3);
		assertTrue(splash.isFinishing());
		assertEquals(Arrays.asList("onSplashShow onSplashShow", "onSplashDismiss onSplashDismiss"), ads.events);
		assertEquals(Arrays.asList("onSplashDismiss null"), entry.events);
	}

	@Test
	public void splashAdTakesVivoOnlyAsTheFirstPlatformWithASplash() throws Exception {
		AirHost ads = new AirHost(new VivoADExtension(), air);
		SplashActivity splash = AirHost.splash();
		// Lets the splash's own ad run out, so only the cases below add events.
		AirHost.idle(8);
		String app = "\"orientation\":\"landscape\",\"title\":\"t\",\"desc\":\"d\",";
		// Only the first platform that has a splash key counts. In the first case that is "other",
		// so nothing shows. In the second, "other" has no splash key, so vivo is first and shows.
		// The third case has no title and desc and is expected to show nothing.
		String[] cases = {
				app + "\"ads\":[{\"platform\":\"other\",\"splash\":\"o1\"},{\"platform\":\"vivo\",\"splash\":\"v1\"}]",
				app + "\"ads\":[{\"platform\":\"other\"},{\"platform\":\"vivo\",\"splash\":\"v1\"}]",
				"\"orientation\":\"landscape\",\"ads\":[{\"platform\":\"vivo\",\"splash\":\"v1\"}]"};
		boolean[] shown = {false, true, false};
		for (int i = 0; i < cases.length; i++) {
			// Each case needs MySplashAD to start again, and ads.events is cleared so each check
			// sees only that case's events.
			AirHost.newProcess();
			ads.events.clear();
			MySplashAD.init(splash, new JSONObject("{" + cases[i] + "}"), null);
			AirHost.idle(3);
			assertEquals(cases[i], shown[i], ads.events.contains("onSplashShow onSplashShow"));
		}
	}

	@Test
	public void adsCacheWithTheIdsHandedIn() {
		AirHost ads = new AirHost(new VivoADExtension(), air);
		ads.call("init", "i1", "f1", "r1");
		ads.call("cacheInterstitial");
		ads.call("cacheFullScreenVideo");
		ads.call("cacheRewardedVideo");
		AirHost.idle(1);
		assertEquals(Arrays.asList("onInterstitialCached onInterstitialCached", "onFullVideoCached onFullVideoCached",
				"onRewardVideoCached onRewardVideoCached"), ads.events);
	}

	@Test
	public void heldAdLoadsNothingAndAFailedOneLoadsAgain() {
		AirHost ads = new AirHost(new VivoADExtension(), air);
		// The full-screen video id is empty and the rewarded id is left out, which keeps it null.
		ads.call("init", "i1", "");
		for (int i = 0; i < 2; i++) {
			ads.call("cacheInterstitial");
			ads.call("cacheFullScreenVideo");
			ads.call("cacheRewardedVideo");
			AirHost.idle(1);
		}
		// The interstitial loads once and the held ad loads nothing on the second round. The empty
		// id fails on both rounds, because a failed ad loads again. The null rewarded id sends no
		// event at all.
		assertEquals(Arrays.asList("onInterstitialCached onInterstitialCached", "onFullVideoFailedReceive " + FAILED,
				"onFullVideoFailedReceive " + FAILED), ads.events);
	}
}
