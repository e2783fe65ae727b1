/*
 * Stand-in for the Cauly SDK's interstitial ad: show() opens a dialog with the served ad. A click
 * on the ad leaves it; the dialog's Close button or the back key closes it.
 */
package com.fsn.cauly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import org.json.JSONObject;

public class CaulyInterstitialAd
{
    private CaulyAdInfo info;
    private CaulyInterstitialAdListener listener;
    private Activity activity;
    private JSONObject ad;
    private Dialog dialog;

    public void setAdInfo(CaulyAdInfo adInfo)
    {
        info = adInfo;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener interstitialAdListener)
    {
        listener = interstitialAdListener;
    }

    public void requestInterstitialAd(Activity activity)
    {
        this.activity = activity;
        try {
            ad = AdServer.request(info, 1).get(0);
            listener.onReceiveInterstitialAd(this, true);
        } catch (AdServer.Failure e) {
            listener.onFailedToReceiveInterstitialAd(this, e.code, e.getMessage());
        }
    }

    public void show()
    {
        TextView adView = new TextView(activity);
        adView.setText(ad.optString("title") + "\n" + ad.optString("description"));
        adView.setOnClickListener(v -> listener.onLeaveInterstitialAd(this));
        dialog = new AlertDialog.Builder(activity)
                .setView(adView)
                .setNegativeButton("Close", (d, which) -> listener.onClosedInterstitialAd(this))
                .setOnCancelListener(d -> listener.onClosedInterstitialAd(this))
                .show();
    }

    public void cancel()
    {
        if (dialog != null)
            dialog.dismiss();
    }
}
