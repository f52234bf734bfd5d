/*
 * Runs the main screen of the sound player. It hands this activity to the sound, GUI, notification
 * and timer singletons, builds a three-page pager of sound fragments, and sets up a bottom bar
 * with a play/stop button, a volume seek bar and a mute button. Each action-bar menu choice opens
 * a dialog fragment whose listener callback comes back here. Call-state and system-settings
 * observers keep the mute button and seek bar in step with the device. Billing builds a fresh
 * OpenIabHelper for each request and disposes it after each inventory or purchase result. A
 * confirmed purchase stores flags in shared preferences and recreates the activity, so the ad-free
 * layout is loaded.
 */
package com.fenvotro.horrorsounds.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.dialog.CreditsDialogFragment;
import com.fenvotro.horrorsounds.dialog.InstructionsDialogFragment;
import com.fenvotro.horrorsounds.dialog.MessagesDialogFragment;
import com.fenvotro.horrorsounds.dialog.MixesDialogFragment;
import com.fenvotro.horrorsounds.dialog.PromoCodeDialogFragment;
import com.fenvotro.horrorsounds.dialog.SaveDialogFragment;
import com.fenvotro.horrorsounds.dialog.TimerDialogFragment;
import com.fenvotro.horrorsounds.dialog.TimerSettingsDialogFragment;
import com.fenvotro.horrorsounds.gui.FragmentAnimals;
import com.fenvotro.horrorsounds.gui.FragmentCreatures;
import com.fenvotro.horrorsounds.gui.FragmentMiscellaneous;
import com.fenvotro.horrorsounds.manager.ApplicationManager;
import com.fenvotro.horrorsounds.manager.GuiManager;
import com.fenvotro.horrorsounds.manager.InAppConfig;
import com.fenvotro.horrorsounds.manager.NotifyManager;
import com.fenvotro.horrorsounds.manager.SoundManager;
import com.fenvotro.horrorsounds.manager.TimerManager;
import com.fenvotro.horrorsounds.utils.MyFragmentPagerAdapter;
import com.fenvotro.horrorsounds.utils.TypefaceSpan;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.AmazonAppstore;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * Implements one listener interface per dialog fragment. Each callback finds its dialog again
 * through the fragment manager, using the same tag string that was passed to show(), so the tags
 * in the show and callback methods must stay identical.
 */
public class MainActivity extends ActionBarActivity implements TimerSettingsDialogFragment.TimerSettingsListener, TimerDialogFragment.TimerListener, MixesDialogFragment.MixesListener, SaveDialogFragment.SaveListener, CreditsDialogFragment.CreditsListener, InstructionsDialogFragment.InstructionsListener, PromoCodeDialogFragment.PromoListener {

    //NA: Managers
    private SoundManager sM;
    /**
     * Receives this activity in loadInstances and the two bottom-bar image buttons in loadLayout,
     * so it can swap their icons through setImageMediaController and setImageVolumeController.
     */
    private GuiManager gM;
    /**
     * Builds the background notification in onBackPressed while sounds keep playing.
     */
    private NotifyManager nM;
    /**
     * Holds the timer state that the timer menu checks with isB_timer; onBackPressed and finishApp
     * read it, and finishApp cancels a running timer.
     */
    private TimerManager tM;

    //NA: In-App
    private OpenIabHelper billingHelper;

    //NA: Layout Objects
    private ViewPager pager = null;
    /**
     * Holds the three sound fragments in the order they are added in loadLayout, which is also the
     * page order of the pager.
     */
    private MyFragmentPagerAdapter adapter;
    /**
     * Range runs from zero to the device maximum of STREAM_MUSIC. It mirrors the real stream
     * volume while sound is enabled, and only the stored f_volume value while muted.
     */
    private SeekBar volumeSeekBar;
    /**
     * The play/stop button and the mute button; both are handed to the GUI manager right after
     * being found.
     */
    private ImageButton imgMediaController,imgVolumeController;

    //NA: Volume receiver
    private ContentObserver mVolumeObserver;
    /**
     * Kept as a field so onDestroy can unregister this exact listener with LISTEN_NONE.
     */
    private PhoneStateListener phoneStateListener;

    //NA: Dialogs
    private InstructionsDialogFragment instructionsDialog;
    /**
     * Each show method overwrites these fields with a new fragment; the callbacks never read them
     * back and look the dialogs up by tag instead.
     */
    private TimerDialogFragment timerDialog;
    private TimerSettingsDialogFragment timerSettingsDialog;
    private SaveDialogFragment saveDialog;
    private MixesDialogFragment mixesDialog;
    private MessagesDialogFragment messageDialog;
    private CreditsDialogFragment creditsDialog;
    private PromoCodeDialogFragment promoDialog;

    //NA: Preferences
    private SharedPreferences pref;

    //NA: Ads
    private AdView mAdView;
    /**
     * Stays null on premium, because the ad block in loadLayout is skipped; displayInterstitial
     * relies on that null check.
     */
    private InterstitialAd interstitial;
    /**
     * One request object is shared by the banner and the interstitial.
     */
    private AdRequest adRequest;
    /**
     * Becomes true once the interstitial has been shown, so the next back press that is not
     * sending sounds to the background calls finishApp directly.
     */
    private boolean showed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Naturing", "Main:create");

