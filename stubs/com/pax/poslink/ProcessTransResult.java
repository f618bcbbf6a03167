// Stand-in for the PAX POSLink SDK (com.pax.poslink, served by no registry): whether the exchange with the terminal worked.
package com.pax.poslink;

public class ProcessTransResult {
    public enum ProcessTransResultCode {
        OK, ERROR, TimeOut
    }

    public ProcessTransResultCode Code = ProcessTransResultCode.OK;
    public String Msg = "";
}
