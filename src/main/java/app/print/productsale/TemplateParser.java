package app.print.productsale;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the options a template line carries as "-args<A,B>" (e.g. "#{口味}-args<ShowPrice>"). */
public class TemplateParser {

    private static final Pattern ARGS = Pattern.compile("-args<([^>]*)>");

    /** Every option named in the template's -args<...> markers, in order. */
    public static List<String> parseArgs(String template) {
        List<String> args = new ArrayList<>();
        if (template == null) {
            return args;
        }
        Matcher m = ARGS.matcher(template);
        while (m.find()) {
            for (String arg : m.group(1).split(",")) {
                if (!arg.trim().isEmpty()) {
                    args.add(arg.trim());
                }
            }
        }
        return args;
    }
}
