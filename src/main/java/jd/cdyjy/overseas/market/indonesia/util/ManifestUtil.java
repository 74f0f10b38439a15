package jd.cdyjy.overseas.market.indonesia.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;

/**
 * Package, device and permission helpers.
 */
public class ManifestUtil {

    /** versionName of this package, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The installed version, in the form the update info names versions (versionName). */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The IMEI when readable (needs READ_PHONE_STATE), else ANDROID_ID, else "". */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.d("ManifestUtil", e);
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /** Opens this app's page in the system settings, where permissions are granted. */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showPermissionDialog(Context context, String message) {
        showPermissionDialog(context, message, false);
    }

    /**
     * Explains a missing permission and offers the settings page. On a forced update, refusing
     * leaves the app, as refusing the update itself does.
     */
    public static void showPermissionDialog(final Context context, String message, final boolean isForce) {
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = DialogFactory.showNormalDialog(context, context.getString(R.string.dialog_alarm_tip_title), message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                        getAppDetailSettingIntent(context);
                    }
                }, context.getString(R.string.open_permission),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                        if (isForce) {
                            AppConfig.getInst().finishActivitysExceptCacheUI();
                            UIHelper.showLauncher(context);
                        }
                    }
                }, context.getString(R.string.dialog_item_cancel));
    }
}
