/*
 * Contract for reacting to a product picked at a list position, plus reset and refresh hooks.
 */
package app.sell

import cn.valririo.www.mo.Product

interface ProductCallback {
    fun onProductSelected(product: Product, position: Int): Boolean

    fun reset()

    fun refresh()
}
