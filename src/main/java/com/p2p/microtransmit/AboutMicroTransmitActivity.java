/*
 * Shows the installed app version and drives the self-update flow: asking the server for version
 * info, checking any APK already on storage, and enqueueing a download through the system
 * DownloadManager. onCreate builds the checker, the receivers, the observer and the
 * DownloadManager, and refreshUi then registers the receivers and may start a background task on a
 * new thread. checkVersion, prepareUpdate and startDownload never touch views. Each one packs an
 * integer code, and sometimes a "value" string, into a Message for uiHandler. They share apkName,
 * remoteSize, the static updateFilePath and the downloading flag, so prepareUpdate must run before
 * startDownload, which needs updateFilePath.
 */
package com.p2p.microtransmit;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.util.UpdateChecker;
import com.p2p.microtransmit.wifihot.WifiHotCallback;
import com.p2p.microtransmit.wifihot.WifiHotManager;
import com.p2p.microtransmit.wifihot.WifiOperationType;

import java.io.File;
import java.util.List;

public class AboutMicroTransmitActivity extends BaseActivity implements WifiHotCallback {
    private RelativeLayout backLayout;
    private RelativeLayout updateLayout;
    private TextView versionNumberText;
    ImageView updateRedPoint;
    String versionText;
    TextView newVersionText;
    /**
     * Full path of the update APK, assigned in prepareUpdate as the external storage root, then
     * weichuan/update/, then apkName. It is static, so there is one value per process, and
     * startDownload reads it both to test for an existing file and as the download destination.
     */
    public static String updateFilePath;

    /**
     * Content Uri of the downloads, observed for download changes
     */
    public static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    private Context context;
    private DownloadManager downloadManager;
    private DownloadReceiver downloadReceiver;
    private NetworkStateReceiver wifiStateReceiver;
    /**
     * Registered against downloadsUri in onResume and unregistered in onDestroy.
     */
    private AboutSettingsObserver downloadObserver;
    /**
     * Holds only the most recently started worker; startThread overwrites it without stopping or
     * joining the earlier one.
     */
    private Thread updateThread;
    private String apkName;
    String latestVersion;

    UpdateChecker versionChecker;
    private Dialog dialog;
    /**
     * True while a download is enqueued, pending, paused or running; startDownload sets it, and
     * checkDownloadStatus clears it when the download fails or succeeds.
     */
    boolean downloading = false;
    boolean checkedOnce = false;
    /**
     * Remote APK size as reported by the checker, compared with File.length(). A value of 0 is
     * treated as unknown, so prepareUpdate asks the checker again before it compares.
     */
    private int remoteSize = 0;
    TextView versionUpdateText;

    AnalyticsManager statsReporter;
    WifiHotManager wifiHotManager;

    /**
     * Registers the download-complete and network-state receivers, starts at most one background
     * task based on connectivity, and fills in the red point and version label. Example: on mobile
     * data with hasNetwork true, downloadTask starts; with no network, retryTask starts; on Wi-Fi,
     * or when there is no active network info but hasNetwork is true, neither task starts here.
     */
    private void refreshUi() {
        versionText = " V" + versionChecker.getVersionName(this);

        // Both receivers registered here are paired with the unregisterReceiver calls in
        // onDestroy.
        context.registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStateReceiver, filter);

        ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        // The two conditions exclude each other, because hasNetwork must be true for the first and
        // false for the second.
        if (activeNetInfo != null && activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI &&
                versionChecker.hasNetwork()) {
            startThread(downloadTask);
        }

        if (!versionChecker.hasNetwork()) { //to no connection refresh
            startThread(retryTask);
        }

