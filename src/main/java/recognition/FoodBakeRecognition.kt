/*
 * Adds nothing to V4BaseRecognition: same loading, recognition, learned-picture list and model
 * update.
 */
package recognition

class FoodBakeRecognition : V4BaseRecognition()
