package cn.valririo.www.util;

/**
 * Magnetic card track data read as a card number: the track's account number is the part before
 * the field separator ('=', or 'D' in some readers); the start/end sentinels are removed by the caller.
 */
public class CardTrackUtil {

    public static String decode(String track) {
        if (track == null) {
            return null;
        }
        String text = track.trim();
        int separator = text.indexOf('=');
        if (separator < 0) {
            separator = text.indexOf('D');
        }
        return separator > 0 ? text.substring(0, separator) : text;
    }
}