        // Order matters: loadLayout reads premium, play and volume state from sM and hands views
        // to gM, so the managers must be loaded first; loadObservers comes last because its volume
        // observer writes into volumeSeekBar.
        loadInstances();
        loadLayout();
        loadObservers();

    }

    /**
     * Chooses the layout from the premium flag. Only the non-premium layout holds the ad view, so
     * on premium mAdView and interstitial stay null. After that it builds the pager and wires the
     * three bottom-bar controls to the sound and GUI managers.
     */
    private void loadLayout() {


        //NA: Actualizamos la activity
        if(sM.getPremium())
            setContentView(R.layout.layout_main_activity_noads);
        else
            setContentView(R.layout.layout_main_activity);

        //NA: Font del action bar
        SpannableString s = new SpannableString("Horror Sounds");
        // Applies the custom typeface to the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(getApplicationContext(), "horror.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //NA: Tamaño del action bar segun la orientacion
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait draws the title at 0.7 of its normal size, so a title drawn at 20 units
            // becomes 14; landscape keeps the factor 1.0.
            s.setSpan(new RelativeSizeSpan(0.7f), 0, s.length(), 0);
        } else {
            s.setSpan(new RelativeSizeSpan(1.0f), 0, s.length(), 0);
        }

        getSupportActionBar().setTitle(s);

        //NA: AdMob
        if(!sM.getPremium()){
            mAdView = (AdView) findViewById(R.id.adView);

            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            // Closing the interstitial ends the app, because displayInterstitial is only called
            // from the back button on the way out.
            interstitial.setAdListener(new AdListener() {
                                           @Override
                                           public void onAdOpened() {
                                               // Opening the ad only calls the superclass; nothing
                                               // else happens here.
                                               super.onAdOpened();
                                           }
                                           @Override
                                           public void onAdClosed() {
                                               super.onAdClosed();
                                               finishApp();
                                           }
                                       }
            );

            // Reset on every layout load, including the one after recreate(), so each fresh screen
            // can show the interstitial once.
            showed = false;

            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // Both ads load asynchronously; displayInterstitial checks isLoaded() before showing,
            // so a back press before the load finishes just closes the app.
            interstitial.loadAd(adRequest);
        }


        //NA: Parte superior de la gui
        pager = (ViewPager)this.findViewById(R.id.pager);

        //NA: Preparamos los fragments
        adapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager());
        // Page 0 is creatures, page 1 is animals and page 2 is miscellaneous; reordering these
        // calls reorders the tabs.
        adapter.addFragment(FragmentCreatures.getInstance());
        adapter.addFragment(FragmentAnimals.getInstance());
        adapter.addFragment(FragmentMiscellaneous.getInstance());

        //NA: Los que no se muestran ahora se mantienen en memoria
        pager.setOffscreenPageLimit(2);

        // With three pages and an offscreen limit of 2, all fragments stay alive whichever page is
        // visible, so their state survives swiping.
        pager.setAdapter(adapter);


        //NA: ------------------------------PARTE INFERIOR DE LA GUI-----------------------

        //NA: Controlador central para todo
        imgMediaController = (ImageButton)findViewById(R.id.media_controller);
        // The icon state argument is the inverse of the play flag: when getPlayButton() is true
        // the button gets false, the same pairing the click handler uses when it sets img_pause
        // and starts the sounds.
        gM.setImgMediaController(imgMediaController); //NA: Pasamos por referencia al GUI Manager
        if (sM.getPlayButton())
            gM.setImageMediaController(false);
        else
            gM.setImageMediaController(true);

        //NA:Este listener manejara el stop all avanzado
        imgMediaController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getPlayButton() true means sounds are running, so the tap stops them; otherwise
                // it starts them. The Play and Pause labels name the icon that results.
                if(sM.getPlayButton()) { //NA: Play

                    //NA: Objetos como sonidos y cronos
                    gM.setImageMediaController(true);
                    // The icon is switched before the sounds are stopped, so the button already
                    // shows the new state while the sound manager works.
                    sM.stopSounds();

                } else { //NA: Pause

                    // Sets the pause image directly and then again through the GUI manager, so
                    // both paths end on the same icon.
                    imgMediaController.setImageResource(R.drawable.img_pause);
                    gM.setImageMediaController(false);
                    sM.playSounds();

                }

            }
        });

        //NA: Es el encargado de cambiar el volumen del dispositivo cuando user lo configure
        volumeSeekBar = (SeekBar)findViewById(R.id.seekBar);
        //NA: Configuramos el seekbar del volumen
        volumeSeekBar.setMax(sM.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        //NA: Restore de volumen
        volumeSeekBar.setProgress(sM.getF_volume());

        //NA: Este listener manejara la subida y bajada de volumen
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Touch start and stop are ignored; all work happens in onProgressChanged.
            @Override public void onStopTrackingTouch(SeekBar arg0) {}
            @Override public void onStartTrackingTouch(SeekBar arg0) {}


            // Runs for user drags and also for setProgress calls from the volume observer. When
            // sound is enabled it writes the device STREAM_MUSIC volume with flags 0, so no system
            // volume panel appears. When muted it only stores the value. Example: with maximum 15,
            // dragging to 7 while muted sets f_volume to 7 and leaves the device volume unchanged.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

                if(sM.isB_volumen()){//NA: Cambiamos el valor real
                    sM.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                }else{ //NA: Solo actualizamos la variable para recuperarla cuando se necesite
                    sM.setF_volume(progress);
                }
            }

        });

        //NA: El botón para habilitar o deshabilitar el volumen del dispositivo en general
        imgVolumeController =  (ImageButton)findViewById(R.id.volume_controller);

        // isB_volumen() true means sound is audible, which shows the enabled volume icon.
        gM.setImgVolumeController(imgVolumeController); //NA: Pasamos por referencia al GUI Manager
        if (sM.isB_volumen())
            gM.setImageVolumeController(true);
        else
            gM.setImageVolumeController(false);

        // Toggles between audible and muted. The icon argument is always the opposite of the value
        // passed to muteSounds, so the icon shows the state after the tap.
        imgVolumeController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Retrieve the value of the option
                //True: Enabled
                //False: Disabled
                if(sM.isB_volumen()) {
                    // Audible before the tap: show the muted icon, then mute.
                    gM.setImageVolumeController(false);
                    sM.muteSounds(true);
                }else {
                    // Muted before the tap: show the enabled icon, then unmute.
                    gM.setImageVolumeController(true);
                    sM.muteSounds(false);
                }
            }
        });

    }

    /**
     * Gets each singleton and gives the GUI, notify and timer managers a reference to this
     * activity; finishApp clears all four instances, so a later onCreate gets fresh ones.
     */
    private void loadInstances() {

        //NA: Cargamos el Sound Manager
        sM = SoundManager.getInstance();

        //NA: Cargamos el GUI Manager
        gM = GuiManager.getInstance();
        // MainActivity.this is the activity itself, not the application context.
        gM.setmA(MainActivity.this);

        //NA: Cargamos el Notify Manager
        nM = NotifyManager.getInstance();
        nM.setmA(MainActivity.this);

        //NA: Cargamos el Timer Manager
        tM = TimerManager.getInstance();
        tM.setmA(MainActivity.this);

    }

    /**
     * Registers a call-state listener that mutes and restores playback around phone calls, and a
     * settings observer that mirrors hardware volume changes into the seek bar and mute button.
     */
    private void loadObservers() {

        //NA: Gestion de llamadas
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        // wasRinging carries state between callbacks. Incoming call: RINGING sets it and mutes if
        // sounds play audibly; answering gives OFFHOOK, which skips muting because wasRinging is
        // true; hanging up gives IDLE, which unmutes. Outgoing call: OFFHOOK arrives with
        // wasRinging false, so it mutes and sets the flag, and the following IDLE unmutes.
        phoneStateListener = new PhoneStateListener() {

            // Starts false so the first IDLE after registration never unmutes.
            boolean wasRinging = false;
            public void onCallStateChanged(int state, String incomingNumber) {

                Log.d("Naturing", "MainActivity::phone_status  | was ringing= " + wasRinging);

                switch (state) {

                    case TelephonyManager.CALL_STATE_IDLE:

                        //NA: Mostramos el icono de volumen
                        if(wasRinging && sM.getPlayButton() && sM.isAnySoundOn() && !sM.isB_volumen()) {
                            // Restores sound only when a call was in progress, the play state is
                            // on, at least one sound is selected and the sound is currently muted.
                            gM.setImageVolumeController(true);
                            sM.muteSounds(false);
                        }

                        // Cleared so a later IDLE with no call in between does not unmute again.
                        wasRinging = false;
                        break;

                    case TelephonyManager.CALL_STATE_RINGING:

                        // Set before the mute check, so it is true even when nothing was playing.
                        wasRinging = true;
                        //NA: Mutiamos los sonidos
                        if(sM.getPlayButton() && sM.isAnySoundOn() && sM.isB_volumen()) {
                            // Mutes only when sounds are playing and still audible, so a call
                            // never flips an already muted state.
                            gM.setImageVolumeController(false);
                            sM.muteSounds(true);
                        }

                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        //NA: Llamada saliente: mutiamos los sonidos
                        if(!wasRinging && sM.getPlayButton() && sM.isAnySoundOn() && sM.isB_volumen()) {
                            // The wasRinging test separates an outgoing call from answering an
                            // incoming one, which was already handled on RINGING.
                            gM.setImageVolumeController(false);
                            sM.muteSounds(true);
                        }

                        // Marks a call in progress so the following IDLE restores the sound.
                        wasRinging = true;
                        break;
                    default:
                        break;
                }
            }
        };

        // Only call-state changes are requested; onDestroy removes the listener again.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //NA: Gestion de volumen
        //NA: Creamos el listener
        mVolumeObserver = new ContentObserver(new Handler()) {
            // Fires for any change under Settings.System.CONTENT_URI, including descendants, since
            // the observer is registered below with notifyForDescendants true.
            @Override public void onChange(boolean selfChange) {

                super.onChange(selfChange);
                // volumeSeekBar is null until loadLayout has run, and the audio manager is checked
                // too before it is read.
                if (volumeSeekBar != null && sM.getAudioManager() != null) {

                    int streamVolume = sM.getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                    // A stream volume of zero is not mirrored, so the bar keeps its last position
                    // and the mute state is left alone. Example: raising the device volume to 5
                    // with the hardware keys while muted moves the bar to 5, shows the enabled
                    // icon and sets the volume flag true. setProgress then triggers
                    // onProgressChanged, which writes the same value back to the stream.
                    if(streamVolume > 0) {
                        volumeSeekBar.setProgress(streamVolume);
                        if(!sM.isB_volumen()) { //NA:Boton de mute
                            gM.setImageVolumeController(true);
                            sM.setB_volumen(true);
                        }
                    }
                }
            }
        };

        //NA: Registramos el contentobserver
        ApplicationManager.getAppContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mVolumeObserver);

    }


