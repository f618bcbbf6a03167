/*
 * Holds one page of discard records with its counts. Because result is an Array, the generated
 * equals and hashCode compare it by reference, not by content.
 */
package cn.valririo.www.vo

import java.io.Serializable

/** One page of discard records. */
data class DiscardHistoryResponse(
    var totalSize: Int = 0,
    var currPage: Int = 0,
    var pageSize: Int = 0,
    var result: Array<DiscardHistory> = emptyArray()
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