        // The red point follows the static MicroTransmitActivity.isExiting flag, not anything
        // computed on this screen.
        if (MicroTransmitActivity.isExiting) {
            updateRedPoint.setVisibility(View.VISIBLE);
        } else {
            updateRedPoint.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(versionText)) {
            versionNumberText.setText(getResources().getString(R.string.microtransmit)
                + versionText);
        }
        versionNumberText.setTextColor(getResources().getColor(R.color.font_color_small));
    }

    Runnable retryTask = new AboutUpdateRunnable(this);

    Runnable noNetworkTask = new AboutRefreshTask(this);

    Runnable downloadTask = new AboutActivityTask(this);

    /**
     * Looks up one DownloadManager entry by id and maps its status onto downloading. A failed
     * download removes the entry and clears the flag, a successful one clears it, and paused,
     * pending and running set it. When the cursor has no row, the flag is left unchanged.
     */
    private void checkDownloadStatus(long downloadId) {
        int downloadStatus = 0;
        DownloadManager.Query downloadQuery = new DownloadManager.Query();

        if (downloadManager != null && downloadQuery != null) {
            downloadQuery.setFilterById(downloadId);

            Cursor cursor = downloadManager.query(downloadQuery);
            if (cursor != null && cursor.moveToFirst()) {
                downloadStatus =
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                switch (downloadStatus) {
                    case DownloadManager.STATUS_FAILED:
                        Logger.debug("devlog", "STATUS_FAILED");
                        downloading = false;
                        // remove the apk broken file
                        downloadManager.remove(downloadId);
                        break;
                    // PAUSED and PENDING have no break, so they fall through to RUNNING; all three
                    // log on the way down and end with downloading set to true.
                    case DownloadManager.STATUS_PAUSED:
                        Logger.debug("devlog", "STATUS_PAUSED");
                    case DownloadManager.STATUS_PENDING:
                        Logger.debug("devlog", "STATUS_PENDING");
                        downloading = true;
                    case DownloadManager.STATUS_RUNNING:
                        downloading = true;
                        Logger.debug("devlog", "STATUS_RUNNING");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Logger.debug("devlog", "STATUS_SUCCESSFUL");
                        downloading = false;
                        break;
                    default:
                }
            }
            // Closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Package-visible entry point to the private checkDownloadStatus.
     */
    static void onSessionUidChanged(AboutMicroTransmitActivity activity, long downloadId) {
        activity.checkDownloadStatus(downloadId);
    }

    /**
     * Package-visible entry point to the private startThread.
     */
    static void startThread(AboutMicroTransmitActivity activity, Runnable runnable) {
        activity.startThread(runnable);
    }

    /**
     * Each call runs the task on a fresh thread, and threads started earlier keep running.
     */
    private void startThread(Runnable runnable) {
        updateThread = new Thread(runnable);
        updateThread.start();
    }

    private void bindClickListeners() {
        backLayout.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
    }

    private void findViews() {
        backLayout = (RelativeLayout) findViewById(R.id.micro_custom_back);
        updateLayout = (RelativeLayout) findViewById(R.id.version_update);
        versionNumberText = (TextView) findViewById(R.id.version_number);
        updateRedPoint = (ImageView) findViewById(R.id.update_red_point);
        newVersionText = (TextView) findViewById(R.id.version_number_new);
        versionUpdateText = (TextView) findViewById(R.id.version_update_text);

    }

    View.OnClickListener clickListener = new AboutClickListener(this);

    /**
     * Fetches the remote version info and file size, then stores latestVersion, apkName and
     * remoteSize for prepareUpdate and startDownload. It posts 8 for NEEDUPDATE, 7 for NOUPDATE
     * and 9 for any other result, always with an empty bundle.
     */
    final void checkVersion() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // Index 0 holds the version string and index 1 the APK file name.
        String[] updateInfo = versionChecker.fetchVersionInfo();
        latestVersion = updateInfo[0];
        Logger.debug("devlog", "versionversion=" + latestVersion + "-apkName=" +
            apkName);
        apkName = updateInfo[1];
        if (latestVersion != null && !latestVersion.equals(" ") &&
            apkName != null && apkName.equals(" ")) {
        }

        // Cached so that prepareUpdate compares sizes without another request, unless this returns
        // 0.
        remoteSize = versionChecker.getRemoteFileSize();

        String result = versionChecker.checkUpdate();

        if (result.equals("NEEDUPDATE")) { // needupdate
            message.what = 8;

        } else if (result.equals("NOUPDATE")) {
            // already the latest

            message.what = 7;

        } else { // get version info from remote server failed
            message.what = 9;
        }

        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    /**
     * Decides what the update action leads to and posts exactly one code. Without network it posts
     * 5; NOUPDATE gives 2, GETFAIL 3 and any other result 4. For NEEDUPDATE it posts 6 when a
     * complete APK is already stored, 22 when a broken one cannot be deleted, 0 on any exception,
     * and otherwise the default 12. An apkName already set by checkVersion is kept and is only
     * filled when it is null or a single space.
     */
    final void prepareUpdate() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // 12 stays in place when no file exists or when a broken file was deleted, since both
        // cases need a fresh download; only the no-file case adds the "downloading" text.
        message.what = 12;

        if (versionChecker.hasNetwork()) {
            String[] updateInfo = versionChecker.fetchVersionInfo();
            if (apkName == null || apkName.equals(" ")) {
                apkName = updateInfo[1];
            }

            String result = versionChecker.checkUpdate();

            if (result.equals("NEEDUPDATE")) {
                // Concatenating with "" turns the File into its path string.
                String sdDir = Environment.getExternalStorageDirectory() + "";
                String ucDir = sdDir + "/" + "weichuan" + "/";
                String updateDir = sdDir + "/" + "weichuan" + "/" + "update" + "/";
                updateFilePath = updateDir + apkName;

                try {
                    File file = new File(ucDir);
                    File updateFile = new File(updateDir);
                    // mkdir creates a single level, so the weichuan directory must exist before
                    // its update subdirectory; when neither exists, both are made in that order.
                    if (!file.exists()) {
                        file.mkdir();
                        updateFile.mkdir();
                    } else {
                        if (file.exists() && !updateFile.exists()) {
                            updateFile.mkdir();
                        }
                    }

                    if (remoteSize == 0) {
                        // Read the remote file length again ,if the size was 0
                        // once before
                        remoteSize = versionChecker.getRemoteFileSize();
                    }

                    File downloadFile = new File(updateFilePath);
                    // length() is 0 for a missing file. Going through String and parseInt means a
                    // length above Integer.MAX_VALUE throws NumberFormatException, which the catch
                    // turns into code 0.
                    int downloadSize = Integer.parseInt(String.valueOf(downloadFile.length()));
                    // Example: a remote size of 1048576 and a local length of 1048576 gives 6; a
                    // local length of 400000 deletes the file and, if the delete works, leaves 12.
                    if (downloadFile.exists() && downloadSize == remoteSize) {
                        // Already downloaded
                        message.what = 6;
                    } else if (downloadFile.exists() && downloadSize != remoteSize) {
                        // file exists, but broken
                        boolean deleted = downloadFile.delete(); // delete
                        // broken
                        // file
                        Thread.sleep(1000);

                        // A failed delete puts the path into the message text, while a successful
                        // one goes on with code 12 and no text.
                        if (!deleted) { // delete failed
                            String confirmInfo =
                                getResources().getString(R.string.delete_fail) +
                                    updateFilePath;
                            bundle.putString("value", confirmInfo);
                            message.what = 22;
                        }
                    } else {
                        bundle.putString("value", getResources().getString(R.string.downloading));
                    }
                } catch (Exception e) {
                    // Any exception from directory creation, the size fetch, the parse, the delete
                    // or the sleep maps to 0 with no text.
                    message.what = 0;
                }
            } else if (result.equals("NOUPDATE")) {
                bundle.putString("value", getResources()
                    .getString(R.string.version_update_hint));
                message.what = 2;

            } else if (result.equals("GETFAIL")) { // getinfo failed
                bundle.putString("value", getResources()
                    .getString(R.string.get_server_file_fail));
                message.what = 3;
            } else {
                bundle.putString("value", getResources()
                    .getString(R.string.system_error));
                message.what = 4;
            }

        } else { // Network unavailable
            bundle.putString("value", getResources()
                .getString(R.string.feedback_no_network));
            message.what = 5;
        }

        // Send message to update Ui
        message.setData(bundle);
        uiHandler.sendMessage(message);
    }

    /**
     * Enqueue the update package download
     */
    final void startDownload() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        // The request URL is this fixed base, then "/", then apkName, so apkName must already be
        // set.
        String url = "http://download.example/p2p";
        Uri downloadUrl = Uri.parse(url + "/" + apkName);
        DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
            DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(false);
        // Nothing is enqueued when apkName is null or a single space, or when a file already
        // exists at updateFilePath; prepareUpdate leaves a file there only when it is complete or
        // could not be deleted.
        boolean cannotDownload = apkName == null || apkName.equals(" ") || new File(updateFilePath).exists();

        if (!cannotDownload && request != null) {

            // set the downloading file path (a file Uri: since SDK 29 a public dir must be a standard one)
            request.setDestinationUri(Uri.fromFile(new File(updateFilePath)));
            // The enqueue id is kept in the static MicroTransmitActivity.sessionUid so that later
            // status checks can find this download by id.
            MicroTransmitActivity.sessionUid = downloadManager.enqueue(request);
            downloading = true;
            bundle.putString("value", getResources()
                .getString(R.string.downloading));

        }

        // Code 10 is posted and the dialog dismissed even when nothing was enqueued; in that case
        // the bundle carries no text.
        message.what = 10;
        message.setData(bundle);
        uiHandler.sendMessage(message);
        if (dialog != null) {
            dialog.dismiss();
        }
    }



    /**
     * Receives every code posted by checkVersion, prepareUpdate and startDownload.
     */
    public Handler uiHandler = new AboutMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_microtransmit);
        // context must be set before refreshUi, which registers receivers and reads system
        // services through it.
        context = this;

        statsReporter = AnalyticsManager.getInstance(this);

        setupTitleBar(R.string.about_microtransmit, 0, -1);
        versionChecker = new UpdateChecker(context);

        wifiStateReceiver = new NetworkStateReceiver(this);
        downloadObserver = new AboutSettingsObserver(this);

        downloadReceiver = new DownloadReceiver(this);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        wifiHotManager = WifiHotManager.getInstance(context, this);

        // refreshUi needs the views from findViews as well as the checker, receivers and manager
        // built above, so the three calls must stay in this order.
        findViews();
        refreshUi();
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in refreshUi and onResume; the null checks cover an
        // onCreate that stopped before these objects were built.
        super.onDestroy();

        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }

        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }

        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records analytics event "300" on every resume, then observes downloadsUri including its
        // descendants, so changes to individual download rows also notify downloadObserver.
        statsReporter.recordEvent("300");
        getContentResolver().registerContentObserver(
            downloadsUri, true, downloadObserver);
    }

    @Override
    public boolean onConnectResult(boolean connected, WifiInfo info) {
        return false;
    }

    @Override
    public void onScanResult(List wifiClients) {
    }

    @Override
    public void operationByType(WifiOperationType client, String event) {
    }
}
