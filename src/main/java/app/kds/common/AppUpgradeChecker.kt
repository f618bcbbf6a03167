/*
 * Checks a server for a newer app version and, when one is found that has not expired, downloads
 * and installs it. A signed request goes out through ApiClient, and the callback either reports
 * that there is nothing new or starts an upgrade. A quiet upgrade downloads at once. Any other
 * upgrade waits for the user to confirm in a dialog. The private listener classes reach back into
 * the checker's dialog, download task and installing flag, so check() must run before any of them
 * fire.
 */
package app.kds.common

import android.text.TextUtils
import upgrade.AppDownloader
import app.config.AppState
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment
import cn.valririo.www.util.DigestUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.RemarkUtil
import cn.valririo.www.vo.SdkUpgrade
import api.ApiConfig
import api.ApiCallback
import api.ApiClient
import logger.AppLogger
import java.util.Locale
import version.VersionHelper

/**
 * Holds the progress dialog, the download task and the installing flag across the asynchronous
 * request, download and dialog callbacks of one check.
 */
class AppUpgradeChecker(private val activity: BaseActivity, private val flavor: String) {
    private var updateDialog: UpdateDialogFragment? = null
    private var downloadTask: AppDownloader? = null
    /**
     * True only on the quiet path. It makes a finished download ask before installing instead of
     * installing straight away.
     */
    private var installing = false

