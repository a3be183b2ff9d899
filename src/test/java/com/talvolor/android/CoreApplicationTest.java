package com.talvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class CoreApplicationTest {

    @Test
    public void startsFromTheManifestAndKeepsThePushId() {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        assertSame(app, CoreApplication.getInstance());
        assertSame(app, x.app());

        ContentValues values = new ContentValues();
        values.put("push_id", "reg-1");
        values.put("push_type", "other");
        app.getContentResolver().insert(CoreApplication.pushUri, values);
        try (Cursor cursor = app.getContentResolver().query(CoreApplication.pushUri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("reg-1", cursor.getString(cursor.getColumnIndex("push_id")));
        }
    }
}
