package com.ta.utdid2.b.a;

import java.io.File;

/**
 * A directory of named preference files.
 */
public class d {
    private File dir;

    public d(String dirPath) {
        this.dir = new File(dirPath);
    }

    /**
     * The preferences of the file with that name, as the file holds them now.
     */
    public b a(String name, int mode) {
        // Each call reads the file anew, so two results for one name keep separate maps.
        return new b(new File(this.dir, name));
    }
}
