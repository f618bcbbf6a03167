/*
 * Base activity that checks for an app upgrade when it is created and handles the download and
 * install that follow. checkUpdate sends a signed request for a version tied to the account. If
 * that returns a valid, unexpired, newer edition it calls showUpdatePrompt; otherwise it falls
 * back to VersionChecker, whose updateListener also ends in showUpdatePrompt. showUpdatePrompt
 * builds a fresh AppDownloader whose listener updates updateDialog and, when the download
 * finishes, either installs at once or asks first. The flags forceUpdate, wifiDownloading and
 * resumeInstall are shared between those callbacks, showInstallPrompt and onResume.
 */
package cn.valririo.www.valririo_pos_android_new.base

import upgrade.AppDownloader
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.RemarkUtil
import cn.valririo.www.util.VersionChecker
import cn.valririo.www.util.DigestUtil
import cn.valririo.www.vo.SdkUpgrade
import cn.valririo.www.vo.SdkVersion
import api.ApiCallback
import api.ApiClient
import api.ApiConfig
import app.config.AppState
import logging.AppLog
import resources.ImageOptions
import java.util.HashMap
import version.VersionHelper

open class UpgradeCheckActivity : BaseActivity() {
    /**
     * Replaced on every showUpdatePrompt call; startDownload and showInstallPrompt dereference it
     * with !!, so they must run only after a prompt has created it.
     */
    private var downloader: AppDownloader? = null
    /**
     * Set only when a forced update starts downloading on Wi-Fi; it makes success() ask before
     * installing instead of installing directly.
     */
    private var wifiDownloading = false
    /**
     * When true, the next onResume clears it and shows the install prompt.
     */
    private var resumeInstall = false
    /**
     * Chooses the forced-install message and a single-button dialog that touches outside cannot
     * cancel.
     */
    private var forceUpdate = false
    /**
     * Progress dialog for a download the user confirmed; only this class replaces it.
     */
    var updateDialog: UpdateDialogFragment? = null
        private set

    private fun showInstallPrompt() {
        val msg = ImageOptions.getString(if (forceUpdate) R.string.force_install_app_hint else R.string.message_install_app_hint)
        val dialog = WarningDialogFragment.newInstance(getString(R.string.hint_apk_install_now), msg)
        if (forceUpdate) {
            dialog.setSingleButton(true)
            dialog.setCanceledOnTouchOutside(false)
        }

        dialog.show(baseActivity)
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                // Setting the flag makes the next onResume show this prompt again.
                downloader!!.install()
                resumeInstall = true
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
    }

    /**
     * The file name is the app name followed by the version, e.g. version "2.1" gives the app name
     * plus "2.1". Any older progress dialog is dismissed first, so only one is on screen.
     */
    private fun startDownload(url: String, version: String) {
        downloader!!.download(url, version, RemarkUtil.getAppName() + version, RemarkUtil.getAppName())
        updateDialog?.dismissAllowingStateLoss()
        updateDialog = UpdateDialogFragment.newInstance()
        updateDialog?.show(baseActivity)
    }

    val updateListener = object : VersionChecker.UpdateCallback {
        override fun onUpdateAvailable(version: SdkVersion) {
            // quiet == 1 marks a forced update; null title or news become empty strings so that
            // showUpdatePrompt substitutes its default texts.
            val isForceUp = version.quiet == 1
            val url = version.url
            val ver = version.number
            val title = version.title ?: ""
            val news = version.news ?: ""
            showUpdatePrompt(isForceUp, url, ver, title, news)
        }
    }

