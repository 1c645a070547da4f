/*
 * Runs under Robolectric with external storage marked mounted, and checks how c keeps an "id"
 * value in two copies: the app's "prefs" shared preferences and a "prefs" store under the external
 * "cfg" directory, read through d. Each test sets up the copies, builds a fresh c, and asserts
 * which copy's value ends up in the other. A committed value is expected to come back after the
 * local copy is wiped. When both copies differ, the stored times decide which one wins.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentConfigTest {
    private Application app;
    private d external;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        external = new d(new File(Environment.getExternalStorageDirectory(), "cfg").getAbsolutePath());
    }

    private SharedPreferences local() {
        return app.getSharedPreferences("prefs", 0);
    }

    /** Both copies as another run left them: "t" or "t2" at time, "id" = value. */
    private void given(String timeKey, long localTime, String localId, long externalTime, String externalId) {
        local().edit().clear().putLong(timeKey, localTime).putString("id", localId).commit();
        // The directory is created before the external editor commits, so that there is a folder
        // for the external copy to be written into.
        new File(Environment.getExternalStorageDirectory(), "cfg").mkdirs();
        b.a editor = external.a("prefs", 0).a();
        editor.b();
        editor.a(timeKey, externalTime);
        editor.a("id", externalId);
        editor.commit();
    }

    @Test
    public void valueSurvivesTheLossOfTheLocalCopy() {
        c config = new c(app, "cfg", "prefs", false, false);
        config.putString("id", "v1");
        assertTrue(config.commit());
        assertEquals("v1", config.getString("id"));

        // Only the local copy is cleared here, so the new c can get "v1" back only from the
        // external copy.
        local().edit().clear().commit();
        c restored = new c(app, "cfg", "prefs", false, false);
        assertEquals("v1", restored.getString("id"));

        restored.remove("id");
        restored.commit();
        // Once the key is removed and committed, it is expected to be gone from both copies: c and
        // the external store give the "" default, and the local store gives null.
        assertEquals("", restored.getString("id"));
        assertEquals("", external.a("prefs", 0).getString("id", ""));
        assertNull(local().getString("id", null));
    }

    @Test
    public void newerTWinsAndInTimestampModeOlderT2Wins() {
        // External 200 is newer than local 100, so "external" is copied locally; at local 300 the
        // local value overwrites the external one.
        given("t", 100, "local", 200, "external");
        new c(app, "cfg", "prefs", false, false);
        assertEquals("external", local().getString("id", null));

        given("t", 300, "local", 200, "external");
        new c(app, "cfg", "prefs", false, false);
        assertEquals("local", external.a("prefs", 0).getString("id", null));

        // With the last flag true, the times are read from "t2" and the older one wins: local 100
        // beats external 200, and external 200 beats local 300.
        given("t2", 100, "local", 200, "external");
        new c(app, "cfg", "prefs", false, true);
        assertEquals("local", external.a("prefs", 0).getString("id", null));

        given("t2", 300, "local", 200, "external");
        new c(app, "cfg", "prefs", false, true);
        assertEquals("external", local().getString("id", null));
    }
}
