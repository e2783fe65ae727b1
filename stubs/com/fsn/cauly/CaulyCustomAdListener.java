/* Stand-in for the Cauly SDK: callbacks of a custom (native data) ad request. */
package com.fsn.cauly;

public interface CaulyCustomAdListener
{
    void onShowedAd();

    void onLoadedAd(boolean isChargeableAd);

    void onFailedAd(int errorCode, String errorMsg);

    void onClikedAd();
}
