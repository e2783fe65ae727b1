/*
 * Stand-in for the Cauly SDK's banner: asks the stand-in ad server when attached to a window and
 * on reload(), and shows the first ad's title.
 */
package com.fsn.cauly;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class CaulyAdView extends TextView
{
    private CaulyAdInfo info;
    private CaulyAdViewListener listener;

    public CaulyAdView(Context context)
    {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo)
    {
        info = adInfo;
    }

    /** Expandable ads are not served by the stand-in. */
    public void setShowPreExpandableAd(boolean show)
    {
    }

    public void setAdViewListener(CaulyAdViewListener adViewListener)
    {
        listener = adViewListener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        reload();
    }

    public void reload()
    {
        try {
            setText(AdServer.request(info, 1).get(0).optString("title"));
            listener.onReceiveAd(this, true);
        } catch (AdServer.Failure e) {
            listener.onFailedToReceiveAd(this, e.code, e.getMessage());
        }
    }

    /** Takes the banner off the screen. */
    public void destroy()
    {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
