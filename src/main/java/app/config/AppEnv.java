package app.config;

/**
 * Fixed facts of this build that the settings index into.
 */
public class AppEnv {

    /**
     * The scale-barcode formats a device may pick by stored index (the formats ScaleUtil builds
     * and reads): F flag, W product code, E amount, N quantity, P unit price, C check digit.
     */
    public static final String[] barcodeFormats = {
            "FFWWWWWEEEEEC",
            "FFWWWWWNNNNNC",
            "FFWWWWWNNNNNEEEEEC",
            "FFWWWWWEEEEENNNNNC",
            "FFWWWWWEEEE.EC",
            "FFWWWWWEEEE.ENNNNNC",
            "FFWWWWWNNNNNPPPPPC",
            "FFWWWWWNNN.NNEEEE.EC",
            "FFWWWWWEEEEEC.TW"
    };

    /** On-device recognition: the AI recogniser is attached (ai.sync.AiServiceState), else recognition is off by default. */
    public static boolean supportsLocalRecognition() {
        return ai.sync.AiServiceState.isAvailable();
    }
}
