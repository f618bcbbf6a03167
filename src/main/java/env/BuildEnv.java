package env;

/** Whether this is a test build (pages of the test shop); the released till is not. */
public class BuildEnv {
    public static Boolean isTest = false;
}
