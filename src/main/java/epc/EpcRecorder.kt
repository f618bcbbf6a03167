package epc

/** The RFID tag codes (EPCs) of goods already sold on this till, so a tag read again is known as sold. */
class EpcRecorder private constructor() {

    private val sold = LinkedHashSet<String>()

    @Synchronized
    fun markSold(epcs: List<String>?) {
        if (epcs != null) sold.addAll(epcs)
    }

    companion object {
        private val instance = EpcRecorder()

        fun getInstance(): EpcRecorder = instance
    }
}
