package aimodel

/** Where a recogniser's learned pictures are synchronised to: the folder of the AI service's file store. */
class SyncTarget(val remotePath: String)
