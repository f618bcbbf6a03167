package palmlife

import callback.OperationCallback
import cn.valririo.www.mo.palmLife.PalmLifeCustomer

/** The palm-life (third-party member) customer's state on this till: 0 free, other values taken by a sale. */
object PalmLifeHelper {

    fun updateStatus(customer: PalmLifeCustomer?, status: Int, callback: OperationCallback?) {
        if (customer == null) {
            callback?.error("no customer")
            return
        }
        customer.status = status
        callback?.success()
    }
}
