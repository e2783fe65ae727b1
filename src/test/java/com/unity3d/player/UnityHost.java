package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fsn.cauly.CaulyAdView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unity's part in a test: a started activity as UnityPlayer.currentActivity, and what the
 * UnityPlayer stand-in prints, caught from standard output. The cauly.ads inventory setting is
 * put back after each test.
 */
public class UnityHost extends ExternalResource
{
    /**
     * Kept so a test can recreate the activity or save its state.
     */
    public ActivityController<Activity> controller;
    public Activity activity;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintStream console;
    /**
     * Read once, when the rule is made and before any test clears it; after() writes it back. The
     * tests need cauly.ads set, since System.setProperty rejects a null value.
     */
    public final String inventory = System.getProperty("cauly.ads");

    @Override
    protected void before()
    {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        UnityPlayer.currentActivity = activity;
        console = System.out;
        // Auto-flush makes each println reach output at once. All printing during a test is caught
        // here and not shown until after().
        System.setOut(new PrintStream(output, true));
    }

    @Override
    protected void after()
    {
        System.setOut(console);
        System.setProperty("cauly.ads", inventory);
    }

    /** The lines printed since the last call, a message as "Object.Method(message)". */
    public List<String> printed()
    {
        List<String> lines = new ArrayList<>();
        // This splits on "\n" only; with "\r\n" line ends, each line keeps its "\r".
        for (String line : output.toString().split("\n"))
            if (!line.isEmpty())
                lines.add(line.replaceFirst("^UnitySendMessage ", ""));
        // Reset so the next call returns only lines printed after this one.
        output.reset();
        return lines;
    }

    /** The view on the window with the app's id of that name, or null. */
    public <T extends View> T find(String idName)
    {
        // The id is 0 when the app has no id of that name.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** The banner of the newest overlay that a plug-in's SetupBanner added, or null. */
    public CaulyAdView banner()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (CaulyAdView) overlay.getChildAt(0);
    }

    public void idle()
    {
        // Runs what is due on the main looper now, such as answers a plug-in posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
