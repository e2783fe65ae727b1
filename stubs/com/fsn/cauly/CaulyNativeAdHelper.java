/* Stand-in for the Cauly SDK's native ad cache; the stand-in keeps no ads, so destroy has nothing to free. */
package com.fsn.cauly;

public class CaulyNativeAdHelper
{
    private static final CaulyNativeAdHelper instance = new CaulyNativeAdHelper();

    public static CaulyNativeAdHelper getInstance()
    {
        return instance;
    }

    public void destroy()
    {
    }
}