//----------------------------------------------------------------------------------------------------------------------//
    //NA: Menu de MainActivity
//----------------------------------------------------------------------------------------------------------------------//
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Three action items open popup menus anchored to their own action-bar views; any other item,
     * such as Home, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean response;

        int id = item.getItemId();

        if(id == R.id.action_more) {

            showMoreMenu();

            response = true;

        } else if(id == R.id.action_save) {

            showMixesMenu();

            response = true;

        } else if(id == R.id.action_timer) {

            showTimerMenu();

            response = true;

        } else {
            // Unhandled items keep the superclass result, so the return value reports whether the
            // item was consumed.
            response = super.onOptionsItemSelected(item);
        }

        return response;
    }

    /**
     * Anchors a popup to the action-bar view of the "more" item; that view only exists once the
     * options menu has been inflated, which holds here because the call comes from a menu
     * selection.
     */
    private void showMoreMenu() {

        View vItem = findViewById(R.id.action_more);
        PopupMenu popupMenuMore = new PopupMenu(this, vItem);

        // The popup uses its own inflater and menu, separate from the action-bar menu.
        popupMenuMore.getMenuInflater().inflate(R.menu.menu_more, popupMenuMore.getMenu());
        popupMenuMore.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                if(id == R.id.action_instructions) {
                    showInstructions();
                } else if(id == R.id.action_about) {
                    showCredits();
                } else if(id == R.id.action_share) {
                    showShare();
                } else if(id == R.id.action_promo_code) {

                    // Promo codes are offered only to non-premium users; premium users get an info
                    // dialog instead.
                    if(!sM.getPremium())
                        showPromo();
                    else
                        showMessage("INFO", getString(R.string.promo_already));
                }

                // Every item counts as handled, including ids that match none of the branches.
                return true;
            }
        });
        popupMenuMore.show();
    }

    /**
     * Sends plain text through a chooser, so the user picks the target app every time.
     */
    private void showShare() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getString(R.string.share);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "NATURING");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // createChooser wraps the intent even when a default app for ACTION_SEND exists.
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

