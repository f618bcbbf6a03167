package scan;

/** The till's scanner helper (MainActivity.scanHelper; nothing reads it yet). */
public class ScanHelper {
}
