/*
 * Adds nothing: loading, recognition and release all come unchanged from ImageRecognition.
 */
package recognition

class BakeRecognition : ImageRecognition()
