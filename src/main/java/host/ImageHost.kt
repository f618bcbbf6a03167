package host

import api.ApiConfig

/**
 * Where the cloud serves pictures: appointment photos (stored under their upload path) and product
 * pictures (the product's cover path), both on the image server.
 */
object ImageHost {
    val APPOINTMENT_IMAGE_PREFIX: String
        get() = ApiConfig.getImageHost() ?: ""

    @JvmStatic
    fun getProductImagePrefix(): String = ApiConfig.getImageHost() ?: ""
}
