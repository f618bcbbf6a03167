package cn.valririo.www.util

/** Kotlin form of ListUtil.hasItems: the collection is not null and not empty. */
fun Collection<*>?.hasItems(): Boolean = ListUtil.hasItems(this)
