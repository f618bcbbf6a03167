package common

import android.content.Context

/** Whether the recognition model waits for an update (kept in the app's preferences until an update succeeds). */
object ModelUpdater {
    private const val PREFS = "ai_model"

    fun needUpdate(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("needUpdate", false)

    fun setNeedUpdate(context: Context, needUpdate: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("needUpdate", needUpdate).apply()
    }
}
