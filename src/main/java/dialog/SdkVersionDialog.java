/*
 * Shows a plugin's title and news and downloads its package with AppDownloader. The download
 * starts on the OK key, or at once when no confirmation is needed, and the OK key then shows the
 * percent done. One downloader is kept per dialog: it starts only once, success installs the
 * package and closes the dialog, failure shows a toast and closes it, and dismiss releases it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkVersion;
import upgrade.AppDownloader;

/**
 * Offers a plugin app (an SdkVersion: title, news, download url) for download: its OK key (or at once when the
 * version updates without confirmation) downloads the package, shows the progress and opens the installer.
 */
public class SdkVersionDialog extends Dialog {

    private final Activity activity;
    private final SdkVersion sdkVersion;
    private AppDownloader downloader;
    private TextView okBtn;

    public SdkVersionDialog(Activity activity, int themeResId, SdkVersion sdkVersion) {
        super(activity, themeResId);
        this.activity = activity;
        this.sdkVersion = sdkVersion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sdk_version);
        ((TextView) findViewById(R.id.title_tv)).setText(sdkVersion.getTitle());
        ((TextView) findViewById(R.id.news_tv)).setText(sdkVersion.getNews());
        // okBtn must be assigned before the automatic download below, because download disables
        // and relabels it.
        okBtn = findViewById(R.id.ok_btn);
        if (!TextUtils.isEmpty(sdkVersion.getOkBtnTv())) {
            okBtn.setText(sdkVersion.getOkBtnTv());
        }
        okBtn.setOnClickListener(v -> download());
        findViewById(R.id.cancel_btn).setOnClickListener(v -> dismiss());
        if (sdkVersion.getUpdateWithoutConfirmation()) {
            download();
        }
    }

    private void download() {
        // A second press, or a press after the automatic start, does nothing once a downloader
        // exists.
        if (downloader != null) {
            return;
        }
        okBtn.setEnabled(false);
        downloader = new AppDownloader(activity);
        downloader.setListener(new AppDownloader.DownloadListener() {
            @Override
            public void onProgress(int currentByte, int totalByte) {
                // The long multiply avoids overflow: 30,000,000 of 60,000,000 bytes gives
                // 3,000,000,000 / 60,000,000 = 50, and 3,000,000,000 would wrap as an int.
                okBtn.setText(activity.getString(R.string.sdk_download_progress, (int) (currentByte * 100L / totalByte)));
            }

            @Override
            public void success() {
                downloader.finishDownload();
                downloader.install();
                dismiss();
            }

            @Override
            public void failure() {
                ManagerApp.getInstance().showToast(R.string.upgrade_software_error);
                dismiss();
            }
        });
        String url = sdkVersion.getUrl();
        // The name is the last path segment with ".apk" removed, so a url ending in
        // "/files/plugin.apk" gives "plugin". A url with no "/" uses the whole text.
        String name = url.substring(url.lastIndexOf('/') + 1).replace(".apk", "");
        downloader.download(url, sdkVersion.getNumber(), name, null);
    }

    @Override
    public void dismiss() {
        if (downloader != null) {
            // Releasing here covers cancel, success and failure, since each ends in dismiss.
            downloader.release();
        }
        super.dismiss();
    }
}
