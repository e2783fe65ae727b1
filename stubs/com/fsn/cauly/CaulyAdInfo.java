/* Stand-in for the Cauly SDK's ad settings: the app code and the native layout's ids. */
package com.fsn.cauly;

public class CaulyAdInfo
{
    public enum Orientation { LANDSCAPE, PORTRAIT }

    String appCode;
    int layoutID;
    int titleID;
    int subtitleID;
    int textID;

    CaulyAdInfo(String appCode)
    {
        this.appCode = appCode;
    }
}
