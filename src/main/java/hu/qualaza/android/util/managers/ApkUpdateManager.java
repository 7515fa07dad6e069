/*
 * Runs server version checks and an update-message fetch through BaseApiManager. It shows the
 * shared waiting dialog while each request runs and closes it on both success and error. Requests
 * are subscribed on the io scheduler and results are handled on the main thread, so callbacks may
 * touch views. When the server version is greater than BuildConfig.VERSION_CODE, a check opens a
 * non-cancelable dialog whose buttons lead either to an update page or to closeApp. Each public
 * method returns its Disposable so the caller can cancel the request.
 */
package hu.qualaza.android.util.managers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.R;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.util.DialogUtil;
import hu.qualaza.android.util.Logs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Checks the server for newer app versions against the built-in version code (604). When one
 * exists, it offers an update and closes the app if the user refuses.
 */
public class ApkUpdateManager {

    /**
     * Receives the outcome of a version check. False is also reported when the request fails, so
     * callers cannot tell an error from being up to date.
     */
    public interface ApkUpdateCheckResult {

        void onApkVersionChekced(boolean hasUpdate);

    }

    /**
     * Receives the fetched update message, or an empty string when the request fails.
     */
    public interface AppUpdateMessage {

        void onMessage(String message);

    }

    private BaseApiManager baseApiManager;
    private Activity activity;
    /**
     * Shows the waiting dialog for this Activity; every request path closes it before calling
     * back.
     */
    private DialogUtil dialogUtil;

    public ApkUpdateManager(Activity activity) {
        baseApiManager = new BaseApiManager();
        this.activity = activity;

        dialogUtil = new DialogUtil(activity);
    }

    /**
     * The callback fires before the update dialog appears, so the user has not chosen yet when it
     * runs. With VERSION_CODE 10, a server version of 10 reports false and shows nothing, while 11
     * reports true and shows the download dialog.
     */
    public Disposable checkLastVersion(@NonNull ApkUpdateCheckResult result) {
        dialogUtil.showWaitingDialog(R.string.popup_text_loading);

        return baseApiManager
                .lastVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        lastVersionResponse -> {
                            dialogUtil.closeWaitingDialog();
                            Logs.d("Actual version: " + BuildConfig.VERSION_CODE + " - New version: " + lastVersionResponse.getVersion());
                            // An update exists only when the server version is strictly greater
                            // than the built-in one; an equal version counts as current.
                            result.onApkVersionChekced(BuildConfig.VERSION_CODE < lastVersionResponse.getVersion());

                            if (BuildConfig.VERSION_CODE < lastVersionResponse.getVersion()) {
                                askDownload(lastVersionResponse.getVersion());
                            }
                        },
                        error -> {
                            dialogUtil.closeWaitingDialog();
                            result.onApkVersionChekced(false);
                        }
                );
    }

    /**
     * Follows the same flow as checkLastVersion against the other endpoint, but an available
     * update sends the user to the store listing. The waiting dialog is shown only when
     * showWaiting is true.
     */
    public Disposable checkLastVemocoVersion(boolean showWaiting, @NonNull ApkUpdateCheckResult result) {
        if (showWaiting) {
            dialogUtil.showWaitingDialog(R.string.popup_text_loading);
        }

        return baseApiManager
                .lastVemocoVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        lastVersionResponse -> {
                            dialogUtil.closeWaitingDialog();
                            Logs.d("Actual version: " + BuildConfig.VERSION_CODE + " - New version: " + lastVersionResponse.getVersion());
                            boolean newAvailable = BuildConfig.VERSION_CODE < lastVersionResponse.getVersion();
                            result.onApkVersionChekced(newAvailable);

                            if (newAvailable) {
                                askPlay();
                            }
                        },
                        error -> {
                            dialogUtil.closeWaitingDialog();
                            result.onApkVersionChekced(false);
                        }
                );
    }

    /**
     * An empty string stands for failure, so listeners should treat an empty message as nothing to
     * show.
     */
    public Disposable getUpdateMessage(@NonNull AppUpdateMessage listener) {
        dialogUtil.showWaitingDialog(R.string.popup_text_loading);

        return baseApiManager
                .getUpdateMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        event -> {
                            dialogUtil.closeWaitingDialog();
                            listener.onMessage(event);
                        },
                        error -> {
                            dialogUtil.closeWaitingDialog();
                            listener.onMessage("");
                        }
                );
    }

    /**
     * The neutral button, labelled OK, finishes the Activity and opens the in-house update page in
     * a browser. The positive button, labelled cancel, routes to closeApp. Because the dialog is
     * not cancelable, the back button cannot dismiss it.
     */
    private void askDownload(final int version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.app_update_has_update);
        builder.setNeutralButton(activity.getString(R.string.btn_ok), ((dialog, which) -> {
            activity.finish();
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://update-portal.example/inhouse/app.html")));
        }));
        builder.setPositiveButton(activity.getString(R.string.btn_cancel), (dialog, which) -> closeApp(R.string.app_update_need_update));
        builder.setCancelable(false);
        builder.show();
    }

    private void askPlay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.app_update);
        builder.setNeutralButton(activity.getString(R.string.btn_ok), ((dialog, which) -> {
            try {
                // The market: scheme needs an installed store app. Without one,
                // ActivityNotFoundException is thrown and the web listing opens instead.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.qualaza.android")));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hu.qualaza.android")));
            }

            // The Activity finishes after the store is launched, whichever branch ran.
            activity.finish();
        }));
        builder.setPositiveButton(activity.getString(R.string.btn_cancel), (dialog, which) -> closeApp(R.string.app_update_need_update));
        builder.setCancelable(false);
        builder.show();
    }

    private void download(int version) {
        Dexter
                .withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new BaseMultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            baseApiManager
                                    .apk(version, new BaseApiManager.DownloadProgressListener() {

                                        @Override
                                        public void onPercentChanged(int percent) {
                                            dialogUtil.setProgress(percent);
                                        }

                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            filePath -> {
                                                Logs.d("Apk downloaded: " + filePath);
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                                activity.startActivity(intent);
                                                activity.finish();
                                            },
                                            error -> closeApp(R.string.app_update_update_error)
                                    );
                        } else {
                            activity.finish();
                        }
                    }

                }).check();
    }

    /**
     * Shows a final message and finishes the Activity when OK is pressed. It returns early when
     * the Activity is null, destroyed or finishing, because a dialog cannot be shown on it then.
     */
    private void closeApp(@StringRes int textId) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Closes any waiting dialog still on screen so it does not remain alongside the final
        // message.
        dialogUtil.closeWaitingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(textId);
        builder.setNeutralButton(activity.getString(R.string.btn_ok), ((dialog, which) -> activity.finish()));
        builder.setCancelable(false);
        builder.show();
    }

}
