package cn.valririo.www.util;

/**
 * Product image helpers.
 */
public class BitmapUtils {

    /**
     * A stored image path in the form the screens append to the image server's address (which
     * ends with "/"): forward slashes, no leading "/". "\img\a.jpg" gives "img/a.jpg".
     */
    public static String convertImagePath(String path) {
        String converted = path.replace('\\', '/');
        while (converted.startsWith("/")) {
            converted = converted.substring(1);
        }
        return converted;
    }
}
