/*
 * A recogniser for products that adds nothing to ImageRecognition's own behaviour.
 */
package recognition

class ProductRecognition : ImageRecognition()
