// Stand-in for the PAX POSLink SDK's peripheral result (com.pax.poslink, served by no registry).
package com.pax.poslink.peripheries;

public class ProcessResult {
    private final String message;

    public ProcessResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
