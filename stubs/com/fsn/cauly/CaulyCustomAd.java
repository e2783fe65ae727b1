/*
 * Stand-in for the Cauly SDK's custom ad: requestAdData serves ad data from the stand-in ad
 * server for the app to show itself, as a list of maps and as JSON.
 */
package com.fsn.cauly;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CaulyCustomAd extends View
{
    private CaulyAdInfo info;
    private CaulyCustomAdListener listener;
    private List<JSONObject> ads = new ArrayList<>();

    public CaulyCustomAd(Context context)
    {
        super(context);
    }

    public void setAdInfo(CaulyAdInfo adInfo)
    {
        info = adInfo;
    }

    public void setCustomAdListener(CaulyCustomAdListener customAdListener)
    {
        listener = customAdListener;
    }

    /** The inventory has no image formats, so every kind is served from the same ads. */
    public void requestAdData(int kind, int count)
    {
        try {
            ads = AdServer.request(info, count);
            listener.onLoadedAd(true);
        } catch (AdServer.Failure e) {
            listener.onFailedAd(e.code, e.getMessage());
        }
    }

    public List<HashMap<String, Object>> getAdsList()
    {
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (JSONObject ad : ads) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ad.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, ad.opt(key));
            }
            list.add(map);
        }
        return list;
    }

    public String getJsonString()
    {
        return new JSONArray(ads).toString();
    }

    public void sendImpressInform(String id)
    {
        System.out.println("Cauly impression " + id);
    }

    /** Requests are answered at once, so none is left to cancel. */
    public void cancel()
    {
    }
}
