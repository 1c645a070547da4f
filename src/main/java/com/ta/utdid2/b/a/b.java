/*
 * Holds string-keyed preferences of mixed types in a map that the constructor loads from one file,
 * which stores a single serialized HashMap. Readers return a value only when its type matches, and
 * otherwise return the caller's default. Writes go through an editor from a(): it collects puts,
 * removals and a clear flag, and commit applies them under a lock on this object, then rewrites
 * the whole file.
 */
package com.ta.utdid2.b.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Preferences kept in one file, a serialized map, so each value keeps its type.
 */
public class b {
    private File file;
    private HashMap<String, Object> values = new HashMap<String, Object>();

    b(File file) {
        this.file = file;
        // A missing file leaves the map empty, and so does a file that cannot be read or holds
        // something other than a map, because the exception is caught.
        if(file.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    this.values.putAll((Map<String, Object>)in.readObject());
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getString(String key, String defValue) {
        Object value = this.values.get(key);
        // A missing key and a value of another type both give defValue.
        return value instanceof String ? (String)value : defValue;
    }

    public long getLong(String key, long defValue) {
        Object value = this.values.get(key);
        // The type must match exactly: a value stored through the int setter is an Integer, so
        // getLong on it returns defValue and not that number.
        return value instanceof Long ? ((Long)value).longValue() : defValue;
    }

    public Map<String, ?> getAll() {
        return new HashMap<String, Object>(this.values);
    }

    public a a() {
        return new a();
    }

    /**
     * Whether the file is on disk.
     */
    public boolean a_5() {
        return this.file.exists();
    }

    /**
     * Changes to the preferences, written to the file by commit; a null value removes its key.
     */
    public class a {
        private HashMap<String, Object> changes = new HashMap<String, Object>();
        /**
         * Set by b(). Commit applies the clear first, so calling clear and then a put in the same
         * editor keeps the put.
         */
        private boolean clear = false;

        public void a(String key, String value) {
            this.changes.put(key, value);
        }

        public void a(String key, int value) {
            this.changes.put(key, Integer.valueOf(value));
        }

        public void a(String key, long value) {
            this.changes.put(key, Long.valueOf(value));
        }

        public void a(String key, float value) {
            this.changes.put(key, Float.valueOf(value));
        }

        public void a(String key, boolean value) {
            this.changes.put(key, Boolean.valueOf(value));
        }

        public void a(String key) {
            // Null marks the key for removal at commit. A later put of the same key in this editor
            // replaces the mark.
            this.changes.put(key, null);
        }

        public void b() {
            this.clear = true;
        }

        public boolean commit() {
            // Locking the outer object keeps two editors from interleaving their map updates and
            // file writes.
            synchronized(b.this) {
                if(this.clear) {
                    values.clear();
                    this.clear = false;
                }
                for(Map.Entry<String, Object> change : this.changes.entrySet()) {
                    if(change.getValue() == null) {
                        values.remove(change.getKey());
                    } else {
                        values.put(change.getKey(), change.getValue());
                    }
                }
                // Pending changes are dropped before the write. If the write fails, commit returns
                // false but the changes stay applied in memory.
                this.changes.clear();
                try {
                    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                    try {
                        out.writeObject(values);
                    } finally {
                        out.close();
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }
}
