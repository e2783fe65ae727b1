/*
 * Stand-in for Unity's player, the host program that loads the plug-ins: it holds the current
 * activity and prints each UnitySendMessage, one line a message, as the game's scene would get it.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    /**
     * This stub never assigns it, unlike Unity, whose player sets it.
     */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + "(" + message + ")");
    }
}