//----------------------------------------------------------------------------------------------------------------------//
    //NA: Instructions System
//----------------------------------------------------------------------------------------------------------------------//
    private void showInstructions() {

        //NA: Creamos el objeto de tipo DialogFragment
        instructionsDialog = new InstructionsDialogFragment();

        //NA: Llamamos al metodo show para mostrar el Dialog
        instructionsDialog.show(getSupportFragmentManager(), "instructionsDialog");

    }

    /**
     * Finds the dialog by the tag used in showInstructions, dismisses it and then removes the
     * fragment in a separate transaction.
     */
    public void onAcceptInstructions(){

        InstructionsDialogFragment iD = ((InstructionsDialogFragment) getSupportFragmentManager().findFragmentByTag("instructionsDialog"));
        iD.dismiss();
        // commit() is asynchronous; the removal happens on a later pass of the main loop.
        getSupportFragmentManager().beginTransaction().remove(iD).commit();

    }

//----------------------------------------------------------------------------------------------------------------------//
    //NA: Promo System
//----------------------------------------------------------------------------------------------------------------------//
    public void showPromo() {

        //NA: Creamos el objeto de tipo DialogFragment
        promoDialog = new PromoCodeDialogFragment();

        //NA: Llamamos al metodo show para mostrar el Dialog
        promoDialog.show(getSupportFragmentManager(), "promoDialog");
    }

    /**
     * After closing the promo dialog, starts billing with option 0, which launches the purchase
     * flow once setup succeeds.
     */
    public void onAcceptPromo(){

        PromoCodeDialogFragment pD = ((PromoCodeDialogFragment) getSupportFragmentManager().findFragmentByTag("promoDialog"));
        pD.dismiss();

        //NA: Iniciamos el servicio en modo compra
        startService(0);

    }

    /**
     * Dismisses and removes the promo dialog without starting billing.
     */
    public void onCancelPromo(){

        PromoCodeDialogFragment pD = ((PromoCodeDialogFragment) getSupportFragmentManager().findFragmentByTag("promoDialog"));
        pD.dismiss();
        getSupportFragmentManager().beginTransaction().remove(pD).commit();

    }

    //NA: Comprueba si hay conexion de red
    private boolean isNetworkAvailable() {
        // The application context is used, so the check does not depend on this activity.
        Context c = ApplicationManager.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which returns false; a network that exists but is not
        // connected also returns false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


//----------------------------------------------------------------------------------------------------------------------//
    //NA: About System
//----------------------------------------------------------------------------------------------------------------------//
    private void showCredits() {

        //NA: Creamos el objeto de tipo DialogFragment
        creditsDialog = new CreditsDialogFragment();

        //NA: Llamamos al metodo show para mostrar el Dialog
        creditsDialog.show(getSupportFragmentManager(), "creditsDialog");

    }

    /**
     * Opens the about page with ACTION_VIEW, so any app that handles the link may open it, then
     * closes the credits dialog.
     */
    @Override
    public void onAcceptCredits() {

        CreditsDialogFragment cD = ((CreditsDialogFragment) getSupportFragmentManager().findFragmentByTag("creditsDialog"));

        String url = "http://soundapp.example/About?mmskip=1";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Started before the dialog is dismissed; if no app handles ACTION_VIEW for the link,
        // startActivity throws and the dismissal below never runs.
        startActivity(i);

        cD.dismiss();
        getSupportFragmentManager().beginTransaction().remove(cD).commit();

    }

    /**
     * Closes the credits dialog without opening the link.
     */
    @Override
    public void onCancelCredits(){

        CreditsDialogFragment cD = ((CreditsDialogFragment) getSupportFragmentManager().findFragmentByTag("creditsDialog"));
        cD.dismiss();
        getSupportFragmentManager().beginTransaction().remove(cD).commit();

    }

//----------------------------------------------------------------------------------------------------------------------//
    //NA: Save/Load Mixes System
//----------------------------------------------------------------------------------------------------------------------//
    private void showMixesMenu() {

        // Same anchoring pattern as showMoreMenu, using the save action's view.
        View vItem = findViewById(R.id.action_save);
        PopupMenu popupMenuMixes = new PopupMenu(this, vItem);

        popupMenuMixes.getMenuInflater().inflate(R.menu.menu_mixes, popupMenuMixes.getMenu());
        popupMenuMixes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Every branch below first requires the sound manager to report a working
                // database; otherwise an error dialog is shown.
                int id = item.getItemId();

                //NA: Chequeo previo de si la BD funciona
                if(sM.isBd_active()) {

                    // Save needs at least one active sound; listen does not. Both fetch the saved
                    // mix names and open the mixes dialog, with true for save mode and false for
                    // listen mode.
                    if (id == R.id.save_mix) {

                        if(sM.isAnySoundOn()) //NA: Un sonido debe estar seleccionado

                        {
                            //NA: Pedimos la lista de sonido
                            List<String> l_sounds = sM.getListOfSoundsDB();
                            // A null list means the names could not be read, which is reported as
                            // an error instead of opening the dialog.
                            if(l_sounds != null) {
                                //NA: Mostramos el Dialog con la lista
                                showLoad(l_sounds, true);
                            } else  {
                                showMessage("ERROR", getString(R.string.list_not_loaded));
                            }
                        } else {
                            // No selected sound means there is nothing to save, so only a short
                            // toast appears.
                            Toast.makeText(MainActivity.this,
                                            getString(R.string.no_sound_selected),
                                            Toast.LENGTH_SHORT).show();
                        }

                    } else if(id == R.id.listen_mix) {
                        //NA: Pedimos la lista de sonido
                        List<String> l_sounds = sM.getListOfSoundsDB();
                        // Listen mode follows the same null handling as save mode.
                        if(l_sounds != null) {
                            //NA: Mostramos el Dialog con la lista
                            showLoad(l_sounds, false);
                        } else {
                            showMessage("ERROR", getString(R.string.list_not_loaded));
                        }

                    }

                } else {
                    showMessage("ERROR", getString(R.string.db_error));
                }

                // The click is consumed whatever branch ran.
                return true;
            }
        });
        popupMenuMixes.show();
    }

    /**
     * Called from the mixes dialog. option false plays the mix named on the button, and true opens
     * the save dialog for slot id with the button's current text. A button whose text equals
     * empty_txt is an empty slot and only shows a toast. Both paths dismiss the mixes dialog at
     * the end.
     */
    public void onButton(boolean option, String mix, Button btn, String empty_txt, int id){

        MixesDialogFragment mD = ((MixesDialogFragment)getSupportFragmentManager().findFragmentByTag("mixesDialog"));

        if(!option) { //NA: Play

            // Compares the visible button text with the empty-slot label passed in by the dialog,
            // so both must come from the same string.
            if(!(btn.getText().toString().equals(empty_txt))) {

                //NA: Paramos el mix anterior
                if(sM.isAnySoundOn()) {
                    // The active list is read before releaseSounds runs, so the icons of the
                    // previous mix can be cleared first.
                    gM.removeActualSelection(sM.getListOfActiveSounds());
                }
                sM.releaseSounds();

                // playMix loads the named mix and its result tells the GUI manager which icons to
                // mark as on.
                gM.changeIconStatus(sM.playMix(mix));
                imgMediaController.setImageResource(R.drawable.img_pause);
                // The pause image is set before playSounds, matching the play branch of the media
                // button.
                sM.playSounds();

            } else {
                Toast.makeText(MainActivity.this,
                                getString(R.string.empty_mix),
                                Toast.LENGTH_SHORT).show();
            }

        } else { //NA: Edit

            //NA: Preparamos el Dialog Save y mostramos
            showSave(id, btn.getText().toString());
        }

        // Runs after either branch, so the mixes dialog closes even when the slot was empty.
        mD.dismiss();
    }

    /**
     * Passes the mix names and the mode flag to the mixes dialog as arguments; the cast requires
     * the list to really be an ArrayList, otherwise it throws ClassCastException.
     */
    private void showLoad(List<String> l_sounds, boolean option) {

        //NA: Creamos el objeto de tipo DialogFragment
        mixesDialog = new MixesDialogFragment();

        //NA: Creamos el objeto de tipo Bundle y metemos datos
        Bundle args = new Bundle();
        args.putStringArrayList("sounds", (ArrayList<String>)l_sounds);
        args.putBoolean("option", option);

        // Arguments must be set before show() so the fragment can read them when it is created.
        mixesDialog.setArguments(args);

        //NA: Llamamos al metodo show para mostrar el Dialog
        mixesDialog.show(getSupportFragmentManager(), "mixesDialog");
    }

    /**
     * Passes the slot id and the current mix name so the save dialog can update that slot.
     */
    public void showSave(int id, String mix) {

        //NA: Creamos el objeto de tipo DialogFragment
        saveDialog = new SaveDialogFragment();

        //NA: Creamos el objeto de tipo Bundle y metemos datos
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("mix", mix);

        saveDialog.setArguments(args);

        //NA: Llamamos al metodo show para mostrar el Dialog
        saveDialog.show(getSupportFragmentManager(), "saveDialog");
    }

    /**
     * Accepts names of 1 to 15 characters. A 16-character or empty name only writes an error into
     * the dialog's text view and keeps it open. A name such as Night, 5 characters, is written
     * with updateDatabase(id, mix, text), and the dialog closes whether or not the write
     * succeeded.
     */
    public void onAcceptSave(String text,int id, String mix, TextView error_text) {

        SaveDialogFragment sD = ((SaveDialogFragment) getSupportFragmentManager().findFragmentByTag("saveDialog"));

        if((text.length() > 15) || (text.length() == 0)) {

            error_text.setText(getString(R.string.error_text));

        } else {

            // A false result from updateDatabase shows an error dialog instead of the saved toast.
            if (sM.updateDatabase(id, mix, text))
                Toast.makeText(MainActivity.this, "'" + text + "' " + getString(R.string.saved),
                                Toast.LENGTH_SHORT).show();
            else
                showMessage("ERROR", getString(R.string.not_saved));

            sD.dismiss();
            getSupportFragmentManager().beginTransaction().remove(sD).commit();

        }
    }

    /**
     * Closes the save dialog without writing anything.
     */
    public void onCancelSave() {

        SaveDialogFragment sD = ((SaveDialogFragment)getSupportFragmentManager().findFragmentByTag("saveDialog"));
        sD.dismiss();
        getSupportFragmentManager().beginTransaction().remove(sD).commit();

    }


