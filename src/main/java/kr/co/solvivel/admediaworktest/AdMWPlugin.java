/*
 * Bridges a Unity game to the Cauly ad SDK. Unity calls the public methods on the shared instance,
 * and each posts a command to the activity's UI thread, where it is passed to a CaulyHelper. The
 * helper's HelperListener callbacks come back here and go to a named Unity GameObject through
 * UnityPlayer.UnitySendMessage, which is found by reflection. init must run first: it records the
 * object name, resolves the reflection handles and creates the helper that every other command
 * uses. Exceptions inside posted commands are caught and logged.
 */
package kr.co.solvivel.admediaworktest;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.fsn.cauly.CaulyAdView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdMWPlugin implements CaulyHelper.HelperListener{
	
    /**
     * Created on the first instance() call and reused afterwards, so every Unity call shares one
     * set of reflection handles and one helper.
     */
    private static AdMWPlugin _instance;
    static CaulyAdView caulyAdView;
    static ImageView sponsorImg;
	
	// Should be set from outside
    public static String APP_CODE = "CAULY"; 
  
	/**
	 * Null until the runnable posted by init has run. A command that runs earlier throws when it
	 * dereferences this field, and runSafelyOnUiThread only logs the failure.
	 */
	public CaulyHelper cHelper;
	
	public Activity _activity;
	private String tag = "Unity";
    private String unityCallObjectName = "";
    private Class _unityPlayerClass;
    private Field _unityPlayerActivityField;
    private Method _unitySendMessageMethod;
    
    /**
     * Each listener callback sends a fixed Unity method name with an empty message. Native-ad
     * events arrive as NativeInterstitialAdLoaded, NativeInterstitialAdFailed and NativeClose, so
     * the Unity object must define methods with exactly these names.
     */
    @Override
    public void onBannerAdLoaded()
    {
    	UnitySendMessage("BannerAdLoaded", "");
    }
    
    @Override
    public void onBannerAdFailed()
    {
    	UnitySendMessage("BannerAdFailed", "");
    }
    
    @Override
    public void onInterstitialAdLoaded()
    {
    	UnitySendMessage("InterstitialAdLoaded", "");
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
    public void onNativeAdLoaded()
    {
    	UnitySendMessage("NativeInterstitialAdLoaded", "");
    }
    
    @Override
    public void onNativeAdFailed()
    {
    	UnitySendMessage("NativeInterstitialAdFailed", "");
    }
    
    @Override
    public void onNativeAdClose()
    {
    	UnitySendMessage("NativeClose", "");
    }
	
    public static AdMWPlugin instance() {
        if (_instance == null) {
            _instance = new AdMWPlugin();
        }
        return _instance;
    }

    // resolves UnityPlayer via reflection, then creates the Cauly helper on the UI thread
    public void init(String unityObject){
    	
    	try {
             unityCallObjectName = unityObject;
             // The handles are resolved in order, so a failure leaves the later ones null. For
             // example, a missing currentActivity field also leaves the send method null, and
             // messages then fall back to a toast.
             _unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
             _unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
             
             _unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);

            
         } catch (ClassNotFoundException e) {
             Log.e(tag, "could not find UnityPlayer class: " + e.getMessage());
         } catch (NoSuchFieldException e) {
             Log.e(tag, "could not find currentActivity field: " + e.getMessage());
         } catch (Exception e) {
             Log.e(tag, "unkown exception occurred locating getActivity(): " + e.getMessage());
         } 
    	
        // This runs even when reflection failed, and it needs getActivity to return a non-null
        // activity, taken either from UnityPlayer or from _activity.
        runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				cHelper = new CaulyHelper(getActivity(), AdMWPlugin.this);
			}
		});
    }
    
    protected void runSafelyOnUiThread(Runnable runnable){
        runSafelyOnUiThread(runnable, null);
    }

    /**
     * When methodName is non-null, the exception message is also sent to Unity under that name.
     * Every command in this class uses the one-argument overload, which passes null, so their
     * errors are only logged.
     */
    protected void runSafelyOnUiThread(final Runnable runnable, final String methodName){
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                
                try{
                    runnable.run();
                }catch(Exception e){
                    if (methodName != null)
                        UnitySendMessage(methodName, e.getMessage());

                    Log.e(tag, "Exception running command on AdlibUI thread: " + e.getMessage());
                }
                
            }
        });
    }
    
    protected void UnitySendMessage(String methodName, String message){
        
        // so we don't get errors about passing in nulls when there's not an error
        if (message == null)
            message = "";
        
        // The method is invoked as static, hence the null receiver. Its arguments are the object
        // name, the method name and the message. When the method could not be resolved, the
        // message is shown as a long toast instead, so events stay visible outside a Unity player.
        if (_unitySendMessageMethod != null) {
            try {
                _unitySendMessageMethod.invoke(null, unityCallObjectName, methodName, message);
            } catch (IllegalArgumentException e) {
                Log.e(tag, "could not find UnitySendMessage method: " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(tag, "could not find UnitySendMessage method: " + e.getMessage());
            } catch (InvocationTargetException e) {
                Log.e(tag, "could not find UnitySendMessage method: " + e.getMessage());
            }                
        } else {
            Toast.makeText(getActivity(), "UnitySendMessage:\n" + methodName + "\n" + message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attempt to get the current running activity via the UnityPlayer class.
     * Falls back to _activity when the UnityPlayer field is unavailable.
     * @returns Activity - Unity Activity object
     */
    protected Activity getActivity(){
        
        if (_unityPlayerActivityField != null){
            try {
                // currentActivity is static, so the argument to get is ignored. A null value is
                // returned as it is, without falling back to _activity.
                Activity activity  = (Activity)_unityPlayerActivityField.get(_unityPlayerClass);
                if (activity == null) {
                    Log.e(tag, "Something has gone terribly wrong. The Unity Activity does not exist. This could be due to a low memory situation");
                }
                return activity;
            } catch (Exception e) {
                Log.e(tag, "error getting currentActivity: " + e.getMessage());
            }
        }
        
        return _activity;
    }
   
    // test for unity
    public void TestMethod(String value){
       
    	UnitySendMessage("TestM", value);    	    
    } 
    
    //-------- Cauly Implementation -----------------
   
    //---------------------- interstitial -------------------
    public void LoadInterstitialAd() {
    	// Each command below follows the same pattern: it posts to the UI thread and calls the
    	// matching helper method there. Nothing is returned; results arrive later through the
    	// listener callbacks.
    	runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.LoadInterstitialAd();
			}
		});       
    }
  
    public void ShowInterstitialAd() {
   	   runSafelyOnUiThread(new Runnable() {
   			
   			@Override
   			public void run() {
   				AdMWPlugin.this.cHelper.ShowInterstitialAd();
   			}
   		});  
    }
    
    //----------------- Banner --------------------------
    public void SetupBanner(final String key) {
   	 // The helper keeps its own copy of the key and also uses it for interstitial and native
   	 // requests, so SetupBanner should come before LoadInterstitialAd and LoadNative.
   	 APP_CODE = key;

   	   runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.SetupBanner(key);
			}
		}); 
   }

    /**
     * ShowBanner and HideBanner only toggle the overlay that the helper built in SetupBanner, so
     * SetupBanner must run first.
     */
    public void ShowBanner(final boolean top) {
    	runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.ShowBanner(top);
			}
		});      
    }
    public void HideBanner() {
    	runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.HideBanner();
			}
		});
    }
    
    public void ShowNative(){
    	runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.ShowNative();
			}
		});
       
    }
    /**
     * ShowNative must come after this call, because it attaches the view that this request
     * creates.
     */
    public void LoadNative(){
    	runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.requestNative();
			}
		});    
    }
    public void CloseNative(){
    	runSafelyOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AdMWPlugin.this.cHelper.CloseNative();
			}
		});
    }
    
    /**
     * Releases the banner, any native ad view and the SDK's native helper. Afterwards LoadNative
     * can start over, because the helper clears its native reference.
     */
    public void DestroyApp(){ 
	   	  runSafelyOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AdMWPlugin.this.cHelper.BannerDestroy();
				}
			});
	}
    
	
}
