package input;

/** The till's typed-input helper (MainActivity.inputHelper; nothing reads it yet). */
public class InputHelper {
}
