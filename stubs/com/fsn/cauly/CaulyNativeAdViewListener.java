/* Stand-in for the Cauly SDK: callbacks of a native ad view. */
package com.fsn.cauly;

public interface CaulyNativeAdViewListener
{
    void onReceiveNativeAd(CaulyNativeAdView nativeAdView, boolean isChargeableAd);

    void onFailedToReceiveNativeAd(CaulyNativeAdView nativeAdView, int errorCode, String errorMsg);
}
