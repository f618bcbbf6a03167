package app.kds.common

/**
 * The product-recognition state the production screens share: the cloud URL of the picture the AI
 * camera took of the product just recognised (set when it is uploaded, sent with what is received for
 * that product, cleared when the receiving screen closes).
 */
object ProductState {
    @JvmStatic
    var recognizeImageUrl: String = ""

    /** The uid of the product row that stands for the AI recognition in product pick lists (none while null). */
    @JvmStatic
    var aiProductUid: Long? = null
}