//----------------------------------------------------------------------------------------------------------------------//
    //NA: Timer System
//----------------------------------------------------------------------------------------------------------------------//
    private void showTimerMenu() {

        // Same popup pattern, anchored to the timer action's view.
        View vItem = findViewById(R.id.action_timer);
        PopupMenu popupMenuTimer = new PopupMenu(this, vItem);

        popupMenuTimer.getMenuInflater().inflate(R.menu.menu_timer, popupMenuTimer.getMenu());
        popupMenuTimer.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                if(id == R.id.show_timer) {

                    // The running-timer view is offered only while a timer is active; otherwise a
                    // toast explains why nothing opens.
                    if (!tM.isB_timer()) {
                        Toast.makeText(MainActivity.this,
                                        getString(R.string.no_timer_started),
                                        Toast.LENGTH_SHORT).show();
                    }else {
                        showTimer();
                    }

                } else if(id == R.id.set_timer) {

                    showTimerSettings();

                }

                return true;
            }
        });
        popupMenuTimer.show();

    }

    /**
     * Uses the tag timerShow, which onAcceptTimer uses to find this dialog.
     */
    private void showTimer() {

        //NA: Creamos el objeto de tipo DialogFragment
        timerDialog = new TimerDialogFragment();

        //NA: Llamamos al metodo show para mostrar el Dialog
        timerDialog.show(getSupportFragmentManager(), "timerShow");

    }

    @Override
    public void onAcceptTimer() {

        // Clears the timer's show flag before the dialog is closed.
        TimerManager.getInstance().setTimerShow(false);
        TimerDialogFragment tD = ((TimerDialogFragment)getSupportFragmentManager().findFragmentByTag("timerShow"));
        tD.dismiss();
        getSupportFragmentManager().beginTransaction().remove(tD).commit();

    }

    @Override
    public void onStopTimer() {

        // With no active timer a toast appears and the settings dialog stays open; otherwise the
        // timer is cancelled and the dialog is closed.
        if(!tM.isB_timer()) {
            Toast.makeText(MainActivity.this,
                            getString(R.string.no_timer_started),
                            Toast.LENGTH_SHORT).show();
        }else {

            tM.cancelTimer();
            Toast.makeText(MainActivity.this,
                            getString(R.string.timer_stopped),
                            Toast.LENGTH_SHORT).show();

            // Looks up the settings dialog because this callback comes from it, not from the timer
            // display dialog.
            TimerSettingsDialogFragment tD = (TimerSettingsDialogFragment) getSupportFragmentManager().findFragmentByTag("timerSettings");
            tD.dismiss();
            getSupportFragmentManager().beginTransaction().remove(tD).commit();
        }

    }

    private void showTimerSettings() {

        //NA: Creamos el objeto de tipo DialogFragment
        timerSettingsDialog = new TimerSettingsDialogFragment();

        //NA: Llamamos al metodo show para mostrar el Dialog
        timerSettingsDialog.show(getSupportFragmentManager(), "timerSettings");

    }

    @Override
    public void onStartTimer(int h, int m) {

        // The two values are added and passed on as they are. A sum of zero, as with h=0 and m=0,
        // keeps the dialog open and shows a toast.
        long milliseconds = h+m;
        if (milliseconds==0) {
            Toast.makeText(MainActivity.this, getString(R.string.no_timer_selected), Toast.LENGTH_SHORT).show();
        } else {

            // The timer is started before the settings dialog is looked up and closed.
            tM.startTimer(milliseconds);
            TimerSettingsDialogFragment tD = ((TimerSettingsDialogFragment)getSupportFragmentManager().findFragmentByTag("timerSettings"));
            tD.dismiss();
            getSupportFragmentManager().beginTransaction().remove(tD).commit();

        }

    }

    /**
     * Closes the timer settings dialog without changing the timer.
     */
    @Override
    public void onBackTimer() {

        TimerSettingsDialogFragment tD = ((TimerSettingsDialogFragment)getSupportFragmentManager().findFragmentByTag("timerSettings"));
        tD.dismiss();
        getSupportFragmentManager().beginTransaction().remove(tD).commit();

    }

