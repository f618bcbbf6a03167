package errorcode;

import app.config.GlobalConfig;

/** Whether the EBISU payment terminal is the store's terminal (its payments carry print lines and signatures). */
public class ErrorCodes {

    public static boolean isEnabled() {
        return "ebisu".equalsIgnoreCase(GlobalConfig.terminalBrand);
    }
}
