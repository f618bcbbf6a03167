package models

/**
 * A recognition model: its mode name, the zip its files come in (unpacked beside it, the same path without ".zip")
 * and the recogniser library that reads them. RecognitionManager picks the recogniser from the model's class.
 */
abstract class AiModel(private val modeName: String, private val zipPath: String?, private val libSoPath: String) {
    fun getModeName(): String = modeName

    fun getZipPath(): String? = zipPath

    fun getLibSoPath(): String = libSoPath
}

class ProductModel(modeName: String, zipPath: String?, libSoPath: String) : AiModel(modeName, zipPath, libSoPath)

/** The retail model (the name it has in the model list's answer). */
class PayResponse(modeName: String, zipPath: String?, libSoPath: String) : AiModel(modeName, zipPath, libSoPath)

class BakeModel(modeName: String, zipPath: String?, libSoPath: String) : AiModel(modeName, zipPath, libSoPath)

/** The fourth-generation models, which can be updated in place. */
open class V4Model(modeName: String, zipPath: String?, libSoPath: String) : AiModel(modeName, zipPath, libSoPath)

class FreshV4Model(modeName: String, zipPath: String?, libSoPath: String) : V4Model(modeName, zipPath, libSoPath)

class FreshV4ProModel(modeName: String, zipPath: String?, libSoPath: String) : V4Model(modeName, zipPath, libSoPath)

class FoodBakeModel(modeName: String, zipPath: String?, libSoPath: String) : V4Model(modeName, zipPath, libSoPath)

class CountModel(modeName: String, zipPath: String?, libSoPath: String) : V4Model(modeName, zipPath, libSoPath)

class FlowersModel(modeName: String, zipPath: String?, libSoPath: String) : V4Model(modeName, zipPath, libSoPath)

/** A model run by a native library of its own (CountAiRecognition), started with initParam. */
class LocalRecognitionModel(modeName: String, zipPath: String?, libSoPath: String, private val initParam: String) :
    V4Model(modeName, zipPath, libSoPath) {
    fun getInitParam(): String = initParam
}