//----------------------------------------------------------------------------------------------------------------------//
    //NA: Message System
//----------------------------------------------------------------------------------------------------------------------//
    public void showMessage(final String title, final String message){

        // Showing is posted to the calling thread's looper, so the dialog is created on a later
        // loop pass instead of inside the caller's callback; the calling thread must have a
        // looper.
        new Handler().post(new Runnable() {
            public void run() {

                //NA: Creamos el objeto de tipo DialogFragment
                messageDialog = new MessagesDialogFragment();

                //NA: Creamos el objeto de tipo Bundle y metemos datos
                Bundle args = new Bundle();
                // The message dialog reads its title and text from these argument keys.
                args.putString("title", title);
                args.putString("message", message);
                messageDialog.setArguments(args);

                //NA: Llamamos al metodo show para mostrar el Dialog
                messageDialog.show(getSupportFragmentManager(), "messageDialog");
            }
        });
    }


//----------------------------------------------------------------------------------------------------------------------//
    //NA: In-App System
//----------------------------------------------------------------------------------------------------------------------//
    public void startService(final int option){

        // A new helper is built on every call. Once setup succeeds, option 0 starts the purchase
        // and any other value queries the inventory.
        OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
                .setStoreSearchStrategy(0)
                .setVerifyMode(0);

            // Store keys come from the shared InAppConfig map.
            builder.addStoreKeys(InAppConfig.STORE_KEYS_MAP);

        // Built with the application context, not the activity; the activity is passed later to
        // launchPurchaseFlow.
        billingHelper = new OpenIabHelper(ApplicationManager.getAppContext(), builder.build());

        Log.d("Naturing", "MainActivity::startService | start setup");

        // Setup is asynchronous; purchase or query only starts inside this callback.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                Log.d("Naturing", "    -> setup finished");
                // A failed setup is only logged, and neither listener runs.
                if (result.isSuccess()) {

                    //NA: Comprobamos si es buy o check en esta instancia
                    if(option==0) {
                        // The SKU ads is the premium item that both listeners check for.
                        purchasePremium("ads");
                    } else { //NA: Check
                        //NA: Llamamos a la instacia y pedimos el inventario
                        billingHelper.queryInventoryAsync(mInventoryListener);
                    }

                } else {
                    Log.d("Naturing", "    *Problem setting up: " + result);
                }
            }
        });

    }


    /**
     * Needs a billingHelper whose setup has finished. The result returns through onActivityResult
     * with request code 123, which hands it back to the helper.
     */
    public void purchasePremium(final String sku) {

        Log.d("Naturing", "MainActivity::purchaseItem");

        billingHelper.launchPurchaseFlow(this, sku, 123, mPurchaseFinishedListener, "lll");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Logs every result, whether or not billing handles it.
        Log.i("Naturing", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The billing helper gets the first chance; only results it does not claim go to the
        // superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i("Naturing", "onActivityResult handled by IABUtil.");
        }

    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Failure turns premium off. Success marks the user as checked and grants premium when a
        // purchase of ads is found. Both paths dispose the helper at the end.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            Log.d("Naturing", "BillingManager::QueryInventoryFinished | finished");

            // A failed query forces the in-memory premium flag to false and shows a billing error
            // toast.
            if (result.isFailure()) {

                SoundManager.getInstance().setPremium(false);
                Log.d("Naturing", "MainActivity::QueryInventoryFinished | FAILED: " + result.getMessage());

                Toast.makeText(MainActivity.this,getString(R.string.bill_error),Toast.LENGTH_SHORT).show();

            } else {

                Log.d("Naturing", "BillingManager::QueryInventoryFinished | OK");

                // A null purchase means the ads item is not owned.
                Purchase premiumPurchase = inv.getPurchase("ads");
                // Set on any successful query, whatever the result for the premium item.
                SoundManager.getInstance().setB_userCheck(true);

                if(premiumPurchase != null) { //NA: Tiene el premium

                    Log.d("Naturing", "         *checkPremium() -> PREMIUM YES");

                    //NA: Activamos el premium
                    promotePremium();
                    //NA: Si no tiene las clases de amazon...
                    if(!AmazonAppstore.hasAmazonClasses()){
                        // Whether a dialog or a toast is shown depends on the library's check for
                        // its store classes; the message text is the same.
                        showMessage("INFO",getString(R.string.chk_premium_yes));
                    } else {
                        Toast.makeText(MainActivity.this,getString(R.string.chk_premium_yes),Toast.LENGTH_SHORT).show();

                    }

                } else {

                    Log.d("Naturing", "         *checkPremium() -> PREMIUM NO");

                    if(!AmazonAppstore.hasAmazonClasses()){
                        // Same dialog-or-toast choice, with the not-premium message.
                        showMessage("INFO",getString(R.string.chk_premium_no));
                    }else {
                        Toast.makeText(MainActivity.this,getString(R.string.chk_premium_no),Toast.LENGTH_SHORT).show();

                    }

                }

            }

            // Runs on both the failure and success paths, so each query uses its helper only once.
            disposeBillingHelper();
        }

    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Grants premium only for a successful purchase whose SKU is ads; a failure shows a toast.
        // The helper is disposed in both cases.
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            Log.d("Naturing", "MainActivity::onTabPurchaseFinished | result: " + result.isFailure());

            if (result.isFailure()) {

                Toast.makeText(MainActivity.this,getString(R.string.premium_buy_nok),Toast.LENGTH_SHORT).show();

                Log.d("Naturing","   -> buyNOK ");

            } else {

                // Any other SKU is ignored, and the helper is still disposed below.
                if ("ads".equals(info.getSku())) {

                    promotePremium();
                    //NA: Si no tiene las clases de amazon...
                    if(!AmazonAppstore.hasAmazonClasses()){
                        showMessage("INFO",getString(R.string.premium_buy_ok));
                    } else {
                        Toast.makeText(MainActivity.this,getString(R.string.premium_buy_ok),Toast.LENGTH_SHORT).show();

                    }
                    Log.d("Naturing", "   -> buyOK ");
                }

            }

            // Disposed after every purchase result, so the next startService builds a fresh
            // helper.
            disposeBillingHelper();
        }
    };

    //NA: Liberamos el helper de compras
    private void disposeBillingHelper() {

        // The null check allows repeated calls.
        if (billingHelper != null) billingHelper.dispose();

        // Cleared so nothing touches the disposed helper; startService assigns a new one.
        billingHelper = null;

        // Resets the requested orientation to follow the sensor once billing is finished.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //NA: Orientacion segun el sensor

    }


    /**
     * Sets the in-memory premium flag, stores the premium and checked flags, and recreates the
     * activity so onCreate runs again and loadLayout picks the ad-free layout.
     */
    public void promotePremium(){

        sM.setPremium(true);

        //NA: Iniciamos el SharedPreferences
        pref = ApplicationManager.getAppContext().getSharedPreferences("HorrorSoundsPref", 0);

        //NA: Escribimos info en premium, quitamos popup e iniciamos
        SharedPreferences.Editor editor = pref.edit();

        // Mode 0 in the call above is MODE_PRIVATE, so the file belongs to this app only.
        editor.putBoolean("appPremium",true);
        editor.putBoolean("checkPremium",true);
        // commit() writes synchronously before recreate() runs; its boolean result is not checked.
        editor.commit();

        //NA: Cargamos de nuevo la actividad
        recreate();

    }


    /**
     * Unregisters the call listener and the volume observer so neither calls into a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
         //NA: Quitamos los observers de esta activity
         ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
         ApplicationManager.getAppContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
         super.onDestroy();
    }

//----------------------------------------------------------------------------------------------------------------------//
    //NA: Activity system
//----------------------------------------------------------------------------------------------------------------------//
    @Override
    public void onResume(){
        // Returning to the activity clears the timer manager's notification flag, which
        // onBackPressed sets.
        super.onResume();

        //NA: Le indicamos que quitamos el notify
        tM.setNotification(false);

    }

    /**
     * Back has three outcomes. If sounds are playing, a notification is created, the flag is set
     * and the task moves to the background while sounds continue. If not and no interstitial has
     * been shown, one is attempted. Otherwise the app is torn down.
     */
    @Override
    public void onBackPressed() {


        //NA: Comprobamos si tenemos algo sonando
        if(sM.getPlayButton() && sM.isAnySoundOn()) {
            //NA: Creamos una notificacion para pararlo
            nM.createNotification(tM.isB_timer(), sM.isB_volumen());
            //NA: Le indicamos que tenemos un notify
            tM.setNotification(true);
            //automatically send to the background
            moveTaskToBack(true);
        } else if (!showed) {
            // If the interstitial shows, closing it calls finishApp through its listener.
            displayInterstitial();
        } else {
            finishApp();
        }


    }

    /**
     * A null interstitial on premium, or one still loading, goes straight to finishApp; otherwise
     * it shows, and its close listener finishes the app later.
     */
    public void displayInterstitial() {
        //NA: En premium no hay interstitial
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            // Set only after show(), so a failed load never blocks a later attempt.
            showed = true;
        }
        else {
            finishApp();
        }
    }

    /**
     * Cancels any running timer, releases all sounds, clears the four singletons, unregisters the
     * volume observer and finishes the activity. The next launch therefore starts with new manager
     * instances.
     */
    public void finishApp() {

        //NA: Liberamos todos los objetos
        if(tM.isB_timer())
            tM.cancelTimer();

        // Runs on the current sound instance before clearInstance drops it.
        SoundManager.getInstance().releaseSounds();

        //Cerramos todos los objetos
        NotifyManager.clearInstance();
        // The GUI manager still holds this activity and its buttons until this clear.
        GuiManager.clearInstance();
        // Cleared after releaseSounds so the released instance is the one dropped.
        SoundManager.clearInstance();
        TimerManager.clearInstance();

        //NA: Unregister Observers
        //NA: Borramos el ContentObserver
        ApplicationManager.getAppContext().getContentResolver().unregisterContentObserver(mVolumeObserver);

        //NA: Cerramos la app
        finish();
    }


}
