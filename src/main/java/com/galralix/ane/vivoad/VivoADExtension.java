package com.galralix.ane.vivoad;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The vivo ad extension: its context holds the ad ids and the cached ads.
 */
public class VivoADExtension implements FREExtension {

	/**
	 * Public and static so the ad functions reach the ids and ads through it; it is null before
	 * createContext and after dispose.
	 */
	public static VivoADContext context;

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
		context = new VivoADContext();
		return context;
	}

	@Override
	public void dispose() {
		context = null;
	}
}
