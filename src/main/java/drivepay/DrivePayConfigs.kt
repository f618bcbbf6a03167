package drivepay

import cn.valririo.www.vo.ThirdPartyDrivePayConfig

/**
 * The store's drive-pay (UnionPay box) settings by pay-method code. The till's data sync brings none, so no
 * method is paid on a box until one is put here.
 */
object DrivePayConfigs {

    @JvmStatic
    val configs: MutableList<ThirdPartyDrivePayConfig> = ArrayList()

    @JvmStatic
    fun getConfig(code: Int): ThirdPartyDrivePayConfig? = configs.firstOrNull { it.code == code }
}
