/*
 * Stand-in for the Cauly SDK's native ad settings: the layout and the ids its text goes into.
 * Images are not downloaded, so the image ids and orientation are taken and not used.
 */
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder
{
    private final CaulyAdInfo info;

    public CaulyNativeAdInfoBuilder(String appCode)
    {
        info = new CaulyAdInfo(appCode);
    }

    public CaulyNativeAdInfoBuilder layoutID(int id)
    {
        info.layoutID = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder iconImageID(int id)
    {
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageID(int id)
    {
        return this;
    }

    public CaulyNativeAdInfoBuilder mainImageOrientation(CaulyAdInfo.Orientation orientation)
    {
        return this;
    }

    public CaulyNativeAdInfoBuilder titleID(int id)
    {
        info.titleID = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder subtitleID(int id)
    {
        info.subtitleID = id;
        return this;
    }

    public CaulyNativeAdInfoBuilder textID(int id)
    {
        info.textID = id;
        return this;
    }

    public CaulyAdInfo build()
    {
        return info;
    }
}
