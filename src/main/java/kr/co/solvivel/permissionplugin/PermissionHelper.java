/*
 * Turns integer codes 0 to 23 into Android runtime permission names, checks or requests those
 * permissions for the activity given at construction, and reports one string to the
 * HelperListener. The answer is "PERMISSION_GRANTED" or "PERMISSION_DENIED". A check answers at
 * once. A request adds a headless RequestFragment that carries the names, the request code and the
 * listener; the fragment asks the platform in onStart, then reports and removes itself in
 * onRequestPermissionsResult. Below API 23 (M), both paths report granted without asking, because
 * permissions there are granted at install. Although the class extends Activity, its work goes
 * through mActivity, whose permission check and fragment manager it uses.
 */
package kr.co.solvivel.permissionplugin;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class PermissionHelper extends Activity
{
    final int MY_PERMISSION_REQUEST_STORAGE = 777;
    static final String TAG = "Unity";

    public interface HelperListener
    {
        void onCheckSelfPermission(String result);
        void onRequestPermissions(String result);
    }

    HelperListener mListener;

    /**
     * Supplies the permission checks and the fragment manager; set once in the constructor.
     */
    Activity mActivity;
    Context mAppContext;


    public PermissionHelper(Activity activity, HelperListener listener)
    {
        Log.d(TAG, "CaulyHelper");

        mActivity = activity;
        mAppContext = activity.getApplicationContext();
        mListener = listener;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The codes must follow the same order as the caller's numbering; for example, 6 gives
     * ACCESS_FINE_LOCATION and 22 gives READ_EXTERNAL_STORAGE, while 24 or -1 throws.
     */
    String GetPermissionStringFromEnumInt(int permissionEnum) throws Exception
    {
        String permission;
        switch (permissionEnum)
        {
            case 0: permission = Manifest.permission.READ_CALENDAR; break;
            case 1: permission = Manifest.permission.WRITE_CALENDAR; break;
            case 2: permission = Manifest.permission.CAMERA; break;
            case 3: permission = Manifest.permission.READ_CONTACTS; break;
            case 4: permission = Manifest.permission.WRITE_CONTACTS; break;
            case 5: permission = Manifest.permission.GET_ACCOUNTS; break;
            case 6: permission = Manifest.permission.ACCESS_FINE_LOCATION; break;
            case 7: permission = Manifest.permission.ACCESS_COARSE_LOCATION; break;
            case 8: permission = Manifest.permission.RECORD_AUDIO; break;
            case 9: permission = Manifest.permission.READ_PHONE_STATE; break;
            case 10: permission = Manifest.permission.CALL_PHONE; break;
            case 11: permission = Manifest.permission.READ_CALL_LOG; break;
            case 12: permission = Manifest.permission.WRITE_CALL_LOG; break;
            case 13: permission = Manifest.permission.ADD_VOICEMAIL; break;
            case 14: permission = Manifest.permission.USE_SIP; break;
            case 15: permission = Manifest.permission.PROCESS_OUTGOING_CALLS; break;
            case 16: permission = Manifest.permission.BODY_SENSORS; break;
            case 17: permission = Manifest.permission.SEND_SMS; break;
            case 18: permission = Manifest.permission.RECEIVE_SMS; break;
            case 19: permission = Manifest.permission.READ_SMS; break;
            case 20: permission = Manifest.permission.RECEIVE_WAP_PUSH; break;
            case 21: permission = Manifest.permission.RECEIVE_MMS; break;
            case 22: permission = Manifest.permission.READ_EXTERNAL_STORAGE; break;
            case 23: permission = Manifest.permission.WRITE_EXTERNAL_STORAGE; break;
            default:
                Log.e(TAG, "Error. Unknown permissionEnum " + permissionEnum);
                throw new Exception(String.format("Error. Unknown permissionEnum %d", permissionEnum));
        }
        return permission;
    }

    String[] GetPermissionsString(int[] permissionEnum)
    {
        String []permissions = new String[permissionEnum.length];

        try
        {
            for (int i = 0; i < permissionEnum.length; i++)
            {
                // An unknown code throws out of the loop; the warning is logged, and that slot and
                // the ones after it stay null.
                permissions[i] = GetPermissionStringFromEnumInt(permissionEnum[i]);
            }
        }
        catch (Exception error)
        {
            Log.w(TAG, String.format("Unable to request permission: %s", error.getMessage()));
        }

        return permissions;
    }

    /**
     * Returns true only if every code maps to a granted permission, stopping at the first one that
     * is not; for {2, 22} it checks CAMERA, then READ_EXTERNAL_STORAGE. An empty array returns
     * true, and an unknown code is caught and returns false.
     */
    boolean CheckPermissions(int[] permissionEnum)
    {
        try
        {
            for (int i = 0; i < permissionEnum.length; i++)
            {
                if (mActivity.checkCallingOrSelfPermission(GetPermissionStringFromEnumInt(permissionEnum[i]))
                        != PackageManager.PERMISSION_GRANTED)
                {
                    // One missing permission is enough for the whole set to count as denied.
                    return false;
                }
            }
            return true;
        }
        catch (Exception error)
        {
            Log.w(TAG, String.format("Unable to request permission: %s", error.getMessage()));
        }

        return false;
    }

    public void CheckSelfPermissions(final int[] permissionEnum)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.i(TAG, "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");
            mListener.onCheckSelfPermission("PERMISSION_GRANTED");
            return;
        }

        // The answer is given synchronously, on the caller's thread.
        if (CheckPermissions(permissionEnum))
        {
            mListener.onCheckSelfPermission("PERMISSION_GRANTED");
        }
        else
        {
            mListener.onCheckSelfPermission("PERMISSION_DENIED");
        }
    }

    public void RequestPermissions(final int[] permissionEnum)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            Log.i(TAG, "Build.VERSION.SDK_INT < 23 (" + Build.VERSION.SDK_INT + ")");

            mListener.onRequestPermissions("PERMISSION_GRANTED");
            return;
        }

        try
        {
            // The first requested permission's enum value doubles as the request code
            final int PERMISSIONS_REQUEST_CODE = permissionEnum[0];
            // With {22, 23}, the names are READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE, and
            // the request code is 22.
            final String []permissionsToRequest = GetPermissionsString(permissionEnum);
            final FragmentManager fragmentManager = mActivity.getFragmentManager();
            RequestFragment request = new RequestFragment();
            request.permissionsToRequest = permissionsToRequest;
            request.PERMISSIONS_REQUEST_CODE = PERMISSIONS_REQUEST_CODE;
            // These values are held only in the fragment's fields, not in its arguments bundle, so
            // only a retained instance still has them after recreation.
            request.mListener = mListener;
            // Kept, with its request and listener, when the activity is recreated.
            request.setRetainInstance(true);

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Container id 0 adds the fragment without a view; it exists only to receive the
            // permission result.
            fragmentTransaction.add(0, request);
            fragmentTransaction.commit();
        }
        catch (Exception error)
        {
            Log.e(TAG, String.format("Unable to request permission: %s", error.getMessage()));
            // An empty array makes permissionEnum[0] throw and ends up here, so the caller still
            // hears PERMISSION_DENIED.
            mListener.onRequestPermissions("PERMISSION_DENIED");
        }
    }

    /**
     * The temporary headless fragment. It is public and static, so the platform can add it and
     * create it again when the activity is recreated.
     */
    public static class RequestFragment extends Fragment
    {
        /**
         * Filled in by RequestPermissions before the transaction commits.
         */
        String []permissionsToRequest;
        int PERMISSIONS_REQUEST_CODE;
        HelperListener mListener;

        @Override public void onStart()
        {
            super.onStart();
            // Created again in a new process, where no one waits for the answer: it only leaves.
            if (mListener == null)
            {
                getFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            Log.i(TAG, "fragment start " + permissionsToRequest[0]);
            // The platform answers through onRequestPermissionsResult on this fragment, with the
            // same code.
            requestPermissions(permissionsToRequest, PERMISSIONS_REQUEST_CODE);
        }

        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                         int[] grantResults)
        {
            Log.d(TAG, "RequestPermissionsResult : " + requestCode);
            // A result carrying another code is ignored, and the fragment stays in place.
            if (requestCode == PERMISSIONS_REQUEST_CODE)
            {
                // Starts true only when there is at least one result, so an empty grantResults,
                // such as from an interrupted request, counts as denied.
                boolean result = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++)
                {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        result = false;
                        break;
                    }
                }

                if (result)
                {
                    mListener.onRequestPermissions("PERMISSION_GRANTED");
                }
                else
                {
                    Log.i(TAG, "Read/Write external storage");
                    mListener.onRequestPermissions("PERMISSION_DENIED");
                }

                // The fragment removes itself after reporting, so each request answers once and
                // leaves nothing behind.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(this);
                fragmentTransaction.commit();
            }
        }
    }
}
