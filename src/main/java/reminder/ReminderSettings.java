package reminder;

import java.util.HashMap;
import java.util.Map;

/**
 * The product reminders in force, by reminder key; cleared when settings are reset.
 */
public class ReminderSettings {

    public static final Map<String, Object> reminders = new HashMap<>();
}
