package cn.valririo.www.valririo_pos_android_new.activity.hang;

/**
 * Type of a field the till's main screen declares for its hang work and does not use yet; it has no
 * members because nothing calls any.
 */
public class HangHandler {
}