    fun check(isManualCheck: Boolean = true) {
        // Cleared at the start of each check, so a confirmed (non-quiet) upgrade installs as soon
        // as its download succeeds.
        installing = false
        val params: MutableMap<String, String> = HashMap(3)
        params.put("clientType", "ANDROID_PAD_${flavor.uppercase(Locale.getDefault())}")
        params.put("account", AppState.sdkUser.account)
        // The request is signed over the JSON text of the params, keyed with the account password,
        // so any param added after this line would not be covered by the signature.
        val httpKey = DigestUtil.sign(JsonUtil.getGson().toJson(params), AppState.sdkUser.password)

        val url: String = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/version/queryLatestUserUpdateVersion"
        )
        ApiClient.request(
            url,
            activity,
            params,
            SdkUpgrade::class.java,
            null,
            httpKey,
            object : ApiCallback {
                override fun success(response: ApiRespondData<*>) {
                    if (!response.isSuccess()) {
                        reportCheckError(isManualCheck, response.allErrorMessage)
                        return
                    }

                    val upgrade = response.result as? SdkUpgrade
                    if (upgrade == null) {
                        reportUpToDate(isManualCheck)
                        return
                    }

                    val newEdition = upgrade.edition
                    val currentEdition = RemarkUtil.getVerCode()
                    // expiredDateTime is compared as text, so both values must share a format
                    // whose text order follows time order. An upgrade whose expiry is not later
                    // than now counts as no upgrade.
                    if (VersionHelper.needsUpdate(currentEdition, newEdition) &&
                        upgrade.expiredDateTime.compareTo(RemarkUtil.getTimeNow()) > 0
                    ) {
                        // Created before the branch so that UpgradeConfirmListener can later
                        // download through checker.downloadTask. The dialog only triggers the
                        // download.
                        downloadTask = AppDownloader(activity)
                        downloadTask!!.setListener(DownloadProgressListener(this@AppUpgradeChecker))

                        // A quiet update downloads at once and asks before installing
                        val isQuietUpdate = upgrade.quiet != null &&
                            upgrade.quiet == 1
                        if (isQuietUpdate) {
                            installing = true
                            updateDialog = UpdateDialogFragment.newInstance()
                            updateDialog!!.show(activity)
                            downloadTask!!.download(
                                upgrade.url,
                                upgrade.edition,
                                RemarkUtil.getAppName() + upgrade.edition,
                                RemarkUtil.getAppName()
                            )
                        } else {
                            var message = upgrade.news
                            if (TextUtils.isEmpty(message)) {
                                message = activity.getString(
                                    R.string.app_upgrade,
                                    RemarkUtil.getAppName()
                                )
                            }
                            val dialog = WarningDialogFragment.newInstance(
                                activity.getString(R.string.title_new_vsesion),
                                message
                            )
                            dialog.setPositiveText(activity.getString(R.string.text_app_upgrade))
                            dialog.show(activity)
                            // The callback is attached after show, so confirming starts the
                            // download only once this line has run.
                            dialog.setCallback(UpgradeConfirmListener(this@AppUpgradeChecker, upgrade))
                        }
                    } else {
                        reportUpToDate(isManualCheck)
                    }
                }

                override fun error(response: ApiRespondData<*>) {
                    reportCheckError(isManualCheck, response.allErrorMessage)
                }
            }
        )
    }

    /**
     * A manual check tells the user with a toast, while an automatic check only writes to the log.
     */
    private fun reportUpToDate(isManualCheck: Boolean) {
        if (isManualCheck) {
            activity.showToast("已经是最新版本了")
        } else {
            AppLogger.getInstance().e("KDS自动检测升级：当前已是最新版本，flavor=" + flavor)
        }
    }

    /**
     * errorMessage only reaches the log. The manual toast always shows the same fixed error
     * string.
     */
    private fun reportCheckError(isManualCheck: Boolean, errorMessage: String?) {
        if (isManualCheck) {
            activity.showToast(activity.getString(R.string.query_new_version_error))
        } else {
            AppLogger.getInstance().e("KDS自动检测升级失败：flavor=" + flavor + ", msg=" + (errorMessage ?: ""))
        }
    }

    /**
     * Stops any running download and closes the progress dialog. It does nothing for a task or
     * dialog that was never created.
     */
    fun cancel() {
        if (downloadTask != null) {
            downloadTask!!.cancel()
        }
        if (updateDialog != null) {
            updateDialog!!.dismissAllowingStateLoss()
        }
    }

    /**
     * Runs when the user accepts the non-quiet upgrade dialog. Cancelling or dismissing that
     * dialog does nothing, so nothing is downloaded.
     */
    private class UpgradeConfirmListener(
        private val checker: AppUpgradeChecker,
        private val upgrade: SdkUpgrade
    ) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: android.content.Intent?) {
            checker.activity.showToast(checker.activity.getString(R.string.app_updating))
            checker.updateDialog = UpdateDialogFragment.newInstance()
            checker.updateDialog?.show(checker.activity)
            checker.downloadTask?.download(
                upgrade.url,
                upgrade.edition,
                RemarkUtil.getAppName() + upgrade.edition,
                RemarkUtil.getAppName()
            )
        }

        override fun onCancel() {}

        override fun onDismiss() {}
    }

    /**
     * Shown only after a quiet download finishes. The package is installed only if the user
     * confirms.
     */
    private class InstallPromptListener(private val checker: AppUpgradeChecker) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: android.content.Intent?) {
            checker.downloadTask?.install()
        }

        override fun onCancel() {}

        override fun onDismiss() {}
    }

    private class DownloadProgressListener(private val checker: AppUpgradeChecker) : AppDownloader.DownloadListener {
        override fun onProgress(currentByte: Int, totalByte: Int) {
            // Widened to Long so that currentByte * 100 cannot overflow Int for files above about
            // 21 MB. For example, 5,000,000 of 20,000,000 bytes gives 25.
            val progress = (currentByte.toLong() * 100L / totalByte.toLong()).toInt()
            if (checker.updateDialog != null) {
                checker.updateDialog!!.setProgress(progress)
            }
            // At 100% the dialog is closed here, and success() may close it again.
            if (progress >= 100 && checker.updateDialog != null) {
                checker.updateDialog!!.dismissAllowingStateLoss()
            }
        }

        override fun success() {
            if (checker.updateDialog != null) {
                checker.updateDialog!!.dismissAllowingStateLoss()
            }
            if (!checker.installing) {
                checker.downloadTask?.install()
            } else {
                val dialog = WarningDialogFragment.newInstance(
                    checker.activity.getString(R.string.message_install_app)
                )
                dialog.show(checker.activity)
                dialog.setCallback(InstallPromptListener(checker))
            }
        }

        /**
         * Closes the dialog and shows a toast. The installing flag stays as it was until the next
         * check().
         */
        override fun failure() {
            checker.updateDialog?.dismissAllowingStateLoss()
            checker.activity.showToast(R.string.upgrade_software_error)
        }
    }

    companion object {
        fun create(activity: BaseActivity, flavor: String): AppUpgradeChecker {
            return AppUpgradeChecker(activity, flavor)
        }
    }
}
