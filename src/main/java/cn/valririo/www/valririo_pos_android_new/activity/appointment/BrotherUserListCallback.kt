/*
 * Stores the fetched brother-user list and then runs the given continuation. On error the store is
 * left untouched, but the continuation still runs, so callers proceed either way.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment

import api.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.BrotherUser
import takeout.BrotherUserStore

class BrotherUserListCallback(
    private val runnable: Runnable,
) : ApiCallback {
    override fun error(response: ApiRespondData<*>) {
        runnable.run()
    }

    override fun success(response: ApiRespondData<*>) {
        @Suppress("UNCHECKED_CAST")
        BrotherUserStore.save(response.result as Array<BrotherUser>?)
        runnable.run()
    }
}
