package com.dorritec.safe.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dorritec.safe.R;
import com.dorritec.safe.activities.MainActivity;
import com.dorritec.safe.entries.PushNotification;
import com.dorritec.safe.utils.Logger;
import com.dorritec.safe.utils.SystemUtils;

import java.io.File;

/**
 * Android service that holds the engine's run state, owns a thread pool, and posts the app's
 * download and push notifications. Clients reach it through EngineServiceBinder, which hands back
 * this instance as an IEngineService. The state byte starts at 14 (disconnected); startServices
 * moves it to 10, and stopServices to 12 or 14, each guarded against repeats. Download
 * notifications use two fixed ids, while push notifications draw from a shared counter so each
 * push gets its own entry. A preference listener broadcasts whenever the toolbar setting changes.
 */
public class EngineService extends Service implements IEngineService {
    private static final String TAG = "EngineService";

    /**
     * Vibration pattern used for the download-finished notification when the shake preference is
     * on.
     */
    private static final long[] VENEZUELAN_VIBE = buildVenezuelanVibe();
    private static final int DOWNLOAD_NOTIFICATION_ID = 1001;
    private static final int DOWNLOAD_FINISHED_NOTIFICATION_ID = 1002;

    /**
     * Static and post-incremented for each push, so push ids count up from 1003 and start past the
     * two fixed download ids.
     */
    public static int pushNotificationID = 1003;