    private fun checkUpdate() {
        Log.i("jcs---->", "checkUpdate start")
        // Capacity 3, though only two entries are put. The signature is computed over the JSON of
        // this same map with the account password, so the map must not change after signing.
        val params = HashMap<String, String>(3)
        params["account"] = AppState.sdkUser.account
        val clientType = "ANDROID_PAD_" + "kdsV2Process".uppercase()
        params["clientType"] = clientType
        val signString = DigestUtil.sign(JsonUtil.getGson().toJson(params), AppState.sdkUser.password)

        ApiClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion"), this, params, SdkUpgrade::class.java, null, signString, object : ApiCallback {
            override fun success(response: ApiRespondData<*>) {
                Log.i("jcs---->", response.raw)
                if (response.isSuccess) {
                    val upgradeVersion = response.result as SdkUpgrade?
                    if (upgradeVersion == null || TextUtils.isEmpty(upgradeVersion.url) || TextUtils.isEmpty(upgradeVersion.edition) || TextUtils.isEmpty(upgradeVersion.expiredDateTime)) {
                        AppLog.i("云端未配置该账号UserUpdateVersion或该更新已过期")
                        VersionChecker.instance.checkVersion(baseActivity, true, false, updateListener)
                        return
                    }

                    if (VersionHelper.needsUpdate(RemarkUtil.getVerCode(), upgradeVersion.edition)) {
                        // The expiry time and the current time are compared as strings, which
                        // orders correctly only if both use the same fixed-width format.
                        if (upgradeVersion.expiredDateTime.compareTo(RemarkUtil.getTimeNow()) > 0) {
                            //有有效期之内的新版本，更新
                            val isForceUp = upgradeVersion.quiet == 1
                            val url = upgradeVersion.url
                            val ver = upgradeVersion.edition
                            val news = upgradeVersion.news ?: ""
                            // An empty title lets showUpdatePrompt use its default title.
                            showUpdatePrompt(isForceUp, url, ver, "", news)
                            return
                        }
                    }

                    // Reached when the edition is not newer or has expired.
                    AppLog.i("已经是最新版本了")
                    VersionChecker.instance.checkVersion(baseActivity, true, false, updateListener)
                    return
                } else {
                    // A failed response still falls back to the general version check, just as a
                    // transport error does below.
                    showErrorMessage(response.allErrorMessage)
                    VersionChecker.instance.checkVersion(baseActivity, true, false, updateListener)
                    return
                }
            }

            override fun error(response: ApiRespondData<*>) {
                showErrorMessage(response.allErrorMessage)
                VersionChecker.instance.checkVersion(baseActivity, true, false, updateListener)
            }
        })
    }

    private fun showUpdatePrompt(isForceUp: Boolean, url: String, ver: String, title: String, news: String) {
        downloader = AppDownloader(this)

        downloader!!.setListener(object : AppDownloader.DownloadListener {
            override fun onProgress(currentByte: Int, totalByte: Int) {
                // The multiplication is done in Long so large byte counts do not overflow Int,
                // e.g. 5,000,000 of 20,000,000 bytes gives 25.
                val progress = currentByte * 100L / totalByte
                AppLog.i("下载进度>>>>>" + progress + "%")

                updateDialog?.setProgress(progress.toInt())
            }

            override fun success() {
                updateDialog?.dismissAllowingStateLoss()
                // A download the user started installs directly; a silent Wi-Fi download asks
                // first, or waits for onResume if the activity is in the background.
                if (!wifiDownloading) {
                    AppLog.i("onApkDownloadCompleteEvent installApk")
                    downloader!!.install()
                } else {
                    if (isInForeground) {
                        AppLog.i("onApkDownloadCompleteEvent showInstallApkDialog")
                        showInstallPrompt()
                    } else {
                        AppLog.i("onApkDownloadCompleteEvent resume2InstallApk")
                        resumeInstall = true
                    }
                }
            }

            override fun failure() {
                updateDialog?.dismissAllowingStateLoss()
                showToast(R.string.upgrade_software_error)
            }
        })

        // Mutable copies, because the parameters cannot be reassigned when defaults are filled in.
        var t = title
        var n = news
        if (isForceUp) {
            forceUpdate = true
            // On Wi-Fi a forced update downloads at once, with no prompt and no new progress
            // dialog.
            if (RemarkUtil.isWifiConnected(baseActivity)) {
                wifiDownloading = true
                downloader!!.download(url, ver, RemarkUtil.getAppName() + ver, RemarkUtil.getAppName())
            } else {
                if (TextUtils.isEmpty(t)) {
                    t = getString(R.string.title_new_vsesion)
                }
                // Without Wi-Fi the dialog shows a no-Wi-Fi warning in place of the release notes,
                // and confirming starts a download with a progress dialog.
                val dialog = WarningDialogFragment.newInstance(t, getString(R.string.tips_no_wifi_update))
                dialog.setPositiveText(getString(R.string.update_now))
                dialog.show(baseActivity)
                dialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        startDownload(url, ver)
                    }

                    override fun onCancel() {
                    }

                    override fun onDismiss() {
                    }
                })
            }
            return
        }

        // Optional update: defaults fill empty notes and title, and nothing downloads until the
        // user confirms.
        forceUpdate = false
        if (TextUtils.isEmpty(n)) {
            n = getString(R.string.app_upgrade, RemarkUtil.getAppName())
        }
        if (TextUtils.isEmpty(t)) {
            t = getString(R.string.title_new_vsesion)
        }
        val dialog = WarningDialogFragment.newInstance(t, n)
        dialog.setPositiveText(getString(R.string.update_now))
        dialog.show(baseActivity)
        dialog.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm(data: Intent?) {
                startDownload(url, ver)
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The upgrade check starts once for each creation of any activity that extends this class.
        checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever the most recent showUpdatePrompt created, if anything.
        downloader?.release()
    }

    override fun onResume() {
        super.onResume()
        AppLog.i("onResume resume2InstallApk = " + resumeInstall)
        // Covers downloads that finished while the activity was in the background, and returns
        // after a confirmed install.
        if (resumeInstall) {
            resumeInstall = false
            showInstallPrompt()
        }
    }
}
