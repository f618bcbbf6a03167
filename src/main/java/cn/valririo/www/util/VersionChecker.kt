/*
 * Asks the server for the latest version of this POS edition and hands a newer one to the caller
 * through UpdateCallback. It can optionally show toasts for a failure or for being up to date.
 * checkVersion builds the edition and client-version parameters, sends them with ApiClient, and
 * decides in the success callback. The shared instance is created lazily.
 */
package cn.valririo.www.util

import android.app.Activity
import android.text.TextUtils
import api.ApiConfig
import app.config.GlobalConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkVersion
import api.ApiCallback
import api.ApiClient
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R
import version.VersionHelper

/**
 * 应用版本检查工具类
 * 负责检查应用更新信息，提供版本更新提示功能
 */
class VersionChecker {

    /**
     * 应用更新回调接口
     * 当检查到有新版本时通过此接口通知调用方
     */
    interface UpdateCallback {
        /**
         * 当有可用更新时回调
         * @param sdkVersion 版本信息数据
         */
        fun onUpdateAvailable(sdkVersion: SdkVersion)
    }

    companion object {
        /**
         * 获取单例实例
         * 使用SYNCHRONIZED安全发布模式，确保多线程环境下的单例安全性
         */
        val instance: VersionChecker by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // With SYNCHRONIZED, the constructor for instance runs at most once, even when it is
            // first reached from several threads.
            VersionChecker()
        }
    }

    /**
     * 检查应用版本
     * @param activity 当前Activity
     * @param isPad 是否为平板设备，影响版本配置选择
     * @param isShowToast 是否显示版本检查的Toast提示信息
     * @param matchUpdateCallback 版本更新匹配成功的回调接口
     */
    fun checkVersion(
        activity: Activity,
        isPad: Boolean,
        isShowToast: Boolean,
        matchUpdateCallback: UpdateCallback?
    ) {
        // 初始容量为4的请求参数
        val params = HashMap<String, Any>(4)
        // 根据设备类型选择对应的版本配置key
        val configKey = if (isPad) "android_pos_pad" else "android_pos_phone"
        // 构建版本查询参数
        val edition = configKey + "_" + GlobalConfig.editionSuffix
        // 获取当前应用版本号
        val clientVersion = RemarkUtil.getClientVersion()

        // 设置请求参数：版本标识和客户端版本号
        params["edition"] = edition
        // edition is the device key joined to GlobalConfig.editionSuffix with an underscore; a pad
        // with suffix S sends android_pos_pad_S.
        params["clientVersion"] = clientVersion

        // 发起版本检查请求
        ApiClient.request(
            ApiConfig.buildUrl("version/get/"),
            activity,
            params,
            SdkVersion::class.java,
            null,
            object : ApiCallback {
                /**
                 * 请求错误回调处理
                 * @param apiRespondData 接口响应数据
                 */
                override fun error(apiRespondData: ApiRespondData<*>?) {
                    // 如果需要显示提示，显示错误提示
                    if (isShowToast) {
                        // Request errors toast only when isShowToast is true, so silent checks
                        // fail without notice.
                        ManagerApp.getInstance().showToast(R.string.version_new_error)
                    }
                }

                /**
                 * 请求成功回调处理
                 * @param apiRespondData 接口响应数据
                 */
                override fun success(apiRespondData: ApiRespondData<*>) {
                    // 判断请求是否成功且返回数据不为空
                    if (apiRespondData.isSuccess && apiRespondData.result != null) {
                        // An update needs a non-empty number, a true result from
                        // VersionHelper.needsUpdate against clientVersion, and a non-empty url. If
                        // any of these is missing, the already-latest toast is shown.
                        val sdkVersion = apiRespondData.result as SdkVersion
                        // 检查版本号是否有效且大于当前版本
                        if (!TextUtils.isEmpty(sdkVersion.number)
                            && VersionHelper.needsUpdate(clientVersion, sdkVersion.number)
                            && !TextUtils.isEmpty(sdkVersion.url)
                        ) {
                            // 检查自定义可选择版本号
                            if (!TextUtils.isEmpty(sdkVersion.choosableNumber)) {
                                // 如果当前版本与可选择版本匹配，则允许更新
                                if (clientVersion == sdkVersion.choosableNumber) {
                                    // 触发版本更新回调
                                    if (matchUpdateCallback != null) {
                                        // When choosableNumber is set, the update is offered only
                                        // to a client whose version equals it exactly. Any other
                                        // client gets neither the callback nor a toast.
                                        matchUpdateCallback.onUpdateAvailable(sdkVersion)
                                    }
                                }
                            } else {
                                // 没有可选择版本号限制，直接触发更新回调
                                if (matchUpdateCallback != null) {
                                    // A null callback lets an available update pass silently, even
                                    // with isShowToast set.
                                    matchUpdateCallback.onUpdateAvailable(sdkVersion)
                                }
                            }
                        } else {
                            // 当前已是最新版本，显示提示信息
                            if (isShowToast) {
                                ManagerApp.getInstance().showToast(R.string.version_new_already)
                            }
                        }
                    } else {
                        // 请求失败或数据为空，显示错误提示
                        if (isShowToast) {
                            // A response that isn't successful, or has no result, is handled like
                            // a request error.
                            ManagerApp.getInstance().showToast(R.string.version_new_error)
                        }
                    }
                }
            }
        )
    }
}
