package com.galralix.ane.vivo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.galralix.ane.vivo.functions.OnExitFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The vivo game extension: its context gives the AIR app the exit dialog.
 */
public class VivoExtension implements FREExtension {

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
		// Each call replaces the held context, so events go only to the context created last.
		context = new FREContext() {
			@Override
			public Map<String, FREFunction> getFunctions() {
				// A new map on every call; the AIR app calls the exit dialog by the key "onExit".
				Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
				functions.put("onExit", new OnExitFunction());
				return functions;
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
