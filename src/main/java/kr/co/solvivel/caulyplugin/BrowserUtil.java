package kr.co.solvivel.caulyplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad's landing page in the device's browser.
 */
public class BrowserUtil
{
    /**
     * Throws ActivityNotFoundException when no installed app can view url.
     */
    public static void openBrowser(Activity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
