package cn.valririo.www.vo

import java.io.Serializable

/** A discard (loss) record from the cloud: its lines, remark, cashier and state (2 revoked, -1 void). */
data class DiscardHistory(
    var id: Long? = null,
    var items: MutableList<DiscardItem> = mutableListOf(),
    var remarks: String? = null,
    var cashierUid: Long = 0,
    var status: Int = 0,
    var createdDateTime: String? = null,
    /** Id of the discard record this one was made from (null or 0: none). */
    var originalDiscardInventoryId: Long? = null
) : Serializable {

    /** True when this record is linked to an original discard record (such a record is not modified). */
    fun hasOriginalDiscardInventoryLink(): Boolean {
        val original = originalDiscardInventoryId
        return original != null && original > 0
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
