/*
 * Drives the Cauly SDK for one activity. It builds a top banner inside a full-window overlay,
 * loads and shows interstitials, and adds native ads to the window's decor view. It also acts as
 * the SDK listener for all three and relays each outcome to the HelperListener given at
 * construction. SetupBanner stores the app code that the interstitial and native requests also
 * use, so it should run first. The methods create or change views, and the plugin calls them from
 * the UI thread.
 */
package kr.co.solvivel.admediaworktest;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.CaulyNativeAdView;
import com.fsn.cauly.CaulyNativeAdViewListener;
import com.fsn.cauly.Logger;
import com.unity3d.player.UnityPlayer;

public class CaulyHelper implements CaulyAdViewListener, CaulyInterstitialAdListener, CaulyNativeAdViewListener {
	/**
	 * Static and assigned only in SetupBanner, so it stays null until SetupBanner has run.
	 */
	private static String APP_CODE;
	private CaulyAdView javaAdView = null;
	
	private CaulyInterstitialAd interstitialAd = null;
	private CaulyNativeAdView nativeAd = null;
	
    Activity mActivity = null;
    Context mAppContext;
    HelperListener mListener;
	
	public CaulyHelper(Activity activity, HelperListener listener) {
		mActivity = activity;
		mAppContext = activity.getApplicationContext();
		mListener = listener;
	}
	
	RelativeLayout nativeView;
	/**
	 * The full-window overlay that holds the banner. ShowBanner and HideBanner dereference it, so
	 * they are valid only after SetupBanner.
	 */
	RelativeLayout rootView;
	public void SetupBanner(String appCode) {
		APP_CODE = appCode;

		Logger.setLogLevel(Logger.LogLevel.Info);		
	
		CaulyAdInfo adInfo = new CaulyAdInfoBuilder(APP_CODE)
											.dynamicReloadInterval(true) // allow reload interval manually set at server
												.enableDefaultBannerAd(false)
													.effect("None") 
		.build();

		// A second call replaces the banner: the old one is destroyed and its overlay removed.
		if (javaAdView != null)
			javaAdView.destroy();
		if (rootView != null)
			((ViewGroup) rootView.getParent()).removeView(rootView);
		javaAdView = new CaulyAdView(mActivity); // 코드로 CaulyAdView를 생성합니다.
		javaAdView.setAdInfo(adInfo);  // AdInfo 설정 합니다.
		javaAdView.setShowPreExpandableAd(true);

		javaAdView.setAdViewListener(this); // callback 받을 listener 설정합니다.

		rootView = new RelativeLayout(mActivity);
		// Added on top of the activity's existing content, so the overlay spans the whole window,
		// while the banner aligned to its top is only as tall as its content.
		mActivity.addContentView(rootView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootView.addView(javaAdView, params);
		
		// Starts hidden, so a loaded banner shows only after ShowBanner.
		rootView.setVisibility(View.GONE);
	}
	

	@Override
	public void onReceiveAd(CaulyAdView adView, boolean isChargeableAd) {
		mListener.onBannerAdLoaded();
	}

	@Override
	public void onFailedToReceiveAd(CaulyAdView adView, int errorCode,
			String errorMsg) {
		mListener.onBannerAdFailed();
	}

	@Override
	public void onShowLandingScreen(CaulyAdView adView) {
	}

	@Override
	public void onCloseLandingScreen(CaulyAdView adView) {
	}
	
	// interstitial implementation
	@Override
	public void onReceiveInterstitialAd(CaulyInterstitialAd ad,
			boolean isChargeableAd) {
		// Keeps the instance reported by the SDK, which ShowInterstitialAd then shows, so showing
		// should wait for the InterstitialAdLoaded event.
		interstitialAd = ad;
		mListener.onInterstitialAdLoaded();
	}

	@Override
	public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad,
			int errorCode, String errorMsg) {
		mListener.onInterstitialAdFailed();
	}

