package version;

/** Version names compared part by part ("6.1.46.88"). */
public class VersionHelper {

    /** True when the installed version is older than the required one (a missing version counts as older). */
    public static boolean needsUpdate(String installed, String required) {
        if (installed == null) {
            return true;
        }
        String[] have = installed.split("\\.");
        String[] need = required.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? number(have[i]) : 0;
            int b = i < need.length ? number(need[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
