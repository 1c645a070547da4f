/*
 * Robolectric tests of the app's start: the launch screen, the consent screen with its policy
 * links, permission requests, the exit dialog, the splash screen and the helper methods. Each test
 * builds fresh activities, and newProcess first resets the once-per-process state. Splash tests
 * run the splash's background ads data fetch in real time through AirHost, then advance the main
 * looper's clock to reach its timeouts. Status events the extensions send are collected through
 * AirHost and compared as "code level" strings.
 */
package com.galralix.ane;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralix.ane.entry.AirEntry;
import com.galralix.ane.entry.AirEntryExtension;
import com.galralix.ane.entry.AirEntryHelper;
import com.galralix.ane.entry.SplashActivity;
import com.galralix.ane.vivoad.VivoADExtension;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {
	/**
	 * The app name the tests expect in the policy page URLs and from getAppName.
	 */
	private static final String APP_NAME = "ANE Example";
	/**
	 * Saved when the test object is built, so tearDown can restore a locale that a test changes.
	 */
	private final Locale locale = Locale.getDefault();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears the singletons and the splash-ad-showing flag that an earlier test may have set
		// in this JVM.
		AirHost.newProcess();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	private static View view(Activity activity, String id) {
		return activity.findViewById(AirEntryHelper.getIdR(activity, id));
	}

	private static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	private static AirEntry launch() {
		return Robolectric.buildActivity(AirEntry.class).setup().get();
	}

	/** Taps a link of the consent screen and gives the text it covers and the page it opens. */
	private static String openLink(AirEntry entry, int link) {
		// The consent text is a Spanned whose ClickableSpans are the policy links. Index 0 is the
		// privacy policy and index 1 is the agreement.
		Spanned links = (Spanned) ((TextView) view(entry, "buttonTxt")).getText();
		ClickableSpan span = links.getSpans(0, links.length(), ClickableSpan.class)[link];
		String covered = links.subSequence(links.getSpanStart(span), links.getSpanEnd(span)).toString();
		span.onClick(view(entry, "buttonTxt"));
		// The result joins the link text and the WebView's last loaded URL with one space, so a
		// test can check both in one assertion.
		return covered + " " + shadowOf((WebView) view(entry, "webview")).getLastLoadedUrl();
	}

	/**
	 * Besides the started activities, the entry screen must be finishing, so it leaves the back
	 * stack.
	 */
	private static void assertAppStarts(AirEntry entry) {
		// Robolectric gives the latest start first: SplashActivity lands on top of AppEntry
		ShadowActivity shadow = shadowOf(entry);
		assertEquals(SplashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals("air.com.galralix.ane.example.AppEntry", shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void appStartSkipsAFailingClassInTheList() {
		// Puts a class that does not exist ahead of a real one in the manifest's cla_list. Calling
		// onCreate again then shows whether the list goes on past the failure.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("cla_list", "nosuch.InitManager,vivo.InitManager");
		// Cleared first, so the expected appId must come from this onCreate and not from the
		// application's first start.
		VivoUnionSDK.appId = null;
		app.onCreate();
		assertEquals("105512345", VivoUnionSDK.appId);
	}

	@Test
	public void consentScreenFollowsTheDeviceCountry() {
		Locale.setDefault(Locale.US);
		AirEntry entry = launch();
		assertEquals("Ready to play?", text(entry, "titleTxt"));
		assertTrue(text(entry, "privacyTxt").startsWith("Welcome."));
		assertEquals("Not accept", text(entry, "notacceptButton"));
		assertEquals("I accept", text(entry, "acceptButton"));
		DisplayMetrics dm = entry.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = view(entry, "privacyContainer").getLayoutParams();
		// The expected width is three fifths of the longer screen side, using integer division.
		// For a side of 800 pixels that is 800 / 5 * 3 = 480.
		assertEquals(Math.max(dm.widthPixels, dm.heightPixels) / 5 * 3, params.width);
		// The English locale loads the pages with the _en suffix, and each link passes the app
		// name as a query parameter.
		assertEquals("\"Privacy Policy\" file:///android_asset/html/app_privacy_en.html?name=" + APP_NAME, openLink(entry, 0));

		// The Chinese locale switches every label and loads the agreement page without the _en
		// suffix.
		Locale.setDefault(Locale.CHINA);
		entry = launch();
		assertEquals("用户协议与隐私政策", text(entry, "titleTxt"));
		assertTrue(text(entry, "privacyTxt").startsWith("欢迎"));
		assertEquals("不同意", text(entry, "notacceptButton"));
		assertEquals("同意", text(entry, "acceptButton"));
		assertEquals("《用户协议》 file:///android_asset/html/app_agreement.html?name=" + APP_NAME, openLink(entry, 1));
	}

	@Test
	public void policyPageReturnsByBackButtonAndBackKey() {
		Locale.setDefault(Locale.US);
		AirEntry entry = launch();
		assertEquals("\"Terms of Service\" file:///android_asset/html/app_agreement_en.html?name=" + APP_NAME, openLink(entry, 1));
		view(entry, "backButton").performClick();
		assertEquals("Ready to play?", text(entry, "titleTxt"));
		openLink(entry, 0);
		// The back key must be consumed and must return to the consent screen. The assertNull
		// below confirms the exit dialog did not open.
		assertTrue(entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Ready to play?", text(entry, "titleTxt"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void acceptAsksUngrantedPermissionsThenStartsTheApp() {
		// Granting READ_PHONE_STATE in advance leaves WRITE_EXTERNAL_STORAGE as the only
		// permission expected in the request.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		AirEntry entry = launch();
		view(entry, "acceptButton").performClick();
		// Accepting stores accepted3, and this is what lets the second launch below skip the
		// consent screen.
		assertTrue(AirEntryHelper.getDataByBoolean(app, "accepted3"));
		ShadowActivity.PermissionsRequest request = shadowOf(entry).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Robolectric records the permission request as a started activity with this action, so it
		// must be taken off the list before assertAppStarts reads the app's two starts.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(entry).getNextStartedActivity().getAction());
		// Even a denied permission must not stop the start.
		entry.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertAppStarts(entry);

		// the same version starts again without the consent screen
		entry = launch();
		// No title view means the consent layout was never set.
		assertNull(view(entry, "titleTxt"));
		assertAppStarts(entry);
	}

	@Test
	public void acceptWithEveryPermissionGrantedGoesStraightOn() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AirEntry entry = launch();
		view(entry, "acceptButton").performClick();
		// With every permission already granted, no request is expected, so the two starts are the
		// only started activities.
		assertNull(shadowOf(entry).getLastRequestedPermission());
		assertAppStarts(entry);
	}

	@Test
	public void notAcceptEndsTheApp() {
		final AirEntry entry = launch();
		// exitStatus stops System.exit and returns its status, so 0 here means the tap asked for a
		// normal exit.
		assertEquals(0, AirHost.exitStatus(new Runnable() {
			public void run() {
				view(entry, "notacceptButton").performClick();
			}
		}));
		assertTrue(entry.isFinishing());
		assertFalse(AirEntryHelper.getDataByBoolean(app, "accepted3"));
		// Declining stores no consent and starts nothing.
		assertNull(shadowOf(entry).getNextStartedActivity());
	}

	@Test
	public void backKeyOnConsentAndSplashShowsTheExitDialog() throws Exception {
		AirEntry entry = launch();
		entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button is expected to close the dialog and keep the screen. idle lets the
		// posted dismissal run before the check.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AirHost.idle(1);
		assertFalse(entry.isFinishing());

		SplashActivity splash = AirHost.splash();
		splash.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		// A separate dialog is expected from the splash, here opened by the home key.
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(splash.isFinishing());

		// an unreadable airentrydata.json gives null, which lists no classes to start or end
		AirEntryHelper.exitClassList(entry, AirEntryHelper.loadJSONFromAsset(entry, "nosuch.json"), "exit_class_name");
		// These calls only have to return without an exception when they get no data.
		AirEntryHelper.initClassList(splash, null, "tool_class_name", null);
	}

	@Test
	public void splashShowsTheLogoWhileTheAdsDataLoadsAndClosesWithNone() throws Exception {
		AirHost air = new AirHost(new AirEntryExtension(), Robolectric.buildActivity(Activity.class).setup().get());
		// a proxy on this machine holds the ads data request until told, then drops it
		final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final CountDownLatch answer = new CountDownLatch(1);
		final CountDownLatch dropped = new CountDownLatch(1);
		new Thread(new Runnable() {
			public void run() {
				try (Socket request = proxy.accept()) {
					answer.await(10, TimeUnit.SECONDS);
				}
				catch (Exception e) {
					// no request came
				}
				dropped.countDown();
			}
		}).start();
		// The https proxy properties send the splash's request to the local socket instead of the
		// network.
		System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		SplashActivity splash;
		try {
			splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// The request is still held here, so the checks below see the splash as it looks
			// before any ads data arrives.
			assertEquals(1, dropped.getCount());
			ViewGroup logo = (ViewGroup) view(splash, "logoContainer");
			assertEquals(Color.parseColor("#1E2A3A"), ((ColorDrawable) logo.getBackground()).getColor());
			Bitmap image = ((BitmapDrawable) ((ImageView) logo.getChildAt(0)).getDrawable()).getBitmap();
			DisplayMetrics dm = splash.getResources().getDisplayMetrics();
			// The logo image must cover the whole screen in both directions, not just fit inside
			// it.
			assertTrue(image.getWidth() >= dm.widthPixels && image.getHeight() >= dm.heightPixels);
			// Closes the held request. awaitAdsData then waits until the splash's fetch thread has
			// ended.
			answer.countDown();
			AirHost.awaitAdsData();
		}
		finally {
			// Cleared in finally, so later tests in this JVM do not route through the closed
			// proxy.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			proxy.close();
		}

		// With no data, the splash is expected to close within 10 simulated seconds and report
		// null as its dismiss data, storing nothing.
		AirHost.idle(10);
		assertTrue(splash.isFinishing());
		assertEquals(Arrays.asList("onSplashDismiss null"), air.events);
		assertNull(AirEntryHelper.getDataByString(app, "adsJsonData"));
	}

	@Test
	public void splashMergesCachedAdsAndSendsThem() throws Exception {
		// A stored ads entry whose vivo splash id is empty.
		String cache = "{\"com.galralix.ane.example\":{\"ads\":[{\"platform\":\"vivo\",\"splash\":\"\"}]}}";
		AirEntryHelper.saveString(app, "adsJsonData", cache);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AirHost air = new AirHost(new AirEntryExtension(), activity);
		AirHost ads = new AirHost(new VivoADExtension(), activity);
		SplashActivity splash = AirHost.splash();
		// Within 3 simulated seconds the ad extension reports the failure caused by the empty id.
		AirHost.idle(3);
		// the cached empty splash id reached the ad class, which started once
		assertEquals(Arrays.asList("onSplashFailedReceive 402,empty position id"), ads.events);
		AirHost.idle(5);
		assertTrue(splash.isFinishing());
		// The entry extension receives the stored JSON as the dismiss data, and the stored copy is
		// expected to stay unchanged.
		assertEquals(Arrays.asList("onSplashDismiss " + cache), air.events);
		assertEquals(cache, AirEntryHelper.getDataByString(app, "adsJsonData"));
	}

	@Test
	public void splashStaysWhileASplashAdShows() throws Exception {
		AirEntryHelper.saveString(app, "adsJsonData", "{\"com.galralix.ane.example\":{\"ads\":[]}}");
		SplashActivity splash = AirHost.splash();
		// Set after startup: while the flag is 1, 10 simulated seconds must not close the splash.
		// newProcess resets the flag to 0 for the next test.
		SplashActivity.setIsSplashADShowing(1);
		AirHost.idle(10);
		assertFalse(splash.isFinishing());
	}

	@Test
	public void helpersLoadScaleStoreAndLookUp() {
		Bitmap logo = AirEntryHelper.getBitmap(app, "logo.png");
		// For a 100 by 100 target the expected size is 200 by 100, so the result is not forced to
		// the target size: one side meets it and the other is larger.
		Bitmap covering = AirEntryHelper.zoomImg(logo, 100, 100);
		assertEquals(200, covering.getWidth());
		assertEquals(100, covering.getHeight());
		assertNull(AirEntryHelper.getBitmap(app, "nosuch.png"));
		AirEntryHelper.saveString(app, "key", "value");
		assertEquals("value", AirEntryHelper.getDataByString(app, "key"));
		assertNotEquals(0, AirEntryHelper.getLayoutR(app, "air_entry_logo"));
		// An unknown resource name gives 0, not an exception.
		assertEquals(0, AirEntryHelper.getIdR(app, "nosuch"));
		assertEquals(APP_NAME, AirEntryHelper.getAppName(app));
	}

	@Test
	public void getColorPadsShortValuesWithZero() {
		// Short values are padded on the right with zeros to six hex digits: "F" becomes F00000,
		// and "0xABC" drops its prefix and becomes ABC000. Any leading text before the digits is
		// dropped, so "color=12345" becomes 123450. A null value gives black.
		assertEquals(Color.rgb(0x1E, 0x2A, 0x3A), AirEntryHelper.getColor("#1E2A3A"));
		assertEquals(Color.rgb(0xF0, 0, 0), AirEntryHelper.getColor("F"));
		assertEquals(Color.rgb(0xAB, 0xC0, 0), AirEntryHelper.getColor("0xABC"));
		assertEquals(Color.rgb(0x12, 0x34, 0x50), AirEntryHelper.getColor("color=12345"));
		assertEquals(Color.BLACK, AirEntryHelper.getColor(null));
	}
}
