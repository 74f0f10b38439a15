/*
 * Decides whether to offer an app update and drives the APK download that follows. download
 * compares the installed version name with the server's and shows either an update tip dialog or a
 * plain alarm dialog. The tip dialog's buttons call downloadApp, which builds a checked target
 * path with makeFullFileName and hands it to the TDownloadFile task with the shared NotifierUtils
 * as listener. The singleton's isForceUpdate and dialog fields are shared with the listeners, as
 * is the "download_apk_status_tag" preference (1 while a download runs, 3 once the APK is
 * complete).
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;

import jd.cdyjy.overseas.market.indonesia.App;
import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.entity.EntityUpdateAppInfo;
import jd.cdyjy.overseas.market.indonesia.http.local.protocol.TDownloadFile;

/**
 * Callers reach one shared instance through getInst, so the dialog fields and isForceUpdate carry
 * over from one download call to the next.
 */
public class UpdateUtils {
    public static final String IS_SET_PERMISSION_KEY = "setPermission";

    public static UpdateUtils inst;
    public static final String IS_FORCE_UPDATE = "isForceUpdate";

    private Dialog updateTipDialog = null;
    private Dialog dialogAlarm = null;

    /**
     * Each download call overwrites this; the listeners read it at click time, so they see the
     * value from the latest call.
     */
    public boolean isForceUpdate = false;

    public static UpdateUtils getInst() {
        if (inst == null) {
            inst = new UpdateUtils();
        }
        return inst;
    }


