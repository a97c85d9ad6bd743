/*
 * Downloads a URL's body and parses it as a JSON array. The request carries a User-Agent made of
 * the OS release, the device model, and the app's versionName and versionCode. Both static methods
 * read a static Context that only the constructor sets. A JsonFunctions must therefore be
 * constructed first, or getAgent throws NullPointerException.
 */
package com.example.userpc.driver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonFunctions {
    private static Context context;

    public JsonFunctions(Context context) {

        // The field is static, so each new instance replaces the context used by every caller.
        this.context = context;
    }

    public static String getAgent() {
        String androidV = "Android: " + android.os.Build.VERSION.RELEASE;
        String modelioV = "Device: " + android.os.Build.MODEL;
        String appV = "App version: (not found)";
        try {
            // If the package lookup fails, the "(not found)" placeholder is kept rather than an
            // error being raised.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appV = "App version:" + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        String codeNum = "Version code: (not found)";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            codeNum = "Version code:" + pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The parts are joined with "; " and the string ends with ";". For example: "Android:
        // <release>; Device: <model>; App version:<name>; Version code:<code>;".
        String fullagent = androidV + "; " + modelioV+ "; " + appV+ "; " + codeNum+ ";";
        return fullagent;
    }

    public static JSONArray getJSONfromURL(String address) throws IOException {


        String result, s;

        JSONArray jsonArray = null;
        URL url = new URL(address);

        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestProperty("User-Agent", getAgent());
        StringBuilder sb = new StringBuilder();
        // For HTTP error statuses, getInputStream throws IOException, which propagates to the
        // caller.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
            while ((s = br.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined with nothing between them.
                // JSON does not need newlines between its tokens.
                sb.append(s);
            }
        }
        result = sb.toString();
        try {
            jsonArray = new JSONArray(result);

        } catch (JSONException e) {

        }
        return jsonArray;
    }


}
