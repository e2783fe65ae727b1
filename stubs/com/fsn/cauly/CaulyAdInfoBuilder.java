/*
 * Stand-in for the Cauly SDK's banner and interstitial settings. The display settings are taken
 * and not used: the stand-in has no reload timer or effects.
 */
package com.fsn.cauly;

public class CaulyAdInfoBuilder
{
    private final CaulyAdInfo info;

    public CaulyAdInfoBuilder(String appCode)
    {
        info = new CaulyAdInfo(appCode);
    }

    public CaulyAdInfoBuilder dynamicReloadInterval(boolean dynamic)
    {
        return this;
    }

    public CaulyAdInfoBuilder enableDefaultBannerAd(boolean enable)
    {
        return this;
    }

    public CaulyAdInfoBuilder effect(String effect)
    {
        return this;
    }

    public CaulyAdInfo build()
    {
        return info;
    }
}
