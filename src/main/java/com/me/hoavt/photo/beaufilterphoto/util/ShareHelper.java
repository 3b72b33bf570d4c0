/*
 * Builds Android share intents for one image and queries installed apps. shareImageToPackage aims
 * the share at one package with a hashtag caption and reports through ShareCallback whether an
 * activity of that package was found. shareImages goes through the system chooser instead. The
 * remaining helpers check whether given apps are installed and find the default SMS app.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

import project.individual.hoavt_58.beautyphotoapp.R;

public class ShareHelper {
    private final static String TAG = ShareHelper.class.getSimpleName();
    public final static String INSTAGRAM_PACKAGE = "com.instagram.android";
    public final static String FACEBOOK_PACKAGE = "com.facebook.katana";
    public final static String TWITTER_PACKAGE = "com.twitter.android";

    public interface ShareCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * The caption is "#" followed by the app_name string. onSuccess fires right after the activity
     * starts, not when the user finishes sharing, and callback must be non-null.
     */
    public static void shareImageToPackage(Context context, Uri imageUri, String packageName, ShareCallback callback) {
        boolean sent = false;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String shareHash = "#" + context.getString(R.string.app_name);
        String caption = shareHash;
        shareIntent.putExtra(Intent.EXTRA_TEXT, caption);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setPackage(packageName);


        // Find an activity of the target package that handles the share
        PackageManager pm = context.getPackageManager();
        // setPackage already narrows the query to packageName; the loop takes the first match and
        // pins the intent to that exact activity with setClassName.
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activityList) {
            // startsWith also accepts packages whose names extend packageName; a null packageName
            // matches nothing, so onFailure is called.
            if (packageName != null && info.activityInfo.packageName.startsWith(packageName)) {
                sent = true;
                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                break;
            }
        }

        if (sent) {
            context.startActivity(shareIntent);
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    public static boolean isFacebookInstalled(Context context) {
        return isPackageInstalled(context, FACEBOOK_PACKAGE);
    }

    public static boolean isTwitterInstalled(Context context) {
        return isPackageInstalled(context, TWITTER_PACKAGE);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which becomes false; the
     * metadata it fetches is discarded.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appInstalled;
    }

    /**
     * The single Uri goes into a list because ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an
     * ArrayList; the subject text is fixed.
     */
    public static void shareImages(Context context, Uri imageUri) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        share.setType("image/*");
        ArrayList<Parcelable> files = new ArrayList<>();
        files.add(imageUri);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_image)));
    }

    /**
     * May return null when no default SMS app can be found.
     */
    public static String getDefaultSmsPackage(Context context) {
        String packageName;
        // From KitKat the platform reports the default SMS app directly; older versions read the
        // secure setting and resolve that package's launch activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            packageName = Telephony.Sms.getDefaultSmsPackage(context);
        } else { //For previous Android versions
            // Get default sms app package name
            String defaultSmsApp =
                    Settings.Secure.getString(context.getContentResolver(), "sms_default_application");

            PackageManager pm = context.getApplicationContext().getPackageManager();
            // With no default set, or no app behind it, there is no package: null, as above.
            Intent smsIntent = defaultSmsApp == null ? null : pm.getLaunchIntentForPackage(defaultSmsApp);
            ResolveInfo info = smsIntent == null ? null : pm.resolveActivity(smsIntent, 0);
            // The package is taken from the resolved activity, that is, the one that would
            // actually open.
            packageName = info == null ? null : info.activityInfo.packageName;
        }
        return packageName;
    }
}
