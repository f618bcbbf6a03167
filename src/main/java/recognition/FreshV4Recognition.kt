/*
 * Adds nothing to V4BaseRecognition: same loading, recognition, learned-picture list and model
 * update.
 */
package recognition

class FreshV4Recognition : V4BaseRecognition()
