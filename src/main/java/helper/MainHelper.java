package helper;

/** Helper the till's home screen keeps a field for; the home screen calls nothing on it. */
public class MainHelper {
}
