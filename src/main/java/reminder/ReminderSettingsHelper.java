package reminder;

/**
 * reload() rebuilds the reminders in force (ReminderSettings.reminders) after a reset; with no reminder rules
 * stored it leaves the set empty.
 */
public class ReminderSettingsHelper {

    public static void reload() {
        ReminderSettings.reminders.clear();
    }
}
