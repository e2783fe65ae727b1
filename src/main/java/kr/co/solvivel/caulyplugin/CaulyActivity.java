/*
 * Connects a Unity game to the Cauly ad SDK. Unity calls the public methods on the shared
 * instance, and each one posts a CaulyHelper call to the UI thread. CaulyHelper reports ad events
 * back through the HelperListener methods, which pass them to a named Unity object as
 * UnitySendMessage calls. init must come first: it finds UnityPlayer by reflection, stores the
 * callback object name and creates cHelper on the UI thread. A forwarding call made before that
 * leaves cHelper null, and the resulting NullPointerException is caught and logged by
 * runSafelyOnUiThread.
 */
package kr.co.solvivel.caulyplugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CaulyActivity implements CaulyHelper.HelperListener
{
    //최초 시작 후 처음 한번만 생성 되기 위해서 사용 (싱글톤)
    private static CaulyActivity _instance;

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static CaulyActivity instance()
    {
        if( _instance == null )
        {
            _instance = new CaulyActivity();
        }
        return _instance;
    }

    /**
     * This is the fallback for getActivity when UnityPlayer.currentActivity cannot be read.
     * Nothing in this class assigns it, so it stays null unless other code sets it.
     */
    public Activity _activity;

    /**
     * This is assigned only inside the UI-thread task that init posts, and every forwarding method
     * dereferences it on the UI thread.
     */
    public CaulyHelper cHelper;

    //디버깅을 위한 태그값
    private String tag = "Unity";

    //메시지를 받을 Unity 오브젝트 이름
    private String unityCallObjectName = "";

    //리플렉션을 위한 변수들
    private Field _unityPlayerActivityField;
    private Class _unityPlayerClass;
    private Method _unitySendMessageMethod;

    /**
     * SetupBanner overwrites this with the code passed from Unity. CaulyHelper keeps its own
     * separate static copy.
     */
    public static String APP_CODE = "CAULY";

    //리플렉션을 이용하여 CaulyPlugin 인스턴스를 초기화함
    public void init( String callback )
    {
        try
        {
            // The callback name is stored before the reflective lookups, so it survives even when
            // they fail. UnitySendMessage sends every message to this object.
            unityCallObjectName = callback;
            // If a lookup throws, the fields after it stay null. A missing class leaves all three
            // null, so getActivity returns _activity and UnitySendMessage shows a Toast instead.
            _unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );
            _unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
            _unitySendMessageMethod = _unityPlayerClass.getMethod( "UnitySendMessage", String.class, String.class, String.class );

        } catch (ClassNotFoundException e) {
            Log.e( tag, "could not find UnityPlayer class: " + e.getMessage() );

        } catch (NoSuchFieldException e) {
            Log.e(tag, "could not find currentActivity field: " + e.getMessage());

        } catch (Exception e) {
            Log.e(tag, "unkown exception occurred locating getActivity(): " + e.getMessage());
        }

        // getActivity must return non-null here. Otherwise runOnUiThread throws out of init and
        // cHelper is never created.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper = new CaulyHelper(getActivity(),CaulyActivity.this);
            }
        });
    }


    /**
     * Unity의 현재 Activity를 리플렉션으로 가져온다.
     * 가져오지 못하면 _activity를 사용한다.
     * @return 뷰 생성에 사용할 현재 Activity
     */
    protected Activity getActivity() {
        Activity activity = _activity;

        // 리플렉션을 이용해 UnityPlayer.currentActivity 값을 읽음
        if (_unityPlayerActivityField != null) {
            try {
                // A successful read replaces the fallback even when the value is null. A null
                // currentActivity is therefore returned as null, only logged, and not replaced by
                // _activity.
                activity = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
                if (activity == null) {
                    Log.e(tag, "Something has gone terribly wrong. The Unity Activity does not exist. " +
                            "This could be due to a low memory situation");
                }
            } catch (Exception e) {
                Log.e(tag, "error getting currentActivity: " + e.getMessage());
            }
        }
        return activity;
    }



    //UnitySendMessage 함수 리플렉션 버전
    protected void UnitySendMessage( String methodName, String message )
    {
        //스트링 문자열이 설정되어있지 않다면 빈 문자열로 보냄...Message가 Null이면 문제가 있으므로
        if( message == null ) message = "";

        if( _unitySendMessageMethod != null )
        {
            try {
                // The receiver is null because UnitySendMessage is static. The arguments are the
                // target object, the Unity method name and the message. The three exceptions are
                // logged and swallowed, so the caller never learns of a failed delivery.
                _unitySendMessageMethod.invoke( null, unityCallObjectName, methodName, message );

            } catch (IllegalArgumentException e) {
                Log.e( tag, "could not find UnitySendMessage method: " + e.getMessage() );

            } catch (IllegalAccessException e) {
                Log.e( tag, "could not find UnitySendMessage method: " + e.getMessage() );

            } catch (InvocationTargetException e) {
                Log.e( tag, "could not find UnitySendMessage method: " + e.getMessage() );
            }
        } else {
            //UnityPlayer를 찾지 못한 경우 메시지를 토스트로 대신 표시
            Toast.makeText(getActivity(), "UnitySendMessage:\n" + methodName + "\n" + message, Toast.LENGTH_LONG).show();
        }
    }


    //Runnable r을 UI 스레드에서 실행하며 예기치 못한 에러에 의해서도 종료되지 않게한다.
    protected void runSafelyOnUiThread(Runnable r) {
        // No method name is given, so failures are only logged and never reported to Unity.
        runSafelyOnUiThread(r, null);
    }

    /**
     * runnable이 실행하게될 코드는 UI 스레드로 보내지며 예기치 못한 경우로 의해 종료되지 않는다.
     * @param r 실행 코드
     * @param methodName 예외를 보낼 때 사용할 메소드를 이름
     */
    protected void runSafelyOnUiThread(final Runnable r, final String methodName) {

        // getActivity is read on the calling thread, outside the try. If it returns null, the
        // exception reaches the caller.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Exception e) {
                    // The exception message goes to Unity under the given method name. A null
                    // message becomes "" inside UnitySendMessage.
                    if (methodName != null) {
                        UnitySendMessage(methodName, e.getMessage());
                    }
                    Log.e(tag, "Exception running command on runOnUiThread: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Logs the text, then asks the helper to place its test native-ad view over the window.
     */
    public void TestMethod( final String str )
    {
        Log.i(tag, str);

        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.TestNativeAd();
            }
        });
    }

    public void SetupBanner( final String code, final boolean isUp, final boolean vertical)
    {
        // The code is stored at once on the calling thread, before the banner is built on the UI
        // thread.
        APP_CODE = code;

        runSafelyOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                cHelper.SetupBanner( code, isUp, vertical);
            }
        });
    }

    /**
     * Needs SetupBanner to have run, because the helper creates its overlay there. Otherwise the
     * null overlay throws and the error is logged.
     */
    public void ShowBanner()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.ShowBanner();
            }
        });
    }
    public void HideBanner()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.HideBanner();
            }
        });
    }

    /**
     * Loading must come before ShowInterstitialAd. The result returns through
     * onInterstitialAdLoaded or onInterstitialAdFailed.
     */
    public void LoadInterstitialAd()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.LoadInterstitialAd();
            }
        });

    }
    public void ShowInterstitialAd()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.ShowInterstitialAd();
            }
        });
    }

    /**
     * The result returns later through onNativeAdLoaded or onNativeAdFailed.
     */
    public void LoadNative()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.requestNative();
            }
        });

    }

    public void CloseNative()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.CloseNative();
            }
        });

    }

    /**
     * Acts on the first native item of the last load and does nothing when there is none.
     */
    public void OpenBrowser()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.OpenBrowser();
            }
        });

    }

    public void SendImpressInform()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.SendImpressInform();
            }
        });

    }

    /**
     * Releases the banner and native ad objects through BannerDestroy. The activity itself is left
     * alone.
     */
    public void DestroyApp()
    {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                cHelper.BannerDestroy();
            }
        });
    }


    //HelperListener 콜백을 Unity로 전달하는 함수들
    @Override
    public void onBannerAdLoaded()
    {
        // Each helper event maps to a fixed Unity method name with an empty message.
        UnitySendMessage( "BannerAdLoaded", "" );
    }
    @Override
    public void onBannerAdFailed()
    {
        UnitySendMessage("BannerAdFailed", "");
    }

    @Override
    public void onInterstitialAdLoaded()
    {
        UnitySendMessage( "InterstitialAdLoaded", "" );
    }
    @Override
    public void onInterstitialAdFailed()
    {
        UnitySendMessage("InterstitialAdFailed", "");
    }
    @Override
    public void onInterstitialAdClosed()
    {
        UnitySendMessage("InterstitialAdClosed", "");
    }
    @Override
    public void onNativeAdLoaded(String data)
    {
        // The message is the SDK's JSON string for the whole ad list, sent under the name
        // NativeInterstitialAdLoaded.
        UnitySendMessage("NativeInterstitialAdLoaded", data);
    }
    @Override
    public void onNativeAdFailed()
    {
        UnitySendMessage("NativeInterstitialAdFailed", "");
    }
    @Override
    public void onNativeAdClose()
    {
        // This is sent every time CloseNative runs, whether or not a native view was showing.
        UnitySendMessage("NativeClose", "");
    }
}
