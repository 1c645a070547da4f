package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREExtension: the runtime creates one per extension.
 */
public interface FREExtension {
	void initialize();

	FREContext createContext(String type);

	void dispose();
}
