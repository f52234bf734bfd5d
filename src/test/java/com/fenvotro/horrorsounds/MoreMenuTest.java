/*
 * Checks the items of the more popup: the instructions and about dialogs, the share chooser, and
 * the premium purchase. Each test starts a fresh MainActivity after App.reset. Setting
 * OpenIabHelper.owned before the start decides whether the inventory holds the ads purchase, which
 * is what makes the app treat the user as premium.
 */
package com.fenvotro.horrorsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fenvotro.horrorsounds.activities.MainActivity;
import com.fenvotro.horrorsounds.manager.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    @Before
    public void setUp() throws Exception {
        App.reset();
    }

    /**
     * android.R.id.message is the TextView in which an AlertDialog shows its message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void instructionsShowAndCloseWithBack() {
        MainActivity main = App.start();
        App.menu(main, R.id.action_more, R.id.action_instructions);
        AlertDialog instructions = App.dialog();
        assertEquals("Instructions", message(instructions));
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(instructions.isShowing());
        // Closing the dialog also removes the fragment tagged instructionsDialog from the
        // activity's fragment manager.
        assertNull(main.getFragmentManager().findFragmentByTag("instructionsDialog"));
    }

    @Test
    public void aboutOpensTheWebPageOnAccept() {
        MainActivity main = App.start();
        App.menu(main, R.id.action_more, R.id.action_about);
        AlertDialog about = App.dialog();
        App.press(DialogInterface.BUTTON_POSITIVE);
        // Accepting starts an ACTION_VIEW intent. Only its action and host are checked, and the
        // dialog is expected to close.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("soundapp.example", web.getData().getHost());
        assertFalse(about.isShowing());
    }

    @Test
    public void shareOffersTheShareTextInAChooser() {
        MainActivity main = App.start();
        App.menu(main, R.id.action_more, R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, whose text must equal the
        // share string resource.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buyingPremiumWithoutAStoreFailsAndKeepsTheAds() {
        MainActivity main = App.start();
        App.menu(main, R.id.action_more, R.id.action_promo_code);
        // With the empty inventory from App.reset, the purchase fails. Premium stays off both in
        // the manager and in the appPremium preference.
        App.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The purchase did not go through", App.toast());
        assertFalse(SoundManager.getInstance().getPremium());
        assertFalse(main.getSharedPreferences("HorrorSoundsPref", Context.MODE_PRIVATE).getBoolean("appPremium", false));
    }

    @Test
    public void promoCodeForAPremiumUserSaysSo() {
        OpenIabHelper.owned = new Inventory(new Purchase("ads"));
        MainActivity main = App.start();
        App.menu(main, R.id.action_more, R.id.action_promo_code);
        // The idle lets the premium message dialog appear before it is read.
        App.idle();
        assertEquals("You are already a premium user",
                ((TextView) App.dialog().findViewById(R.id.text)).getText().toString());
    }
}
