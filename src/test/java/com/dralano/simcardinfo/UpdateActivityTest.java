/*
 * Drives UpdateActivity's tap and back handling: the tap sends a market: VIEW intent for
 * DralaNoHelper.new_app_pkg and falls back to a toast when nothing can open it, and back leaves
 * the screen open.
 */
package com.dralano.simcardinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    @Test
    public void tapOpensStorePageOrToastsAndBackDoesNothing() {
        // Set before building so the tap's market link carries this package.
        DralaNoHelper.new_app_pkg = "com.example.newapp";
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals("This App is Closed , Please Download the following App to Continue.",
                ((TextView) update.findViewById(R.id.txt_sample)).getText().toString());

        update.findViewById(R.id.rel_click).performClick();
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.newapp", store.getDataString());

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent no
        // activity resolves, as on a device without a store, so the second tap reaches the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        update.findViewById(R.id.rel_click).performClick();
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());

        update.onBackPressed();
        assertFalse(update.isFinishing());
    }
}
