package com.adobe.fre;

/**
 * Stand-in for the AIR runtime's FREObject: an ActionScript value handed to a native function.
 */
public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public String getAsString() {
		return (String) value;
	}
}
