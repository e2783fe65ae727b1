/*
 * Stand-in for the Cauly ad server: ads come from the JSON array file named by the system
 * property cauly.ads, each ad an object with id, title, subtitle, description, icon, image,
 * linkUrl and ad_charge_type.
 */
package com.fsn.cauly;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class AdServer
{
    static final int ERROR_NO_APP_CODE = 400;
    static final int ERROR_NO_AD = 204;
    static final int ERROR_INVENTORY = 500;

    /** A request the server refused: its code and message go to the listener's failure callback. */
    static final class Failure extends Exception
    {
        final int code;

        Failure(int code, String message)
        {
            super(message);
            this.code = code;
        }
    }

    /** Serves up to count ads of the inventory to the app code of info. */
    static List<JSONObject> request(CaulyAdInfo info, int count) throws Failure
    {
        if (info.appCode == null || info.appCode.isEmpty())
            throw new Failure(ERROR_NO_APP_CODE, "app code is empty");

        List<JSONObject> ads = new ArrayList<>();
        String inventory = System.getProperty("cauly.ads");
        if (inventory != null) {
            try {
                JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(inventory)), StandardCharsets.UTF_8));
                for (int i = 0; i < all.length() && ads.size() < count; i++)
                    ads.add(all.getJSONObject(i));
            } catch (IOException | JSONException e) {
                throw new Failure(ERROR_INVENTORY, "inventory " + inventory + ": " + e.getMessage());
            }
        }
        if (ads.isEmpty())
            throw new Failure(ERROR_NO_AD, "no ad");
        return ads;
    }
}
