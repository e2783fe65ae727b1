/*
 * Checks the AdMW plug-in's Unity commands on an activity from the UnityHost rule, which also
 * collects each UnitySendMessage as "Object.Method(message)". Before each test the plug-in is
 * named "Game", so every expected message starts "Game.". The tests cover the hidden-then-shown
 * banner, the interstitial dialog, the native view over the window and when it may load again,
 * release by DestroyApp, commands sent before the call they need, and an empty ad inventory.
 * host.printed() empties what it returns, so a bare call drops messages a test does not check.
 */
package kr.co.solvivel.admediaworktest;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.unity3d.player.UnityHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMWPluginTest
{
    /**
     * JUnit runs the rule around each test: a fresh activity and captured output before it,
     * restored output and cauly.ads property after it.
     */
    @Rule
    public UnityHost host = new UnityHost();

    private AdMWPlugin plugin;

    @Before
    public void init()
    {
        plugin = AdMWPlugin.instance();
        plugin.init("Game");
    }

    @Test
    public void testMethodAnswersTestM()
    {
        plugin.TestMethod("ping");
        assertEquals(asList("Game.TestM(ping)"), host.printed());
    }

    @Test
    public void bannerLoadsHiddenThenShowsAndHides()
    {
        plugin.SetupBanner("CAULY");
        assertEquals(asList("Game.BannerAdLoaded()"), host.printed());
        // The banner's text is the same ad title that the native view shows later.
        assertEquals("Slam Dunk Sneakers", host.banner().getText().toString());
        assertFalse(host.banner().isShown());

        plugin.ShowBanner(true);
        assertTrue(host.banner().isShown());
        plugin.HideBanner();
        assertFalse(host.banner().isShown());
    }

    @Test
    public void interstitialLoadsShowsAndCloses()
    {
        plugin.SetupBanner("CAULY");
        host.printed();
        plugin.LoadInterstitialAd();
        assertEquals(asList("Game.InterstitialAdLoaded()"), host.printed());

        plugin.ShowInterstitialAd();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button is the interstitial's Close; its closing message is only printed
        // after idle runs the main looper.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("Game.InterstitialAdClosed()"), host.printed());
    }

    @Test
    public void aClickOnTheInterstitialLeavesAndCancelsIt()
    {
        plugin.SetupBanner("CAULY");
        plugin.LoadInterstitialAd();
        plugin.ShowInterstitialAd();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A click on the dialog's content dismisses it at once, with no idling needed.
        shadowOf(dialog).getView().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nativeAdLoadsShowsOverTheWindowAndCloses()
    {
        plugin.SetupBanner("CAULY");
        host.printed();
        plugin.LoadNative();
        assertEquals(asList("Game.NativeInterstitialAdLoaded()"), host.printed());
        plugin.LoadNative();
        assertEquals("a LoadNative while one is loaded does nothing", emptyList(), host.printed());

        plugin.ShowNative();
        assertEquals("Slam Dunk Sneakers", host.<TextView>find("title01").getText().toString());
        assertEquals("New season collection", host.<TextView>find("subtitle01").getText().toString());
        assertEquals("Light court shoes, 20% off this week.", host.<TextView>find("description01").getText().toString());
        plugin.LoadNative();
        assertEquals("nor while one is shown", emptyList(), host.printed());

        // The close button removes the whole native view, so its title01 is no longer found on the
        // window.
        host.find("button01").performClick();
        assertNull(host.find("title01"));
        assertEquals(asList("Game.NativeClose()"), host.printed());

        plugin.LoadNative();
        plugin.ShowNative();
        // CloseNative closes the native view the same way the button does.
        plugin.CloseNative();
        assertNull(host.find("title01"));
        assertEquals(asList("Game.NativeInterstitialAdLoaded()", "Game.NativeClose()"), host.printed());
    }

    @Test
    public void destroyAppReleasesTheBannerAndTheNativeView()
    {
        plugin.SetupBanner("CAULY");
        plugin.ShowBanner(true);
        plugin.LoadNative();
        plugin.ShowNative();
        host.printed();

        plugin.DestroyApp();
        assertNull(host.banner());
        assertNull(host.find("title01"));
        // This LoadNative loads again after DestroyApp, unlike a LoadNative while a native ad is
        // loaded or shown.
        plugin.LoadNative();
        assertEquals(asList("Game.NativeInterstitialAdLoaded()"), host.printed());
    }

    @Test
    public void aCommandBeforeTheCallItNeedsIsCaughtAndLogged()
    {
        plugin.ShowBanner(true);
        plugin.ShowInterstitialAd();
        plugin.ShowNative();
        assertEquals(emptyList(), host.printed());
        // Three is one logged exception per command: none of them throws out to the caller and
        // none sends a message.
        assertEquals(3, ShadowLog.getLogsForTag("Unity").stream()
                .filter(log -> log.msg.startsWith("Exception running command")).count());

        plugin.CloseNative();
        assertEquals("CloseNative with nothing shown still answers", asList("Game.NativeClose()"), host.printed());
    }

    @Test
    public void noAdServedAnswersFailedAndANativeRequestCanBeMadeAgain()
    {
        // With no inventory file the ad server finds no ad and fails with ERROR_NO_AD, so each
        // load answers Failed.
        System.clearProperty("cauly.ads");
        plugin.SetupBanner("CAULY");
        plugin.LoadInterstitialAd();
        plugin.LoadNative();
        assertEquals(asList("Game.BannerAdFailed()", "Game.InterstitialAdFailed()", "Game.NativeInterstitialAdFailed()"),
                host.printed());

        // Restoring the inventory mid-test shows that a failed native request does not block the
        // next one.
        System.setProperty("cauly.ads", host.inventory);
        plugin.LoadNative();
        assertEquals(asList("Game.NativeInterstitialAdLoaded()"), host.printed());
    }
}
