/*
 * Holds a guider type and a commission rule source type as strings, through setters only, under a
 * fixed serialVersionUID for Java serialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSchemeCommission implements Serializable {
    private static final long serialVersionUID = 1L;

    private String guiderType;
    private String commissionRuleSourceType;

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public void setCommissionRuleSourceType(String commissionRuleSourceType) {
        this.commissionRuleSourceType = commissionRuleSourceType;
    }
}
