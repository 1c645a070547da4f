package com.ta.utdid2.a.a;

public class f {
    /**
     * True for null or an empty string.
     */
    public static boolean a(String str) {
        // The null test comes first, so length() is never called on null.
        return str == null || str.length() == 0;
    }
}
