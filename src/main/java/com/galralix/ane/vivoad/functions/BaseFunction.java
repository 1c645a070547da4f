package com.galralix.ane.vivoad.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Keeps the AIR app's activity for the function that extends it.
 */
public class BaseFunction implements FREFunction {

	protected Activity activity;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		activity = context.getActivity();
		return null;
	}
}
