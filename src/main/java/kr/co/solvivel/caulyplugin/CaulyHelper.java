/*
 * Wraps the Cauly SDK for three kinds of ad and reports their outcomes through HelperListener. The
 * banner sits in a full-screen overlay, the interstitial is loaded then shown, and the native ad's
 * data is returned as JSON. SetupBanner builds the overlay hidden, and ShowBanner and HideBanner
 * only change its visibility. SetupBanner also sets the static app code and orientation that
 * LoadInterstitialAd and requestNative read, so those calls need it first. requestNative keeps the
 * parsed ad list so SendImpressInform and OpenBrowser can act on its first entry. BannerDestroy
 * releases the banner, the native request and the native view.
 */
package kr.co.solvivel.caulyplugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.fsn.cauly.CaulyNativeAdHelper;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.fsn.cauly.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaulyHelper implements CaulyAdViewListener, CaulyInterstitialAdListener {
    /**
     * This is static, so every helper instance shares it. Only SetupBanner assigns it, and it is
     * null before that.
     */
    private static String APP_CODE;
    private CaulyAdView javaAdView = null;
    private CaulyInterstitialAd interstitialAd = null;

    /**
     * requestNative reads this to choose its request arguments. It is false until SetupBanner sets
     * it.
     */
    private static boolean isVertical;

    Context mAppContext;

    //디버깅을 위한 태그값
    private String tag = "Unity";

    /**
     * Receives every ad outcome. The SDK callbacks call it directly.
     */
    HelperListener mListener;

    Activity mActivity;

    public CaulyHelper(Activity activity, HelperListener listener)
    {
        Log.d("Unity", "CaulyHelper");

        mActivity = activity;
        // activity must be non-null, or this call throws a NullPointerException.
        mAppContext = activity.getApplicationContext();
        mListener = listener;
    }

    public void SetupBanner( String code, boolean isUp, boolean vertical)
    {
        Log.d(tag, "SetupBanner");
        APP_CODE = code;
        isVertical = vertical;

        Logger.setLogLevel(Logger.LogLevel.Info);

        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(APP_CODE)
                .effect("None")
                .dynamicReloadInterval(true)
                .enableDefaultBannerAd(false)
                .build();
        // A second call replaces the banner: the old one is destroyed and its overlay removed.
        if( javaAdView != null )
            javaAdView.destroy();
        if( rootView != null )
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        javaAdView = new CaulyAdView( mActivity );
        javaAdView.setAdInfo(adInfo);
        javaAdView.setShowPreExpandableAd(true);
        javaAdView.setAdViewListener(this);

        // The overlay is a full-screen RelativeLayout added on top of the activity's content.
        // Showing or hiding the banner changes this view's visibility.
        rootView = new RelativeLayout(mActivity);
        mActivity.addContentView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // isUp true aligns the banner to the top and false to the bottom. Its width matches the
        // overlay and its height wraps the banner.
        params.addRule(isUp ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(javaAdView, params);

        rootView.setVisibility(View.GONE); //안보이고 있어야 함
    }

    /**
     * This is null until the first SetupBanner, so ShowBanner or HideBanner before then throws a
     * NullPointerException.
     */
    RelativeLayout rootView;

    @Override
    public void onReceiveAd( CaulyAdView ad, boolean isChargeableAd)
    {
        // Every received banner is reported as loaded, whether or not isChargeableAd is set.
        mListener.onBannerAdLoaded();
    }
    @Override
    public void onFailedToReceiveAd( CaulyAdView adView, int errorCode, String errorMsg)
    {
        // The error code and message are dropped, so the listener only learns that the banner
        // failed.
        mListener.onBannerAdFailed();
    }
    /**
     * Landing-screen events are not passed to the listener.
     */
    @Override
    public void onShowLandingScreen(CaulyAdView adView)
    {

    }

    @Override
    public void onCloseLandingScreen(CaulyAdView adView) {
    }



    public void ShowBanner()
    {
        rootView.setVisibility(View.VISIBLE);
    }
    public void HideBanner()
    {
        rootView.setVisibility(View.GONE);
    }

    //앱 종료 시 배너와 네이티브 광고를 정리함
    void BannerDestroy()
    {
        if( javaAdView != null )
        {
            // Each reference is nulled after release, so a second BannerDestroy skips the objects
            // it already released.
            javaAdView.destroyDrawingCache();        // 광고 BitMap 캐시 삭제
            javaAdView.destroy();
            javaAdView = null;

        }
        if( mCaulyAdView != null )
        {
            mCaulyAdView.destroyDrawingCache();
            // The native request is cancelled, not destroyed, before its reference is dropped.
            mCaulyAdView.cancel();
            mCaulyAdView = null;
        }

        if( nativeView != null )
        {
            nativeView.destroyDrawingCache();
            nativeView = null;
        }
        // This also tears down the SDK's shared native helper.
        CaulyNativeAdHelper.getInstance().destroy();
    }


    public void LoadInterstitialAd()
    {
        // Every load builds a new interstitial from the app code alone and replaces the previous
        // reference.
        CaulyAdInfo interstitialAdInfo = new CaulyAdInfoBuilder(APP_CODE).build();

        interstitialAd = new CaulyInterstitialAd();
        interstitialAd.setAdInfo(interstitialAdInfo);
        interstitialAd.setInterstialAdListener(this);

        interstitialAd.requestInterstitialAd(mActivity);
    }

    public void ShowInterstitialAd()
    {
        // Needs LoadInterstitialAd first. Before any load the field is null and this throws.
        interstitialAd.show();
    }

    @Override
    public void onReceiveInterstitialAd( CaulyInterstitialAd ad, boolean isChargeableAd)
    {
        // The field is replaced with the instance the SDK delivered.
        interstitialAd = ad;
        mListener.onInterstitialAdLoaded();
    }

    @Override
    public void onFailedToReceiveInterstitialAd( CaulyInterstitialAd ad, int errorCode, String errorMsg)
    {
        mListener.onInterstitialAdFailed();
    }

    @Override
    public void onClosedInterstitialAd( CaulyInterstitialAd interstitialAd)
    {
        mListener.onInterstitialAdClosed();
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd ad)
    {
        // When the SDK reports leaving the interstitial, the current interstitial is cancelled.
        interstitialAd.cancel();
    }

    /**
     * 전면 광고 취소
     */
    public void onCancelInterstitial(View v)
    {
        // Takes a View so it can serve as a click handler.
        interstitialAd.cancel();
    }

    /**
     * Holds the current native request. Each requestNative replaces it.
     */
    CaulyCustomAd mCaulyAdView;
    View nativeView;
    /**
     * This is null until the first successful load. Every onLoadedAd replaces it.
     */
    List<NativeItem> nativeItems;

    /**
     * Holds one entry of the native ad list, copied from map keys of the same names.
     */
    class NativeItem
    {
        public String id;
        public String title;
        public String subtitle;
        public String icon;
        public String image;
        public String linkUrl;
        public String description;
    }

    /**
     * Native Ad 요청
     */
    public void requestNative() {
        // Each request replaces mCaulyAdView, and cancels the old one.
        if( mCaulyAdView != null )
            mCaulyAdView.cancel();
        CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(APP_CODE).build();
        mCaulyAdView = new CaulyCustomAd(mActivity);
        mCaulyAdView.setAdInfo(adInfo);
        mCaulyAdView.setCustomAdListener(new CaulyCustomAdListener() {
            @Override
            public void onShowedAd() {
            }
            @Override
            public void onLoadedAd(boolean b)
            {
                // The raw JSON goes to the listener, while the parsed list stays here for
                // impressions and clicks.
                String dataString = mCaulyAdView.getJsonString();

                // A new list is made on each load. An empty load therefore clears the old items,
                // and SendImpressInform and OpenBrowser then do nothing.
                nativeItems = new ArrayList<NativeItem>();

                List<HashMap<String, Object>> adlist = mCaulyAdView.getAdsList();
                if( adlist != null && adlist.size() > 0 )
                {
                    for(HashMap<String, Object> map : adlist)
                    {
                        NativeItem data = new NativeItem();

                        // The casts expect String values. A non-String value throws
                        // ClassCastException here.
                        data.id = (String)map.get("id");
                        data.title = (String)map.get("title");
                        data.subtitle = (String)map.get("subtitle");
                        data.icon = (String)map.get("icon");
                        data.image = (String)map.get("image");
                        data.linkUrl = (String)map.get("linkUrl");

                        nativeItems.add(data);
                    }
                }

                // Two entries lead to onNativeAdLoaded with the JSON. A null or empty list leads
                // to onNativeAdFailed.
                if( nativeItems.size() > 0 )
                {
                    mListener.onNativeAdLoaded(dataString);
                }
                else
                {
                    //데이터가 없는 경우는 실패로 보냄
                    Log.d(tag, "Native ad count : 0");
                    mListener.onNativeAdFailed();
                }
            }

            @Override
            public void onFailedAd(int i, String s)
            {
                mListener.onNativeAdFailed();
            }

            @Override
            public void onClikedAd()
            {
            }
        });

        // 광고 요청: 세로 2, 가로 3
        if( isVertical ) {
            mCaulyAdView.requestAdData(2, 1);
        }
        else
            mCaulyAdView.requestAdData(3, 1);

    }

    public void SendImpressInform()
    {
        if( nativeItems != null && nativeItems.size() > 0 )
        {
            // Only the first item is reported. After a load of two items, the impression goes for
            // item 0 alone.
            NativeItem item = nativeItems.get(0);
            mCaulyAdView.sendImpressInform(item.id);
        }
    }

    public void OpenBrowser()
    {
        if( nativeItems != null && nativeItems.size() > 0 )
        {
            NativeItem item = nativeItems.get(0);
            // Passes the first item's linkUrl together with the activity.
            BrowserUtil.openBrowser(mActivity, item.linkUrl);
        }
    }
    public void CloseNative()
    {
        if( nativeView != null ) {
            // The view is removed from the window's decor view, the same parent TestNativeAd adds
            // it to.
            ViewGroup p = (ViewGroup)UnityPlayer.currentActivity.getWindow().getDecorView();
            p.removeView( nativeView );
            nativeView = null;
        }
        // The listener is told even when no view was removed.
        mListener.onNativeAdClose();
    }

    //테스트용 네이티브 광고 뷰를 화면에 추가함
    public void TestNativeAd()
    {
        ViewGroup p = (ViewGroup)UnityPlayer.currentActivity.getWindow().getDecorView();
        if( nativeView != null )
            p.removeView( nativeView );
        String packName = mActivity.getPackageName();
        // R.layout.activitynative
        int LAYOUT_native = mActivity.getResources().getIdentifier("layout/activitynative",  "layout", packName);

        nativeView = View.inflate( mActivity, LAYOUT_native, null );

        int ID_button = nativeView.getResources().getIdentifier("id/nt_button01", "id", packName);
        ImageButton btn = nativeView.findViewById( ID_button );

        // The close button calls CloseNative, which removes this view and notifies the listener.
        btn.setOnClickListener( new ImageButton.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("Unity", "onClick!");
                CloseNative();
            }
        });

        int ID_icon = mActivity.getResources().getIdentifier("id/nt_icon01", "id", packName);
        int ID_image = mActivity.getResources().getIdentifier("id/nt_image01", "id", packName);

        int ID_title = mActivity.getResources().getIdentifier("id/nt_title01", "id", packName);
        int ID_subtitle = mActivity.getResources().getIdentifier("id/nt_subtitle01", "id", packName);

        TextView title = nativeView.findViewById( ID_title );
        TextView subtitle = nativeView.findViewById( ID_subtitle );
        ImageView icon = nativeView.findViewById( ID_icon );
        ImageView img = nativeView.findViewById( ID_image );

        title.setText("ttttt");
        subtitle.setText( "ssssss" );

        // set ad banner image
        ImageCacheManager.getInstance(mActivity).setImageBitmap("http://image.cauly.co.kr:15151/icon/2016/01/_f45114d8788e47a78b2f5de4e01ac9e1_8811_bulk.jpg", icon);
        ImageCacheManager.getInstance(mActivity).setImageBitmap("http://image.cauly.co.kr:15151/icon/2016/01/_de535b1152634881be6c05a7bb601d9b_8811_bulk.jpg", img);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        // Added over the whole window; a second call first removes the view of the one before.
        p.addView( nativeView, params);
    }

    /**
     * CaulyActivity implements this interface and forwards each method to Unity. Only
     * onNativeAdLoaded carries data: the SDK's JSON string.
     */
    public interface HelperListener
    {
        public void onBannerAdLoaded();
        public void onBannerAdFailed();
        public void onInterstitialAdLoaded();
        public void onInterstitialAdFailed();
        public void onInterstitialAdClosed();

        public void onNativeAdLoaded(String json);
        public void onNativeAdFailed();
        public void onNativeAdClose();
    }
}
