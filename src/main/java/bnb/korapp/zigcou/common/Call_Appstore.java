package bnb.korapp.zigcou.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store that App_Information.This_App_Store names, so the user can
 * update it.
 */
public class Call_Appstore {
    public static void call(Context context) {
        String uri = "market://details?id=" + context.getPackageName();
        if (App_Information.This_App_Store == App_Information.OneStore)
            uri = "onestore://common/product/" + context.getPackageName();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
