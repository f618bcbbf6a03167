package recognition

import java.io.File

/** The fourth-generation recognisers: their learned pictures are synchronised and the model can be updated. */
open class V4BaseRecognition : ImageRecognition() {
    /** The names of the pictures the model has learned (its folder's picture files). */
    fun getDataList(): List<String> {
        val dir = model?.getZipPath()?.replace(".zip", "") ?: return emptyList()
        return File(dir).list { _, name -> name.endsWith(".png") || name.endsWith(".jpg") }?.sorted() ?: emptyList()
    }

    /** Loads the model's folder again (after its files changed): 1 on success. */
    fun updateModel(): Int {
        return load(cn.valririo.www.app.ManagerApp.getInstance())
    }
}
