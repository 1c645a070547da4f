package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREFunction: a native function the AIR app calls by name.
 */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
