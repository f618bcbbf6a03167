package common

/** Something to run when a screen is asked to show its data again. */
interface RefreshCallback {
    fun onRefresh()
}
