/*
 * Checks the Cauly plug-in's Unity commands on a UnityHost activity, with the plug-in named "Game"
 * so every message starts "Game.". Besides banner and interstitial, SetupBanner's second argument
 * chooses top or bottom placement, TestMethod("native") covers the window with a test native view,
 * and LoadNative answers with its ads as a JSON array that SendImpressInform, OpenBrowser and
 * CloseNative then act on. Commands before the call they need send nothing, and an empty inventory
 * answers Failed.
 */
package kr.co.solvivel.caulyplugin;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fsn.cauly.CaulyAdView;
import com.unity3d.player.UnityHost;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CaulyActivityTest
{
    @Rule
    public UnityHost host = new UnityHost();

    private CaulyActivity plugin;

    @Before
    public void init()
    {
        plugin = CaulyActivity.instance();
        plugin.init("Game");
    }

    /**
     * The assert uses != binding tighter than ^, so it fails unless exactly one of top and bottom
     * alignment is set; only then is the placement returned.
     */
    private boolean atTop(CaulyAdView banner)
    {
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0 ^ rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        return rules[RelativeLayout.ALIGN_PARENT_TOP] != 0;
    }

    @Test
    public void testMethodCoversTheWindowWithTheTestNativeViewUntilItsCloseButton()
    {
        plugin.TestMethod("native");
        assertEquals("ttttt", host.<TextView>find("nt_title01").getText().toString());
        assertEquals("ssssss", host.<TextView>find("nt_subtitle01").getText().toString());

        host.find("nt_button01").performClick();
        assertNull(host.find("nt_title01"));
        assertEquals(asList("Game.NativeClose()"), host.printed());
    }

    @Test
    public void bannerGoesAtTheTopOrBottomAndShowsAndHides()
    {
        plugin.SetupBanner("CAULY", false, true);
        assertEquals(asList("Game.BannerAdLoaded()"), host.printed());
        assertFalse(atTop(host.banner()));
        assertFalse(host.banner().isShown());
        plugin.ShowBanner();
        assertTrue(host.banner().isShown());
        plugin.HideBanner();
        assertFalse(host.banner().isShown());

        // A second SetupBanner adds a new overlay, and host.banner reads the newest, so this
        // checks the banner placed at the top.
        plugin.SetupBanner("CAULY", true, true);
        assertTrue(atTop(host.banner()));
    }

    @Test
    public void interstitialLoadsShowsAndClosesAndAClickLeavesIt()
    {
        plugin.SetupBanner("CAULY", true, true);
        host.printed();
        plugin.LoadInterstitialAd();
        assertEquals(asList("Game.InterstitialAdLoaded()"), host.printed());
        plugin.ShowInterstitialAd();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The Close button's message only arrives after idle; the second interstitial is dismissed
        // by a click on its content instead.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.idle();
        assertFalse(dialog.isShowing());
        assertEquals(asList("Game.InterstitialAdClosed()"), host.printed());

        plugin.LoadInterstitialAd();
        plugin.ShowInterstitialAd();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).getView().performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nativeAdDataLoadsIsReportedOpensItsLinkAndCloses() throws Exception
    {
        plugin.SetupBanner("CAULY", true, true);
        host.printed();
        plugin.LoadNative();
        String message = host.printed().get(0);
        assertTrue(message, message.startsWith("Game.NativeInterstitialAdLoaded(["));
        // The array lies between the first '[' and the final ')': from
        // "Game.NativeInterstitialAdLoaded([...])", dropping the last character leaves "[...]".
        JSONArray ads = new JSONArray(message.substring(message.indexOf('['), message.length() - 1));
        assertEquals("one ad is asked for", 1, ads.length());
        assertEquals("ad-1001", ads.getJSONObject(0).getString("id"));

        plugin.SendImpressInform();
        // This line has no Object.Method form, so it is not a message to Unity.
        assertEquals(asList("Cauly impression ad-1001"), host.printed());

        plugin.OpenBrowser();
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The intent's data is the ad's link, as given in the inventory.
        assertEquals("https://ads.example/1001", browser.getDataString());

        plugin.CloseNative();
        assertEquals(asList("Game.NativeClose()"), host.printed());
    }

    @Test
    public void destroyAppReleasesTheBanner()
    {
        plugin.SetupBanner("CAULY", true, true);
        plugin.ShowBanner();
        plugin.LoadNative();
        plugin.DestroyApp();
        // DestroyApp removes the banner overlay even while it is shown and a native ad is loaded.
        assertNull(host.banner());
    }

    @Test
    public void aCommandBeforeTheCallItNeedsIsCaughtAndLogged()
    {
        plugin.ShowBanner();
        plugin.ShowInterstitialAd();
        plugin.SendImpressInform();
        plugin.OpenBrowser();
        // All four send nothing and OpenBrowser starts no activity, yet only two log the caught
        // exception, so two of them do nothing without a log entry.
        assertEquals(emptyList(), host.printed());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        assertEquals(2, ShadowLog.getLogsForTag("Unity").stream()
                .filter(log -> log.msg.startsWith("Exception running command")).count());

        plugin.CloseNative();
        assertEquals("CloseNative with nothing shown still answers", asList("Game.NativeClose()"), host.printed());
    }

    @Test
    public void noAdServedAnswersFailed()
    {
        // Clearing cauly.ads leaves the ad server with no ad, so it fails with ERROR_NO_AD and
        // each load answers Failed; the rule puts the property back afterwards.
        System.clearProperty("cauly.ads");
        plugin.SetupBanner("CAULY", true, true);
        plugin.LoadInterstitialAd();
        plugin.LoadNative();
        assertEquals(asList("Game.BannerAdFailed()", "Game.InterstitialAdFailed()", "Game.NativeInterstitialAdFailed()"),
                host.printed());
    }
}
