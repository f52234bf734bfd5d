/*
 * Covers StartActivity's first-run setup and its two-second hand-off to MainActivity. App.reset
 * clears only the singletons, so preferences written in one part of a test are still read later in
 * the same test.
 */
package com.fenvotro.horrorsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.TextView;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.activities.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HorrorSoundsPref", Context.MODE_PRIVATE);
    }

    /** Runs the start screen for its 2 s and returns how many activities it started. */
    private static int startsOfMain(StartActivity start) {
        App.idle(2000);
        ShadowActivity shadow = shadowOf(start);
        int count = 0;
        // getNextStartedActivity removes one recorded intent per call, so draining the queue
        // counts every start, and a second start would show up.
        while (shadow.getNextStartedActivity() != null) {
            count++;
        }
        return count;
    }

    @Test
    public void firstStartCreatesTheMixesStoresTheFlagsAndOpensOneMainActivity() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals("Horror Sounds", ((TextView) start.findViewById(R.id.title)).getText().toString());

        assertEquals(1, startsOfMain(start));
        assertTrue(start.isFinishing());
        assertTrue(prefs().getBoolean("appConfigured", false));
        assertTrue(prefs().getBoolean("db", false));
        assertTrue(prefs().getBoolean("checkPremium", false));
        // The default passed is true, so this passes only if false was actually stored.
        assertFalse(prefs().getBoolean("appPremium", true));
        // The first run creates four rows named Empty mix 1 to 4, each with the text null in its
        // sounds column.
        try (Cursor mixes = start.openOrCreateDatabase("horrorsounds", Context.MODE_PRIVATE, null)
                .rawQuery("select name, sounds from Mixes order by id", null)) {
            assertEquals(4, mixes.getCount());
            for (int i = 1; i <= 4; i++) {
                mixes.moveToNext();
                assertEquals("Empty mix " + i, mixes.getString(0));
                assertEquals("null", mixes.getString(1));
            }
        }
    }

    @Test
    public void aRotationDuringTheTwoSecondsStillOpensOneMainActivity() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        App.idle(1000);
        // Recreating halfway through replaces the activity. startsOfMain then counts only the new
        // instance's starts, which must still be exactly one.
        start.recreate();
        assertEquals(1, startsOfMain(start.get()));
    }

    @Test
    public void aPurchaseMakesTheFirstStartPremiumAndALaterStartReadsItFromTheFlags() {
        // An ads purchase present at the first start stores appPremium as true.
        OpenIabHelper.owned = new Inventory(new Purchase("ads"));
        assertEquals(1, startsOfMain(Robolectric.buildActivity(StartActivity.class).setup().get()));
        assertTrue(prefs().getBoolean("appPremium", false));

        // With the store empty again, the second start has to take premium from the stored flag.
        // The main screen built next therefore has no ad view but still has the pager.
        OpenIabHelper.owned = new Inventory();
        assertEquals(1, startsOfMain(Robolectric.buildActivity(StartActivity.class).setup().get()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.findViewById(R.id.adView));
        assertNotNull(main.findViewById(R.id.pager));
    }
}
