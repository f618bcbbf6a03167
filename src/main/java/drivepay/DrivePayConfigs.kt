package drivepay

import cn.valririo.www.vo.ThirdPartyDrivePayConfig

/**
 * The store's drive-pay (UnionPay box) settings by pay-method code, as the sign-in's data sync brings them
 * (table thirdPartyDrivePayConfig, DbHelper).
 */
object DrivePayConfigs {

    @JvmStatic
    val configs: MutableList<ThirdPartyDrivePayConfig> = ArrayList()

    @JvmStatic
    fun getConfig(code: Int): ThirdPartyDrivePayConfig? = configs.firstOrNull { it.code == code }
}
