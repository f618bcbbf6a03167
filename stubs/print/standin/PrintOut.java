package print.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the printers' transports (USB / serial / network): what a stand-in printer receives
 * is kept in memory and appended as UTF-8 text to {@code <folder>/<printer name>.txt}. The folder is
 * the setting {@code printer.out} (system property), default {@code target/printer-out}.
 */
class PrintOut {

    private final String name;
    private final StringBuilder text = new StringBuilder();

    PrintOut(String name) {
        this.name = name;
    }

    synchronized void write(String s) throws IOException {
        text.append(s);
        File dir = new File(System.getProperty("printer.out", "target/printer-out"));
        dir.mkdirs();
        try (OutputStream os = new FileOutputStream(new File(dir, name + ".txt"), true)) {
            os.write(s.getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized String text() {
        return text.toString();
    }

    synchronized void clear() {
        text.setLength(0);
    }
}
