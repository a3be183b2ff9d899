/*
 * Checks CoreApplication as the manifest starts it. The app-shown flag becomes true while an
 * activity is started and false again once it stops. The push provider at pushUri returns the
 * push_id that was inserted through the app's content resolver.
 */
package com.talvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.torvenex.developtools.tools.ContactsPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreApplicationTest {

    @Test
    public void startsFromTheManifestMarksTheAppShownAndKeepsThePushId() {
        // Robolectric builds the manifest's application class, so the cast holds.
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        assertFalse(ContactsPreference.getAppIsShow(app));
        // Create and start are enough to turn the flag on; resume is not needed.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(ContactsPreference.getAppIsShow(app));
        screen.stop();
        assertFalse(ContactsPreference.getAppIsShow(app));

        ContentValues values = new ContentValues();
        values.put("push_id", "reg-1");
        values.put("push_type", "other");
        // Insert and query both go through the provider registered for pushUri, so this checks a
        // full round trip.
        app.getContentResolver().insert(CoreApplication.pushUri, values);
        try (Cursor cursor = app.getContentResolver().query(CoreApplication.pushUri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("reg-1", cursor.getString(cursor.getColumnIndex("push_id")));
        }
    }
}
