/*
 * Stand-in for the Cauly SDK's native ad view: request() inflates the ad info's layout into the
 * view and puts the first served ad's title, subtitle and description into its text views.
 */
package com.fsn.cauly;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class CaulyNativeAdView extends FrameLayout
{
    private CaulyAdInfo info;
    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context)
    {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo)
    {
        info = adInfo;
    }

    public void setAdViewListener(CaulyNativeAdViewListener adViewListener)
    {
        listener = adViewListener;
    }

    public void request()
    {
        try {
            JSONObject ad = AdServer.request(info, 1).get(0);
            removeAllViews();
            View.inflate(getContext(), info.layoutID, this);
            ((TextView) findViewById(info.titleID)).setText(ad.optString("title"));
            ((TextView) findViewById(info.subtitleID)).setText(ad.optString("subtitle"));
            ((TextView) findViewById(info.textID)).setText(ad.optString("description"));
            listener.onReceiveNativeAd(this, true);
        } catch (AdServer.Failure e) {
            listener.onFailedToReceiveNativeAd(this, e.code, e.getMessage());
        }
    }

    /** Takes the ad off the screen. */
    public void destroy()
    {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
