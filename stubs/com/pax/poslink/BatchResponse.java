// Stand-in for the PAX POSLink SDK (com.pax.poslink, served by no registry): the terminal's answer to a batch.
package com.pax.poslink;

public class BatchResponse {
    public String ResultCode = "";
    public String ResultTxt = "";
}
