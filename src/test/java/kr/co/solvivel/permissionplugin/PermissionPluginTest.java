/*
 * Checks the permission plug-in's Unity commands on a UnityHost activity. Grants are set on
 * Robolectric's application shadow, and the permission dialog is the activity started for a
 * result, answered through receiveResult. CheckPermissions answers from the current grants;
 * RequestPermissions adds a fragment whose request starts the dialog once the main looper runs,
 * then reports the answer as RequestPermissionsResult. An answer is PERMISSION_GRANTED only when
 * every asked permission is granted; an unknown code, an empty request and a dismissed dialog
 * answer PERMISSION_DENIED.
 */
package kr.co.solvivel.permissionplugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionPluginTest
{
    /**
     * The plug-in's codes; the request test shows that 2 and 8 become CAMERA and RECORD_AUDIO.
     */
    private static final int CAMERA = 2, RECORD_AUDIO = 8;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    @Rule
    public UnityHost host = new UnityHost();

    private MainActivity plugin;

    @Before
    public void init()
    {
        plugin = MainActivity.instance();
        plugin.init("Game");
    }

    /** Runs the fragment's request and returns the system dialog it started. */
    private ShadowActivity.IntentForResult permissionDialog()
    {
        // Without idling, the fragment has not yet started the dialog and no intent would be
        // found.
        host.idle();
        return shadowOf(host.activity).getNextStartedActivityForResult();
    }

    /** The user answers the system dialog. */
    private void answer(ShadowActivity.IntentForResult dialog, String[] names, int[] results)
    {
        // Delivers the result to whatever started the intent, with the names and results extras
        // that a system dialog returns.
        shadowOf(host.activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        host.idle();
    }

    @Test
    public void testMethodAnswersTestM()
    {
        plugin.TestMethod("ping");
        assertEquals(asList("Game.TestM(ping)"), host.printed());
    }

    @Test
    public void checkPermissionsIsGrantedOnlyWhenEveryOneIs()
    {
        int[] codes = { CAMERA, RECORD_AUDIO };
        // Denied with none granted, denied again with only CAMERA, granted once both are.
        plugin.CheckPermissions(codes);
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plugin.CheckPermissions(codes);
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        plugin.CheckPermissions(codes);
        assertEquals(asList("Game.CheckSelfPermissionsResult(PERMISSION_DENIED)",
                "Game.CheckSelfPermissionsResult(PERMISSION_DENIED)",
                "Game.CheckSelfPermissionsResult(PERMISSION_GRANTED)"), host.printed());
    }

    @Test
    public void requestPermissionsAsksTheSystemDialogAndReportsTheAnswer()
    {
        plugin.RequestPermissions(new int[] { CAMERA, RECORD_AUDIO });
        ShadowActivity.IntentForResult dialog = permissionDialog();
        String[] names = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
        assertArrayEquals(names, dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // CAMERA is 2, so a request of {2, 8} uses 2 as its request code.
        assertEquals("the first code is the request code", CAMERA, dialog.requestCode);
        assertEquals(1, host.activity.getFragmentManager().getFragments().size());

        answer(dialog, names, new int[] { GRANTED, GRANTED });
        assertEquals(asList("Game.RequestPermissionsResult(PERMISSION_GRANTED)"), host.printed());
        assertTrue("the fragment removes itself", host.activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void anUnknownCodeAnEmptyRequestAndADeniedOrDismissedDialogAreDenied()
    {
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted but 24 maps to no permission, so the whole check is denied.
        plugin.CheckPermissions(new int[] { CAMERA, 24 });
        plugin.RequestPermissions(new int[0]);
        plugin.RequestPermissions(new int[] { CAMERA, RECORD_AUDIO });
        answer(permissionDialog(), new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
                new int[] { GRANTED, DENIED });
        plugin.RequestPermissions(new int[] { CAMERA });
        // Empty names and results, as when the user dismisses the dialog.
        answer(permissionDialog(), new String[0], new int[0]);
        assertEquals(asList("Game.CheckSelfPermissionsResult(PERMISSION_DENIED)",
                "Game.RequestPermissionsResult(PERMISSION_DENIED)",
                "Game.RequestPermissionsResult(PERMISSION_DENIED)",
                "Game.RequestPermissionsResult(PERMISSION_DENIED)"), host.printed());
    }

    @Test
    public void aRequestWorksOnANewerTargetAndOutlivesTheActivitysRecreation()
    {
        // Runs the request with the app targeting API 26.
        host.activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.O;
        plugin.RequestPermissions(new int[] { CAMERA });
        host.idle();
        // The activity is recreated while the dialog is open; pointing host.activity and
        // UnityPlayer.currentActivity at the new one sends the answer there.
        host.activity = UnityPlayer.currentActivity = host.controller.recreate().get();
        Bundle saved = new Bundle();
        host.controller.saveInstanceState(saved);
        // Another activity is built from the saved state, so saving and restoring with the request
        // pending must not fail.
        Robolectric.buildActivity(Activity.class).setup(saved);

        answer(permissionDialog(), new String[] { Manifest.permission.CAMERA }, new int[] { GRANTED });
        assertEquals(asList("Game.RequestPermissionsResult(PERMISSION_GRANTED)"), host.printed());
    }
}
