/*
 * Follows an APK download as a TDownloadFile listener. Each callback writes a stage code to
 * SharePreferenceUtil under DOWNLOAD_STATUS_TAG. Unless isDownloadBackground is set, the callbacks
 * also drive a status-bar progress notification and then either start the install or show a
 * failure message. getInst creates one shared instance on demand and resets the stored status to
 * pending only at that moment. onStartDownload must run before onProgressDownload, because
 * updateDownloadProgress uses the mNotification that showDowloadProgressNotify builds.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.io.File;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.http.local.protocol.TDownloadFile;
import jd.cdyjy.overseas.market.indonesia.ui.activity.ActivityFragmentMain;

public class NotifierUtils implements TDownloadFile.OnApkDownloadLinstener {

    /**
     * Stage codes stored in preferences under DOWNLOAD_STATUS_TAG.
     */
    public static final int                 STATUS_DOWNLOAD_PENDING = 0;
	public static final int					STATUS_DOWNLOAD_DOWNLOADING		   = 1;
	public static final int					STATUS_DOWNLOAD_FINISH			   = 3;
	public static final int					STATUS_DOWNLOAD_ERROR			   = 4;

    public static final String              DOWNLOAD_STATUS_TAG     = "download_apk_status_tag";

    private Context                         context;

	private Notification					mNotification;
	private NotificationManager				mNotificationManager;

	/**
	 * One id is shared by show, update and cancel, so all of them act on the same notification.
	 */
	public static final int					ID_DOWNLOAD_NOTIFICATION			= 0x00;

	public static NotifierUtils	inst								= null;

	public static NotifierUtils getInst(Context context)
	{
		if (inst == null)
		{
			// The context passed on the first call is kept for the instance's lifetime; contexts
			// passed on later calls are ignored.
			inst = new NotifierUtils(context);
            // This runs only when the instance is created, so later getInst calls keep whatever
            // status is already stored.
            SharePreferenceUtil.getInstance().putInt(DOWNLOAD_STATUS_TAG, STATUS_DOWNLOAD_PENDING);    //初始化更新下载状态
		}
		return inst;
	}

	public void cancel(int NotificationId){
		if(mNotificationManager!=null){
			mNotificationManager.cancel(NotificationId);
		}
	}

	public NotifierUtils(Context context)
	{
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

    /**
     * Cleared by onFinishDownload and onErrorDownload. isDownloadBackground suppresses the
     * notification, the install and the error message, but status codes are still recorded.
     */
    public boolean isForceDownload = false;
    public boolean isDownloadBackground = false;



    /**
     * 显示下载进度
     * @param notificationId
     * @param tickerText
     */
	public void showDowloadProgressNotify(int notificationId, String tickerText){


		Intent intent = new Intent(context, ActivityFragmentMain.class);
		// Tapping the notification opens ActivityFragmentMain; the notification id doubles as the
		// request code.
		PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, 0);
		mNotification = new Notification();
		mNotification.icon = R.drawable.icon;
		mNotification.tickerText = tickerText;
		mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.view_update_content);
		mNotification.contentIntent = pIntent;
        // The notification object is built even in background mode, so mNotification is never null
        // when updates arrive.
        if(! isDownloadBackground) {
            mNotificationManager.notify(notificationId, mNotification);
        }
	}

	/**
	 * 更新下载进度
	 * @param notificationId
	 * @param progress
	 */
	public void updateDownloadProgress(int notificationId, int progress){

        // Progress is treated as a percentage against a bar maximum of 100; for example, 42 shows
        // "42%" and fills 42/100. Notifying again with the same id replaces the visible
        // notification.
        mNotification.contentView.setTextViewText(R.id.content_view_text, progress+"%");
		mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
		mNotificationManager.notify(notificationId, mNotification);
	}

    @Override
    public void onStartDownload() {
        SharePreferenceUtil.getInstance().putInt(DOWNLOAD_STATUS_TAG, STATUS_DOWNLOAD_DOWNLOADING);
        showDowloadProgressNotify(ID_DOWNLOAD_NOTIFICATION, context.getApplicationContext().getString(R.string.dialog_download_title));
    }

    @Override
    public void onProgressDownload(int progress) {
        if(! isDownloadBackground) {
            updateDownloadProgress(ID_DOWNLOAD_NOTIFICATION, progress);
        }
    }

    @Override
    public void onFinishDownload(File file) {
        SharePreferenceUtil.getInstance().putInt(DOWNLOAD_STATUS_TAG, STATUS_DOWNLOAD_FINISH);
        isForceDownload = false;
        if(! isDownloadBackground) {
            // The progress notification is removed before the installer starts.
            cancel(ID_DOWNLOAD_NOTIFICATION);
            ManifestUtil.installApk(context, file);
        }
    }

    @Override
    public void onErrorDownload(String filePath,Exception e) {
        SharePreferenceUtil.getInstance().putInt(DOWNLOAD_STATUS_TAG, STATUS_DOWNLOAD_ERROR);
        isForceDownload = false;
        if(! isDownloadBackground) {
            cancel(ID_DOWNLOAD_NOTIFICATION);
            // Falls back to a network-error string when no exception is supplied.
            final String showMsg = e!=null ? e.getMessage() :context.getResources().getString(R.string.download_app_network_error_tips_network_error);
            BCLocaLightweight.notifyUpdateDownloadApkFail(context, showMsg);
        }

        // The partial file at filePath is deleted whether or not the download ran in the
        // background.
        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }
    }
}