    private final IBinder binder;
    private final ThreadPool threadPool;
    // 10 started, 11 starting, 12 stopped, 13 stopping, 14 disconnected
    private byte state;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public EngineService() {
        super();

        this.binder = new EngineServiceBinder();
        this.threadPool = new ThreadPool("Engine");
        // Registered at construction, so toolbar preference changes are broadcast from the moment
        // the service object exists.
        registerPreferencesChangeListener();

        // Starts as disconnected; stopServices ignores this state, so the first change must come
        // from startServices.
        this.state = 14;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * In an Android vibration pattern the first value is the delay before vibrating, then on and
     * off times alternate in milliseconds. Here that means no delay and four 80 ms pulses
     * separated by 180, 100 and 100 ms gaps, then a 150 ms gap and a final 100 ms pulse, 420 ms of
     * vibration in all.
     */
    private static long[] buildVenezuelanVibe() {
        long shortVibe = 80;
        long mediumVibe = 100;

        long shortGap = 100;
        long mediumGap = 150;
        long longGap = 180;

        return new long[] {
                0,
                shortVibe, longGap,
                shortVibe, shortGap,
                shortVibe, shortGap,
                shortVibe, mediumGap,
                mediumVibe
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Moves a started or starting engine to stopped (12); if it is already stopped, stopping
        // or disconnected, this call changes nothing.
        stopServices(false);
    }

    public byte getState() {
        return this.state;
    }

    public boolean isStarted() {
        return (getState() == 10);
    }

    public boolean isStarting() {
        return (getState() == 11);
    }

    public boolean isStopped() {
        return (getState() == 12);
    }

    public boolean isStopping() {
        return (getState() == 13);
    }

    public boolean isDisconnected() {
        return (getState() == 14);
    }

    public class EngineServiceBinder extends Binder {
        public IEngineService getService() {
            return EngineService.this;
        }
    }

    public void startServices() {
        // Returns early if already started or starting; otherwise the state is set to 11 and then
        // to 10 straight away, so callers only ever see 10 afterwards.
        if (isStarted() || isStarting())
            return;

        state = 11;
        state = 10;
        Logger.d(TAG, "Engine started");
    }

    public void stopServices(boolean disconnected) {
        // Does nothing unless the engine is started or starting. A true argument ends at 14, false
        // at 12; onDestroy passes false, so a started engine ends up stopped.
        if (isStopped() || isStopping() || isDisconnected())
            return;

        state = 13;
        state = (disconnected ? (byte) 14 : (byte) 12);
        Logger.e(TAG, "Engine stopped, state: "+state);
    }

    public ThreadPool getThreadPool() {
        return this.threadPool;
    }

    @Override
    public Object[] notifyDownload() {
        // Stays null if building the notification throws, and that null is what the caller
        // receives.
        Object[] notifyObject = null;

        try {
            Context context = getApplicationContext();
            NotificationManager notifMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Cancelling first means the fresh download entry replaces any earlier one under the
            // same id.
            notifMgr.cancel(DOWNLOAD_NOTIFICATION_ID);

            Notification notification = new Notification(R.drawable.app_icon_small,
                    getString(R.string.download_app_ticket),
                    System.currentTimeMillis());
            // The ongoing flag keeps the user from swiping the download entry away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setAction("com.dorritec.safe.extra.download.cancel.notification");

            PendingIntent contentPendingIntent = PendingIntent.getActivity(context,
                    0,
                    notificationIntent,0);

            RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                    R.layout.view_notification_download);
            // Tapping the cancel text in the custom layout opens MainActivity with the cancel
            // action set above.
            notificationView.setOnClickPendingIntent(R.id.view_notification_text_cancel_download,
                    contentPendingIntent);

            notification.contentView = notificationView;

            // The body tap target is an empty Intent; its request code is the current time cast to
            // int.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context,
                                                                                (int) System.currentTimeMillis(),
                                                                                new Intent(),
                                                                                PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingNotificationIntent;

            notifMgr.notify(DOWNLOAD_NOTIFICATION_ID, notification);

            // Index 0 holds the RemoteViews and index 1 the Notification it is attached to, so the
            // caller can reach both.
            notifyObject = new Object[]{ notificationView, notification };
        } catch (Throwable e) {
            Logger.e(TAG, "Error create notification for download", e);
        }

        return notifyObject;
    }

    @Override
    public void notifyDownloadFinished() {
        try {
            Context context = getApplicationContext();
            NotificationManager notifMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notifMgr.cancel(DOWNLOAD_FINISHED_NOTIFICATION_ID);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon_small)
                    .setContentTitle(context.getString(R.string.toast_download_finish))
                    .setContentText(context.getString(R.string.toast_download_file_ok));
            builder.setTicker(context.getString(R.string.toast_download_finish));

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            final ConfigurationManager configMgr = ConfigurationManager.instance();

            // Vibrates only when the shake preference is true; ConfigurationDefaults gives it a
            // default of true.
            if (configMgr.getBoolean("safe.prefs.new.message.shake")) {
                notification.vibrate = VENEZUELAN_VIBE;
            } else {
                notification.vibrate = null;
            }

            notification.contentView = null;

            // Tapping the finished entry opens the installer file at the update path as an Android
            // package archive through ACTION_VIEW.
            final Intent installIntent = createIntent(SystemUtils.getUpdateInstallerPath());
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context,
                    0,
                    installIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentPendingIntent;

            // The ongoing download entry is removed just before the finished one is posted, so the
            // two are not shown together.
            notifMgr.cancel(DOWNLOAD_NOTIFICATION_ID);
            notifMgr.notify(DOWNLOAD_FINISHED_NOTIFICATION_ID, notification);
        } catch (Throwable e) {
            Logger.e(TAG, "Error creating notification for download finished",e);
        }
    }

    @Override
    public void notifyPushNotification(PushNotification pushNotification) {
        // Unlike the download methods, nothing here is caught, so a failure reaches the caller.
        Context context = getApplicationContext();
        NotificationManager notifMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(pushNotification.title)
                .setContentText(pushNotification.description)
                .setSmallIcon(R.drawable.app_icon)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("safe.action.notification.to.main");
        intent.putExtra("safe.intent.notification.to.main", pushNotification);
        // The notification id as request code gives each push its own PendingIntent, so tapping
        // one delivers that push's extras.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context,
                pushNotificationID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentPendingIntent);

        // Post-increment: this push is posted under the same id used as its request code above,
        // and the next push gets one more, for example 1003 and then 1004.
        notifMgr.notify(pushNotificationID++, builder.build());
    }

    /**
     * Builds a view intent for the file with the Android package archive MIME type.
     */
    private Intent createIntent(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        return intent;
    }

    private void registerPreferencesChangeListener() {
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the toolbar key triggers a broadcast; changes to any other preference are
                // ignored.
                if (key.equals("safe.prefs.article.tool.bar")) {
                    sendBroadcast(new Intent("safe.action.tool.bar.changed"));
                }
            }
        };

        ConfigurationManager.instance().registerOnPreferenceChange(preferenceListener);
    }
}
