/*
 * Shows an app update prompt and, when the user accepts, downloads and installs the new package.
 * The constructor keeps the text, version, link and force flag, and onCreate builds the view from
 * resources looked up by name. Tapping update runs startDownload, which opens non-APK links in
 * another app, offers to install a file already in Downloads, or enqueues a DownloadManager job. A
 * Timer then calls updateProgress every second; it drives a progress dialog and, on success,
 * closes the prompt and calls installApk.
 */
package com.cyvatix.sdk.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cyvatix.sdk.inner.callback.HgAdCallBack;
import com.cyvatix.sdk.log.Logger;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity activity;
    private ImageView updateButton, closeButton;

    private ProgressDialog progressDialog;

    private DownloadManager.Request downloadRequest;

    /**
     * A running, paused or pending progress tick sets this to true, and success or removal sets it
     * to false; startDownload checks it so a second download is not enqueued.
     */
    private boolean downloading = false;

    private String gameVersion, contentText,  apkUrl = "";

    private String forceFlag = "";
    private TextView contentView, versionView;
    private ImageView skipButton;

    private HgAdCallBack callBack;

    public UpdateDialog(final Activity act, String content, String version, String url, String forceFlag, HgAdCallBack adCallBack) {
        super(act);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside the prompt do not close it.
        setCanceledOnTouchOutside(false);
    
        activity = act;
        apkUrl = url;
        this.contentText = content;
        gameVersion = version;
        this.forceFlag = forceFlag;
        callBack = adCallBack;
    
    }
    
    
    /**
     * @param fileName 文件名
     * @return 是否下载
     */
    private boolean isApkDownloaded(String fileName) {
        // Looks in the same public Downloads folder that enqueueDownload writes to, so a file left
        // by an earlier download is found by name.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + fileName;
        File downloadFile = new File(path);
        return downloadFile.exists();
    }


    @Override
    public void onClick(View v) {
        // Update starts the download. Skip reports onSuccess to the caller and closes the prompt
        // without downloading.
        if (v == updateButton) {
            startDownload();
        } else if (v == closeButton) {
            startDownload();
        } else if (v == skipButton) {
            this.callBack.onSuccess();
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = activity.getPackageName();
        // Built here, but startDownload replaces it with a fresh one on each run. The polling task
        // reads the field on every tick, so it drives the latest dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在下载...");
        
        
        // Layout and views are resolved by name in the host package, which must define the
        // sdk_update layout and the sdk_update, content, sdk_canel and version ids; a missing name
        // gives id 0.
        int contentViewId = activity.getResources().getIdentifier("sdk_update", "layout", packageName);
        setContentView(contentViewId);
        int okButtonId = activity.getResources().getIdentifier("sdk_update", "id", packageName);
        updateButton = findViewById(okButtonId);
        int contentId = activity.getResources().getIdentifier("content", "id", packageName);
        contentView = findViewById(contentId);
        int skipId = activity.getResources().getIdentifier("sdk_canel", "id", packageName);
        skipButton = findViewById(skipId);
        int versionId = activity.getResources().getIdentifier("version", "id", packageName);
        versionView = findViewById(versionId);
        updateButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // A force flag of "1" hides skip, the only button that calls onSuccess.
        if ("1".equals(forceFlag)) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            Logger.error("content:"+contentText);
            Logger.error("content:"+Html.fromHtml(contentText));
            // Turns literal backslash-n sequences into real line breaks, so "Fixes\nNew levels"
            // shows as two lines; the HTML form is only logged.
            contentView.setText(contentText.replace("\\n","\n"));
        } else {
            contentView.setText("该游戏有新版本发布，为了给您更好的游戏体验，请前往更新！");
        }

        if (!TextUtils.isEmpty(gameVersion)) {
            versionView.setText("新版本：" + gameVersion);
        } else {
            // With no version text, the version line is hidden instead of showing an empty label.
            versionView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen is reapplied on every focus change. On Android 4.4 and later, immersive
        // sticky mode also hides the navigation bar once focus returns.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    
    
    private void startDownload() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
    
        // Takes the text after the last slash. A link ending in /dl/game.apk gives game.apk; a
        // link ending in a slash gives an empty name and the invalid-link alert; a link with no
        // slash uses the whole link.
        final String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("下载链接无效").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } else {
            // Links without "apk" anywhere in them are handed to another app through ACTION_VIEW
            // instead of being downloaded.
            if(!this.apkUrl.contains("apk")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(apkUrl));
                activity.startActivity(intent);
                return;
            }
            // While a download is running, only the progress dialog is shown again and no new job
            // is queued.
            if (downloading) {
                progressDialog.show();
            } else if (isApkDownloaded(fileName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("该游戏已经下载了，赶紧去安装吧！").setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        installApk(fileName);
                    }
                }).setNegativeButton("取消", null).show();
                // The update prompt closes, but the install alert stays up because it belongs to
                // the activity.
                dismiss();
            } else {
                enqueueDownload(apkUrl, fileName);
            }
        }
    
    }
    
    
    public void enqueueDownload(String url, final String fileName) {
        // Saves into the public Downloads folder under fileName, the path that isApkDownloaded and
        // installApk check, then starts polling with the id the manager returns.
        downloadRequest = new DownloadManager.Request(Uri.parse(url));
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadRequest.allowScanningByMediaScanner();
        downloadRequest.setVisibleInDownloadsUi(true);
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = manager.enqueue(downloadRequest);
        pollProgress(manager, fileName, downloadId);
    }
    
    private void pollProgress(final DownloadManager manager, final String fileName, long downloadId) {
        final DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        // Polls every 1000 ms on the Timer's own thread, starting at once; updateProgress cancels
        // the timer on failure, success or removal.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateProgress(query, timer, manager, progressDialog, fileName);
            }
        }, 0, 1000);
    }
    
    private void updateProgress(DownloadManager.Query query, Timer timer, DownloadManager manager, final ProgressDialog progressDialog, final String fileName) {
        // try-with-resources closes the cursor after each tick.
        try (Cursor c = manager.query(query)) {
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                final long bytesSoFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                final long totalSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Percent of bytes done: 5,242,880 of 20,971,520 gives 25.
                final int percent = (int) ((bytesSoFar * 100) / totalSize);
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        Logger.error("下载失败:" + fileName);
                        timer.cancel();
                        // 计时器线程无 Looper，弹窗须在主线程创建
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("下载失败").setCancelable(false).setPositiveButton("确定", null).show();
                            }
                        });
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        Logger.error("下载暂停:" + fileName);
                    // Paused and pending have no break, so they fall through to the running branch
                    // and also mark the download active and update the progress dialog.
                    case DownloadManager.STATUS_PENDING:
                        Logger.error("下载延迟:" + fileName);
                    case DownloadManager.STATUS_RUNNING:
                        Logger.error("正在下载:" + fileName);
                        downloading = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Integer division truncates to whole megabytes, so 1.5 MB shows
                                // as 1M.
                                long soFarMb = bytesSoFar / (1024 * 1024);
                                long totalMb = totalSize / (1024 * 1024);
                                progressDialog.setProgress(percent);
                                progressDialog.setMessage(soFarMb + "M/" + totalMb + "M");
                                progressDialog.show();
                            }
                        });
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Logger.error("下载完成:" + fileName);
                        // Success stops polling, closes both dialogs and goes straight to
                        // installApk.
                        downloading = false;
                        progressDialog.dismiss();
                        timer.cancel();
                        dismiss();
                        installApk(fileName);
                        break;
                }
                
            } else {
                // 下载已被取消或移除
                downloading = false;
                // With the flag cleared, the next update tap checks for a finished file or queues
                // a new download.
                progressDialog.dismiss();
                timer.cancel();
            }
        
        }
    }
    
    
    /**
     * 安装apk
     *
     * @param fileName 文件名
     */
    protected void installApk(String fileName) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
        Logger.error("installAPK fileName." + path);
        File apkFile = new File(path);

        // Returns quietly when the file is absent, so no install screen opens.
        if (!apkFile.exists()) {
            return;
        }

        //通过 FileProvider 创建一个 content:// 样式的 Uri，以保护APK本身的安全性
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android 7.0 on, the host must declare a FileProvider whose authority is its
            // package name plus ".fileprovider", and read access to the Uri is granted to the
            // installer.
            String authority = activity.getApplicationContext().getPackageName() + ".fileprovider";

            Uri uri = FileProvider.getUriForFile(activity, authority, apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // setFlags replaces all flags, so each branch sets just one: the read grant on Android
            // 7.0 and later, a new task on older versions.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);

    }

}
