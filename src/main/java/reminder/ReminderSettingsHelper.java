package reminder;

/**
 * a() rebuilds the reminders in force (ReminderSettings.d) after a reset; with no reminder rules
 * stored it leaves the set empty.
 */
public class ReminderSettingsHelper {

    public static void a() {
        ReminderSettings.d.clear();
    }
}
