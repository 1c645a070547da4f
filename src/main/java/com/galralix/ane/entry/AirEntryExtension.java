package com.galralix.ane.entry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The entry extension: SplashActivity reports its state through it and sends its events to the
 * AIR app through the context the AIR app created.
 */
public class AirEntryExtension implements FREExtension {

	public static SplashActivity splashActivity;
	public static boolean canDismissSplash = false;
	public static boolean isSplashDismissed = false;

	private static FREContext context;

	/**
	 * Nothing is sent before the AIR app has created the context.
	 */
	public static void dispatchStatusEventAsync(String code, String level) {
		if (context != null) {
			context.dispatchStatusEventAsync(code, level);
		}
	}

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String type) {
		// Each call replaces the held context, so events go only to the context created last. Its
		// function map is empty because this context only sends events.
		context = new FREContext() {
			@Override
			public Map<String, FREFunction> getFunctions() {
				return new HashMap<String, FREFunction>();
			}

			@Override
			public void dispose() {
			}
		};
		return context;
	}

	@Override
	public void dispose() {
		// From here on dispatches are dropped until another context is created.
		context = null;
	}
}
