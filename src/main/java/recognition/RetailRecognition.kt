package recognition

class RetailRecognition : ImageRecognition()
