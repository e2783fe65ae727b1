/*
 * The start: does Unity's part and no more. It starts an activity, sets
 * UnityPlayer.currentActivity and calls each plug-in as the game's scripts do, doing the user's
 * part where a command waits for one; the UnityPlayer stand-in prints every UnitySendMessage.
 * Not a test: Robolectric is the Android host here. Run with `mvn -q test-compile exec:exec`.
 */
package com.dravador.basketChampion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import kr.co.solvivel.admediaworktest.AdMWPlugin;
import kr.co.solvivel.caulyplugin.CaulyActivity;
import kr.co.solvivel.permissionplugin.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric's runner gives the Android classes below working behaviour on the JVM; without it
 * the activity, views and dialogs cannot run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGame
{
    private Activity activity;

    @Test
    public void play()
    {
        // setup drives create, start and resume, so the window and decor view exist before a
        // plug-in adds views or dialogs to them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the first plug-in call, since the plug-ins put their banner, dialogs and
        // native view on this activity.
        UnityPlayer.currentActivity = activity;

        AdMWPlugin admw = AdMWPlugin.instance();
        // The name passed to init prefixes every message, so the output reads AdMW.Method(...).
        admw.init("AdMW");
        admw.TestMethod("hello");
        // The banner loads hidden and answers BannerAdLoaded; ShowBanner then makes it visible.
        admw.SetupBanner("CAULY");
        admw.ShowBanner(true);
        admw.LoadInterstitialAd();
        admw.ShowInterstitialAd();
        closeInterstitial();
        admw.LoadNative();
        admw.ShowNative();
        TextView title = activity.getWindow().getDecorView().findViewById(R.id.title01);
        System.out.println("The native ad shows " + title.getText());
        activity.getWindow().getDecorView().findViewById(R.id.button01).performClick();
        admw.HideBanner();
        admw.DestroyApp();

        CaulyActivity cauly = CaulyActivity.instance();
        cauly.init("Cauly");
        cauly.TestMethod("test native ad");
        activity.getWindow().getDecorView().findViewById(id("nt_button01")).performClick();
        // false puts the banner at the bottom of the screen, true at the top.
        cauly.SetupBanner("CAULY", false, true);
        cauly.ShowBanner();
        cauly.LoadInterstitialAd();
        cauly.ShowInterstitialAd();
        closeInterstitial();
        cauly.LoadNative();
        // SendImpressInform and OpenBrowser act on the ad that LoadNative fetched.
        cauly.SendImpressInform();
        cauly.OpenBrowser();
        // Takes the next activity the shadow recorded as started: the ACTION_VIEW intent for the
        // ad's link.
        System.out.println("The browser opens " + shadowOf(activity).getNextStartedActivity().getData());
        cauly.CloseNative();
        cauly.HideBanner();
        cauly.DestroyApp();

        MainActivity permissions = MainActivity.instance();
        permissions.init("Permission");
        permissions.TestMethod("hello");
        // The plug-in's codes: 2 asks for CAMERA and 8 for RECORD_AUDIO.
        int[] cameraAndMicrophone = { 2, 8 };
        permissions.CheckPermissions(cameraAndMicrophone);
        permissions.RequestPermissions(cameraAndMicrophone);
        allowPermissions();
        // Answers PERMISSION_GRANTED now, where the check before the request answered
        // PERMISSION_DENIED.
        permissions.CheckPermissions(cameraAndMicrophone);
    }

    private int id(String name)
    {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** The user presses the interstitial's Close button. */
    private void closeInterstitial()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted to the main looper, so InterstitialAdClosed is sent before
        // the next command.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user allows every permission that the system dialog asks for. */
    private void allowPermissions()
    {
        // Runs the request the plug-in posted, which starts the system permission dialog for a
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is zero-filled, and PERMISSION_GRANTED is 0.
        int[] results = new int[names.length]; // all PackageManager.PERMISSION_GRANTED
        // The dialog's answer alone does not change what a later check sees, so the grant is
        // recorded in the application too.
        shadowOf(activity.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