	@Override
	public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
		mListener.onInterstitialAdClosed();
	}

	@Override
	public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
		interstitialAd.cancel();
	}
	
	@Override
	public void onFailedToReceiveNativeAd(CaulyNativeAdView nativeAdView, int errorCode,
			String errorMsg) {
		// Clearing the reference lets the next requestNative send a new request instead of
		// returning early.
		nativeAd = null;
		mListener.onNativeAdFailed();
	}

	@Override
	public void onReceiveNativeAd(CaulyNativeAdView nativeAdView, boolean isChargeableAd) {
		nativeAd = nativeAdView;
		mListener.onNativeAdLoaded();
	}

	public void onReloadJavaAdView(View button) {
		// 광고요청 기준이 시간이 아닌 단말의 동작이나 특정 조건을 만족할때마다 다시 광고 요청을 해야하는 경우 reload() 함수를 명시적으로
		// 호출해주어야 한다.
		javaAdView.reload();
	}

	public void ShowBanner(boolean top) {
		rootView.setVisibility(View.VISIBLE);
	}

	public void HideBanner() {
		rootView.setVisibility(View.GONE);
	}

	// At the end of application lifecycle
	void BannerDestroy() {
		// Nulling each field after destroy stops SetupBanner from destroying the same banner again
		// and lets requestNative build a new native view.
		if (javaAdView != null) {
			javaAdView.destroyDrawingCache();
			javaAdView.destroy();
			// Release memory.. because of GC in JAVA
			javaAdView = null;
		}
		
		if (nativeAd != null) {
			nativeAd.destroyDrawingCache();
			nativeAd.destroy();
			// Release memory.. because of GC in JAVA
			nativeAd = null;
		}
		
		// Destroy native Ad
		CaulyNativeAdHelper.getInstance().destroy();
	}

	// ----------------------- interstitial ----------------------------------
	public void LoadInterstitialAd() {
		// Each call replaces interstitialAd with a new object built from the app code set in
		// SetupBanner. The SDK answers through onReceiveInterstitialAd or
		// onFailedToReceiveInterstitialAd.
		CaulyAdInfo interstitialAdInfo = new CaulyAdInfoBuilder(APP_CODE).build();

		interstitialAd = new CaulyInterstitialAd();
		interstitialAd.setAdInfo(interstitialAdInfo);
		interstitialAd.setInterstialAdListener(this); // 성공, 실패, 클로즈 시 콜백을 받기
														// 위해 override 합니다.
		interstitialAd.requestInterstitialAd(mActivity);
	}

	public void ShowInterstitialAd() {
		// Needs a prior LoadInterstitialAd, because interstitialAd is null before any load.
		interstitialAd.show();
	}

	public void onCancelInterstitial(View button) {
		interstitialAd.cancel();
	}

	// --------------------- Native ---------------------
	
	public void requestNative(){	
		
		// Only one native ad exists at a time. While a request is pending, loaded or shown,
		// further requests are ignored until CloseNative, BannerDestroy or a failed load clears
		// the field.
		if(nativeAd != null)
			return;
		String packName = mActivity.getPackageName();
				
		// The IDs are looked up by name in the host app's package, so the app must ship layout
		// activitynative with views icon01, image01, title01, subtitle01 and description01.
		// getIdentifier returns 0 for any name it cannot find.
		int LAYOUT_native = mActivity.getResources().getIdentifier("layout/activitynative", "layout", packName);
				
		// Native AD Icon
		int ID_icon = mActivity.getResources().getIdentifier("id/icon01", "id", packName);

		// Native AD OnlyImage
		int ID_image = mActivity.getResources().getIdentifier("id/image01", "id",packName);

		// Native AD Title 
		int ID_title = mActivity.getResources().getIdentifier("id/title01", "id",packName);
	
		// Native AD Subtitle 
		int ID_subtitle = mActivity.getResources().getIdentifier("id/subtitle01","id", packName);
				
		// Native AD Description 
		int ID_description = mActivity.getResources().getIdentifier("id/description01", "id", packName);
		
		// native ad view 생성													

		CaulyAdInfo mAdInfo = new CaulyNativeAdInfoBuilder(APP_CODE)
				.layoutID(LAYOUT_native)
				.iconImageID(ID_icon)
				.mainImageID(ID_image)

				// or PORTRAIT
				.mainImageOrientation(CaulyAdInfo.Orientation.LANDSCAPE)
				.titleID(ID_title)
				.subtitleID(ID_subtitle)
				.textID(ID_description).build();

		// Make CaulyAdView
		nativeAd = new CaulyNativeAdView(mActivity);
		nativeAd.setAdInfo(mAdInfo);
		nativeAd.setAdViewListener(this);
		// The result arrives asynchronously through onReceiveNativeAd or
		// onFailedToReceiveNativeAd.
		nativeAd.request();
		
	}
	public void ShowNative(){
		
		String packName = mActivity.getPackageName();
				// Native Close 버튼
				int ID_button = mActivity.getResources().getIdentifier("id/button01", "id", packName);
				// nativeAd must be non-null here, so ShowNative needs a prior requestNative. The
				// button01 view found inside the native layout closes the ad through CloseNative.
				nativeAd.findViewById(ID_button)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CloseNative();
							}
						});
				// The native ad covers the whole window.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

				// Uses UnityPlayer's current activity rather than mActivity. The view is added as
				// the last child of the decor view, so it draws above the game and the banner
				// overlay.
				ViewGroup viewGroup = (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();
				viewGroup.addView(nativeAd, params);
	}
		
	
	
	public void CloseNative(){
	
		if(nativeAd != null)
		{
			ViewGroup viewGroup = (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();
			viewGroup.removeView(nativeAd);	
			nativeAd.destroy();
			nativeAd = null;
		}
		// Runs even when no native ad exists, so Unity receives NativeClose on every call.
		mListener.onNativeAdClose();
	}
	
	public interface HelperListener
	{
		void onBannerAdLoaded();
		
		void onBannerAdFailed();
		
		void onInterstitialAdLoaded();
		
		void onInterstitialAdFailed();
		
		void onInterstitialAdClosed();
		
		void onNativeAdLoaded();
		
		void onNativeAdFailed();
		
		void onNativeAdClose();
	}
}