    /**
     * Expects entityVersionInfo.data to be non-null, since both branches read it straight away.
     */
    public void download(final Activity context,
                         final TDownloadFile downloadTask,
                         final EntityUpdateAppInfo entityVersionInfo) {

        final String currentVersionNumber = ManifestUtil.getAppVersion(context);
        // Any difference in version name counts, not just a newer one; an empty URL or equal names
        // shows the "no update" alarm dialog instead.
        if (!TextUtils.isEmpty(entityVersionInfo.data.downloadUrl) && !TextUtils.equals(currentVersionNumber, entityVersionInfo.data.versionName)) {
            // A type of 1 marks a forced update; every other type makes the update optional.
            if (1 == entityVersionInfo.data.type) {
                isForceUpdate = true;
            } else {
                isForceUpdate = false;
            }

            // Dismisses any earlier tip dialog so that at most one is on screen.
            if (updateTipDialog != null) {
                updateTipDialog.dismiss();
                updateTipDialog = null;
            }
            updateTipDialog = DialogFactory.showUpdateTipDialog(context, context.getApplicationContext().getString(R.string.dialog_update_tip_title), entityVersionInfo.data.description, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateTipDialog != null) {
                        updateTipDialog.dismiss();
                        updateTipDialog = null;
                    }
                    // Without storage permission no download starts; the flag is saved and the
                    // user is sent to the permission dialog.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        SharePreferenceUtil.getInstance().putBoolean(IS_SET_PERMISSION_KEY,true);
                        ManifestUtil.showPermissionDialog(context, context.getString(R.string.permission_msg_update),isForceUpdate);
                        return;
                    } else {
                        // status 1: a download is already running in the background
                        if (1 == SharePreferenceUtil.getInstance().getInt("download_apk_status_tag") &&
                                NotifierUtils.getInst(context).isDownloadBackground) {
                            // A background download is already under way, so no second one starts;
                            // it is only flagged as no longer running in the background.
                            NotifierUtils.getInst(context).isDownloadBackground = false;
                        } else {
                            downloadApp(context, entityVersionInfo, downloadTask, isForceUpdate, false);
                        }
                    }
                }
            }, context.getString(R.string.dialog_update_tip_ok_btn), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (updateTipDialog != null) {
                        updateTipDialog.dismiss();
                        updateTipDialog = null;
                    }
                    // Declining a forced update closes the activities except the cache UI and
                    // shows the launcher, so the old version can't be used further.
                    if (isForceUpdate) {
                        AppConfig.getInst().finishActivitysExceptCacheUI();
                        UIHelper.showLauncher(context);
                    } else {
                        // Declining an optional update still downloads it silently, but only on
                        // Wi-Fi, with storage permission, and when no download is already running
                        // (status not 1).
                        if (NetUtils.isWifi(App.getInst()) && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && 1 != SharePreferenceUtil.getInstance().getInt("download_apk_status_tag")) {
                            downloadApp(context, entityVersionInfo, downloadTask, isForceUpdate, true);
                        }
                    }
                }
            }, context.getApplicationContext().getString(R.string.dialog_update_tip_cancel_btn));
            // Back or outside-touch cancel behaves like the cancel button for forced updates, but
            // never starts the background download.
            updateTipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                    if (isForceUpdate) {
                        AppConfig.getInst().finishActivitysExceptCacheUI();
                        UIHelper.showLauncher(context);
                    }
                }
            });
        } else {
            // Replaces any earlier alarm dialog before showing a new one.
            if (dialogAlarm != null) {
                dialogAlarm.dismiss();
                dialogAlarm = null;
            }
            dialogAlarm = DialogFactory.showAlrmDialog(context, context.getResources().getString(R.string.dialog_alarm_tip_title), context.getResources().getString(R.string.dialog_alarm_tip_msg), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogAlarm != null) {
                        dialogAlarm.dismiss();
                        dialogAlarm = null;
                    }
                }
            }, context.getString(R.string.dialog_alarm_tip_ok_btn));
        }

    }


    /**
     * The isForceUpdate parameter shadows the field; callers here pass the field's value.
     */
    public void downloadApp(final Activity context, final EntityUpdateAppInfo entityVersionInfo,
                            final TDownloadFile downloadTask, boolean isForceUpdate, boolean isBackground) {
        // Without SD card and external storage nothing is downloaded; the failure notice appears
        // only for foreground downloads.
        if (FileUtils.hasSDCard() && FileUtils.isExternalStorageAvailable()) {
            String file = makeFullFileName(context.getApplicationContext(), entityVersionInfo.data.versionName);
            // A null path (empty version name or a name escaping the download folder) quietly
            // skips the download.
            if (!TextUtils.isEmpty(file)) {
                File targetApk = new File(file);
                // An existing file with any status other than 3 is treated as partial and deleted
                // so the download restarts; a complete one is installed, or left alone when in the
                // background.
                if (targetApk.exists()) {
                    // status 3: the downloaded apk is complete and ready to install
                    if (SharePreferenceUtil.getInstance().getInt("download_apk_status_tag") == 3) {
                        if (!isBackground) {
                            ManifestUtil.installApk(context, targetApk);
                        }
                        return;
                    } else {
                        targetApk.delete();
                    }
                }
                NotifierUtils notify = NotifierUtils.getInst(context);
                // The notifier gets the mode flags and is passed to the task as its progress
                // listener.
                notify.isDownloadBackground = isBackground;
                // A forced update closes the activities and shows the launcher before the download
                // starts.
                if (isForceUpdate) {
                    notify.isForceDownload = true;
                    AppConfig.getInst().finishActivitysExceptCacheUI();
                    UIHelper.showLauncher(context);
                } else {
                    notify.isForceDownload = false;
                }
                downloadTask.startDownloadFile(file, entityVersionInfo.data.downloadUrl, notify);
            }
        } else {
            if (!isBackground) {
                BCLocaLightweight.notifyUpdateDownloadApkFail(context, context.getResources().getString(R.string.download_app_not_insert_sdcard));
            }
        }
    }

    /**
     * Builds path/prefix + versionName + suffix; for "2.1.0" that is path/prefix2.1.0suffix. The
     * canonical parent must equal the canonical download folder, so a name like "a/b" (parent
     * path/prefixa) or one with "../" yields null.
     */
    private String makeFullFileName(Context ctx, String versionName) {
        if (ctx == null || TextUtils.isEmpty(versionName))
            return null;
        String fullFileName = null;
        String path = FileUtils.getApkDownloadPath();
        String prefixName = ctx.getString(R.string.update_app_prefixname);
        String suffixName = ctx.getString(R.string.update_app_suffixname);
        String fileName = prefixName + versionName + suffixName;
        fullFileName = path + "/" + fileName;
        try {
            File baseDir = new File(path + "/").getCanonicalFile();
            File parent = new File(fullFileName).getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(baseDir)) {
                return null;
            }
        } catch (IOException e) {
            // If the path can't be canonicalized, the name is rejected the same way.
            return null;
        }
        return fullFileName;
    }


}
