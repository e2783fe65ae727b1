/*
 * Bridges a Unity game to Android runtime permission checks by reaching Unity's player through
 * reflection. The init method resolves UnityPlayer's currentActivity field and static
 * UnitySendMessage method, then builds a PermissionHelper on the UI thread with this object as its
 * listener. CheckPermissions and RequestPermissions post work to the UI thread, where the helper
 * runs it. The helper's answers come back through the listener callbacks and are forwarded to the
 * Unity object named in init. One shared instance from instance() holds this state, and init must
 * run before either permission call, since both use helper.
 */
package kr.co.solvivel.permissionplugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MainActivity implements PermissionHelper.HelperListener
{
    /**
     * Created lazily by instance(), so every caller shares the same reflection handles and helper.
     */
    private static MainActivity _instance = null;

    /**
     * Fallback activity, set from outside; getActivity returns it only when Unity's field was not
     * resolved or reading it threw.
     */
    public Activity _activity;
    public PermissionHelper helper;

    /**
     * Unity object name passed as the first argument of every UnitySendMessage call; empty until
     * init sets it.
     */
    private String unityCallObjectName = "";

    /**
     * These three stay null when their lookup in init fails, and getActivity and UnitySendMessage
     * test for that null.
     */
    private Class _unityPlayerClass;
    private Field _unityPlayerActivityField;
    private Method _unitySendMessageMethod;

    private String tag = "Unity";


    public static MainActivity instance()
    {
        if (_instance == null)
        {
            _instance = new MainActivity();
        }
        return _instance;
    }


    @Override public void onCheckSelfPermission(String result)
    {
        Log.i(tag, "onCheckSelfPermission : " + result);
        // The helper passes "PERMISSION_GRANTED" or "PERMISSION_DENIED", which reaches the Unity
        // method CheckSelfPermissionsResult.
        UnitySendMessage("CheckSelfPermissionsResult", result);
    }

    @Override public void onRequestPermissions(String result)
    {
        Log.i(tag, "onRequestPermissions : " + result);
        UnitySendMessage("RequestPermissionsResult", result);
    }

    public void init(String name)
    {
        try
        {
            unityCallObjectName = name;
            // Each lookup failure is logged and leaves that handle and the ones after it null, so
            // init itself never throws from this block.
            _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
            _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class,
                    String.class);
        }
        catch (ClassNotFoundException e)
        {
            Log.e(tag, "could not find UnityPlayer class: " + e.getMessage());
        }
        catch (NoSuchFieldException e)
        {
            Log.e(tag, "could not find currentActivity field: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e(tag, "unkown exception occurred locating getActivity(): " + e.getMessage());
        }

        runSafelyOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                // The helper is built on the UI thread with the activity found by getActivity.
                helper = new PermissionHelper(getActivity(), MainActivity.this);
            }
        });
    }

    protected Activity getActivity()
    {
        Activity activity = null;
        if (_unityPlayerActivityField != null)
        {
            try
            {
                // The field is static, so the object argument is ignored; a null result is still
                // returned, without the fallback.
                activity = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
                if (activity == null)
                {
                    Log.e(tag, "Something has gone terribly wrong. The Unity Activity does not exist. " +
                            "This could be due to a low memory situation");
                }
                return activity;
            }
            catch (Exception e)
            {
                Log.e(tag, "error getting currentActivity: " + e.getMessage());
            }
        }

        // Fall back to the activity set directly when Unity's one is unavailable
        Log.e(tag, "Null activity");
        return _activity;
    }

    protected void runSafelyOnUiThread(Runnable r)
    {
        this.runSafelyOnUiThread(r, null);
    }

    protected void runSafelyOnUiThread(final Runnable r, final String methodName)
    {
        // A failing task is logged, and if methodName is given its message is also sent to that
        // Unity method.
        getActivity().runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    r.run();
                }
                catch (Exception e)
                {
                    if (methodName != null)
                    {
                        UnitySendMessage(methodName, e.getMessage());
                    }
                    Log.e(tag, "Exception running command on runOnUiThread: " + e.getMessage());
                }
            }
        });
    }

    protected void UnitySendMessage(String methodName, String message)
    {
        if (message == null)
        {
            // Null becomes empty so the reflective call always gets three strings.
            message = "";
        }

        if (_unitySendMessageMethod != null)
        {
            try
            {
                // Null receiver because UnitySendMessage is static on UnityPlayer.
                _unitySendMessageMethod.invoke(null, unityCallObjectName, methodName, message);
            }
            catch (IllegalArgumentException e)
            {
                Log.e(tag, "could not find UnitySendMessage method: " + e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                Log.e(tag, "could not find UnitySendMessage method: " + e.getMessage());
            }
            catch (InvocationTargetException e)
            {
                Log.e(tag, "could not find UnitySendMessage method: " + e.getMessage());
            }
        }
        else
        {
            // When Unity's method could not be resolved, the message is shown on screen instead.
            Toast.makeText(getActivity(), "UnitySendMessage:\n" + methodName + "\n" + message, Toast.LENGTH_LONG).show();  // 최종 전달 내용이 표시
        }
    }

    public void TestMethod(String str)
    {
        Log.i(tag, str + "_by android");
        UnitySendMessage("TestM", str);
    }

    public void CheckPermissions(final int[] permissionEnum)
    {
        runSafelyOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                // Runs on the UI thread; the helper reports through onCheckSelfPermission.
                helper.CheckSelfPermissions(permissionEnum);
            }
        });
    }

    public void RequestPermissions(final int[] permissionEnum)
    {
        runSafelyOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                // The answer arrives later through onRequestPermissions, once the user has
                // responded.
                helper.RequestPermissions(permissionEnum);
            }
        });
    }
}
