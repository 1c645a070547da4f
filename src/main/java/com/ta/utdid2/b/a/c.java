/*
 * Keeps string values in two places at once: the app-private SharedPreferences named prefsName,
 * and a b object obtained from a d built on a directory under external storage. The constructor
 * picks the copy that wins, comparing the "t" values (last commit time) or, with timestampMode,
 * the "t2" values, and copies it over the other. putString and remove queue changes in both
 * editors, and nothing is saved until commit, which also stamps "t" and can open the external side
 * late. getString reads the local copy first.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.f;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class c {
    private String prefsName;
    private String externalName;
    private boolean persistent;
    private boolean externalReadable;
    private boolean externalWritable;
    private SharedPreferences localPrefs;
    private b externalPrefs;
    private SharedPreferences.Editor localEditor;
    private b.a externalEditor;
    private Context mContext;
    private d externalStore;
    /**
     * Selects "t2" reconciliation in the constructor and stops commit from writing "t".
     */
    private boolean timestampMode;

    public c(Context context, String externalName, String prefsName, boolean persistent, boolean timestampMode) {
        this.persistent = persistent;
        this.timestampMode = timestampMode;
        this.prefsName = prefsName;
        this.externalName = externalName;
        this.mContext = context;
        long externalTime = 0L;
        long localTime;
        // Without a context there are no local prefs, so localTime stays 0 and the external side
        // is never opened below.
        if(this.mContext != null) {
            this.localPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            localTime = this.localPrefs.getLong("t", 0L);
        } else {
            localTime = 0L;
        }

        String storageState = null;

        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only "mounted" allows writing and "mounted_ro" allows reading only; any other state, or
        // one f.a rejects, leaves the external side off.
        if(f.a(storageState)) {
            this.externalWritable = false;
            this.externalReadable = false;
        } else if(storageState.equals("mounted")) {
            this.externalWritable = true;
            this.externalReadable = true;
        } else if(storageState.equals("mounted_ro")) {
            this.externalReadable = true;
            this.externalWritable = false;
        } else {
            this.externalWritable = false;
            this.externalReadable = false;
        }

        // Needs readable or writable storage, a context, and an externalName that f.a does not
        // reject; otherwise externalTime stays 0.
        if((this.externalReadable || this.externalWritable) && this.mContext != null && !f.a(externalName)) {
            this.externalStore = this.openExternalStore(externalName);
            if(this.externalStore != null) {
                boolean externalOpened = true;
                try {
                    this.externalPrefs = this.externalStore.a(prefsName, 0);
                    externalTime = this.externalPrefs.getLong("t", 0L);
                } catch (Exception e) {
                    // If reading the external side throws, externalTime counts as 0 and nothing is
                    // copied in either direction.
                    externalTime = 0L;
                    externalOpened = false;
                }

                if(externalOpened) {
                    if(!timestampMode) {
                        // The store with the newer "t" (last commit time) overwrites the other one
                        try {
                            // Ties go to the local copy. Example: local t=500 and external t=300
                            // copies local over external, while 300 against 500 copies external
                            // over local. copyToExternal carries the local "t" entry along with
                            // the data.
                            if(localTime > externalTime) {
                                this.copyToExternal(this.localPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.a(prefsName, 0);
                            } else if(localTime < externalTime) {
                                this.copyFromExternal(this.externalPrefs, this.localPrefs);
                                this.localPrefs = this.mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                            } else if(localTime == externalTime) {
                                this.copyToExternal(this.localPrefs, this.externalPrefs);
                                this.externalPrefs = this.externalStore.a(prefsName, 0);
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Here the stores are reconciled by their "t2" values, the older one wins
                        boolean timesRead = true;
                        try {
                            // The "t2" values replace the "t" values read earlier; if either read
                            // throws, nothing is copied.
                            localTime = this.localPrefs.getLong("t2", 0L);
                        } catch (Exception e) {
                            timesRead = false;
                        }

                        if(timesRead) {
                            try {
                                externalTime = this.externalPrefs.getLong("t2", 0L);
                            } catch (Exception e) {
                                timesRead = false;
                            }
                        }

                        if(timesRead) {
                            try {
                                // The older nonzero "t2" wins, and 0 means never stamped. Example:
                                // local 100, external 200 copies local over external; local 0,
                                // external 200 copies external over local; equal values, including
                                // both 0, copy local over external.
                                if(localTime < externalTime && localTime > 0L) {
                                    this.copyToExternal(this.localPrefs, this.externalPrefs);
                                    this.externalPrefs = this.externalStore.a(prefsName, 0);
                                } else if(localTime > externalTime && externalTime > 0L) {
                                    this.copyFromExternal(this.externalPrefs, this.localPrefs);
                                    this.localPrefs = this.mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                                } else if(localTime == 0L && externalTime > 0L) {
                                    this.copyFromExternal(this.externalPrefs, this.localPrefs);
                                    this.localPrefs = this.mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                                } else if(externalTime == 0L && localTime > 0L) {
                                    this.copyToExternal(this.localPrefs, this.externalPrefs);
                                    this.externalPrefs = this.externalStore.a(prefsName, 0);
                                } else if(localTime == externalTime) {
                                    this.copyToExternal(this.localPrefs, this.externalPrefs);
                                    this.externalPrefs = this.externalStore.a(prefsName, 0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        // Stamps "t2" with now on both sides when the times differ or both are 0. In timestampMode
        // it returns unless both are 0, so "t2" is set once and then kept: a fresh install gets
        // the same stamp on both sides, and the next construction finds them equal and writes
        // nothing.
        if(localTime != externalTime || localTime == 0L && externalTime == 0L) {
            long now = System.currentTimeMillis();
            if(this.timestampMode && (localTime != 0L || externalTime != 0L)) {
                return;
            }

            if(this.localPrefs != null) {
                SharedPreferences.Editor editor = this.localPrefs.edit();
                editor.putLong("t2", now);
                editor.commit();
            }

            try {
                // External exceptions are swallowed, so the local stamp can stand without a
                // matching external one.
                if(this.externalPrefs != null) {
                    b.a externalPrefsEditor = this.externalPrefs.a();
                    externalPrefsEditor.a("t2", now);
                    externalPrefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Also stores the new d in externalStore so commit can fetch from it later; returns null when
     * there is no directory.
     */
    private d openExternalStore(String dirName) {
        File dir = this.ensureExternalDir(dirName);
        if(dir != null) {
            this.externalStore = new d(dir.getAbsolutePath());
            return this.externalStore;
        } else {
            return null;
        }
    }

    /**
     * Returns the external storage root plus dirName, creating it when absent. The File is
     * returned whether or not mkdirs succeeds, and null comes back only when the platform gives no
     * root.
     */
    private File ensureExternalDir(String dirName) {
        File dir = Environment.getExternalStorageDirectory();
        if(dir != null) {
            dir = new File(String.format("%s%s%s", dir.getAbsolutePath(), File.separator, dirName));
            if(!dir.exists()) {
                dir.mkdirs();
            }

            return dir;
        } else {
            return null;
        }
    }

    /**
     * Writes each String, Integer, Long, Float and Boolean entry into the target's editor, and
     * other types such as string sets are skipped. editor.b() runs before any entry is written,
     * and a failing commit is ignored without telling the caller.
     */
    private void copyToExternal(SharedPreferences source, b target) {
        if(source != null && target != null) {
            b.a editor = target.a();
            if(editor != null) {
                editor.b();
                Map entries = source.getAll();
                Iterator iterator = entries.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    Object value = entry.getValue();
                    if(value instanceof String) {
                        editor.a(key, (String)value);
                    } else if(value instanceof Integer) {
                        editor.a(key, (Integer)value);
                    } else if(value instanceof Long) {
                        editor.a(key, (Long)value);
                    } else if(value instanceof Float) {
                        editor.a(key, (Float)value);
                    } else if(value instanceof Boolean) {
                        editor.a(key, (Boolean)value);
                    }
                }

                try {
                    editor.commit();
                } catch (Exception e) {
                }
            }

        }
    }

    /**
     * Clears the local prefs and refills them with the same five value types from the source, so
     * local keys missing from the source are dropped.
     */
    private void copyFromExternal(b source, SharedPreferences target) {
        if(source != null && target != null) {
            SharedPreferences.Editor editor = target.edit();
            if(editor != null) {
                editor.clear();
                Map entries = source.getAll();
                Iterator iterator = entries.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    Object value = entry.getValue();
                    if(value instanceof String) {
                        editor.putString(key, (String)value);
                    } else if(value instanceof Integer) {
                        editor.putInt(key, (Integer)value);
                    } else if(value instanceof Long) {
                        editor.putLong(key, (Long)value);
                    } else if(value instanceof Float) {
                        editor.putFloat(key, (Float)value);
                    } else if(value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean)value);
                    }
                }

                editor.commit();
            }

        }
    }

    /**
     * Returns externalPrefs.a_5(), or false without external prefs; a false result triggers a full
     * commit, saving whatever edits are pending.
     */
    private boolean syncExternal() {
        boolean synced = false;
        if(this.externalPrefs != null) {
            synced = this.externalPrefs.a_5();
            if(!synced) {
                this.commit();
            }
        }

        return synced;
    }

    /**
     * Editors are made once and reused across commits, the external one only if storage was
     * writable at construction. Each put or remove passes through here, so each may trigger the
     * commit in syncExternal.
     */
    private void prepareEditors() {
        if(this.localEditor == null && this.localPrefs != null) {
            this.localEditor = this.localPrefs.edit();
        }

        if(this.externalWritable && this.externalEditor == null && this.externalPrefs != null) {
            this.externalEditor = this.externalPrefs.a();
        }

        this.syncExternal();
    }

    public void putString(String key, String value) {
        // Keys that f.a rejects, and "t", are refused because commit writes "t" itself. The value
        // is only queued until commit.
        if(!f.a(key) && !key.equals("t")) {
            this.prepareEditors();
            if(this.localEditor != null) {
                this.localEditor.putString(key, value);
            }

            if(this.externalEditor != null) {
                this.externalEditor.a(key, value);
            }

        }
    }

    public void remove(String key) {
        // Same key rules as putString; the removal waits for commit on both sides.
        if(!f.a(key) && !key.equals("t")) {
            this.prepareEditors();
            if(this.localEditor != null) {
                this.localEditor.remove(key);
            }

            if(this.externalEditor != null) {
                this.externalEditor.a(key);
            }

        }
    }

    /**
     * Returns false when the local commit, or the external commit in the else branch, fails or
     * throws; the late-open path does not affect the result.
     */
    public boolean commit() {
        boolean success = true;
        long now = System.currentTimeMillis();
        if(this.localEditor != null) {
            if(!this.timestampMode && this.localPrefs != null) {
                this.localEditor.putLong("t", now);
            }

            if(!this.localEditor.commit()) {
                success = false;
            }
        }

        if(this.localPrefs != null && this.mContext != null) {
            this.localPrefs = this.mContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        }

        String storageState = null;

        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!f.a(storageState)) {
            if(storageState.equals("mounted")) {
                // External prefs are missing when the constructor could not open them. Now that
                // storage is mounted, they are opened, seeded from local (or copied into local in
                // timestampMode) and given an editor, so edits made before this point were queued
                // only locally.
                if(this.externalPrefs == null) {
                    d store = this.openExternalStore(this.externalName);
                    if(store != null) {
                        this.externalPrefs = store.a(this.prefsName, 0);
                        if(!this.timestampMode) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                        } else {
                            this.copyFromExternal(this.externalPrefs, this.localPrefs);
                        }

                        this.externalEditor = this.externalPrefs.a();
                    }
                } else {
                    try {
                        // Uses the same now as the local stamp, so a later constructor sees equal
                        // "t" values when both commits succeed.
                        if(this.externalEditor != null && !this.timestampMode) {
                            this.externalEditor.a("t", now);
                        }

                        if(this.externalEditor != null && !this.externalEditor.commit()) {
                            success = false;
                        }
                    } catch (Exception e) {
                        success = false;
                    }
                }
            }

            // && binds tighter than ||, so this runs when mounted, or when read-only with external
            // prefs present.
            if(storageState.equals("mounted") || storageState.equals("mounted_ro") && this.externalPrefs != null) {
                try {
                    if(this.externalStore != null) {
                        this.externalPrefs = this.externalStore.a(this.prefsName, 0);
                    }
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    /**
     * Runs syncExternal first, then returns the local value unless f.a rejects it, then the
     * external value, and "" when neither side has prefs.
     */
    public String getString(String key) {
        this.syncExternal();
        String value;
        if(this.localPrefs != null) {
            value = this.localPrefs.getString(key, "");
            if(!f.a(value)) {
                return value;
            }
        }

        return this.externalPrefs != null?this.externalPrefs.getString(key, ""):"";
    }
}
