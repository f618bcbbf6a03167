package db

import cn.valririo.www.vo.SdkCashier

/** Whether a cashier may take money with a pay method. */
object PermissionHelper {

    /**
     * The cloud sends no per-method limits of a cashier to this till, so any signed-in cashier may use every
     * method the store offers; no cashier, no payment.
     */
    fun hasPayAuth(code: Int?, cashier: SdkCashier?): Boolean {
        return code != null && cashier != null
    }
}
