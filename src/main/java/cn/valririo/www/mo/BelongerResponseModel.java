/*
 * Carries whether the account is an agent user, plus the agent's phone, name and a URL. Only
 * agentUser can be set; the other three are read-only here and may be null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** The account the device belongs to (agent user or store). */
public class BelongerResponseModel implements Serializable {
    private boolean agentUser;

    public boolean isAgentUser() {
        return agentUser;
    }

    public void setAgentUser(boolean agentUser) {
        this.agentUser = agentUser;
    }

    private String agentTel;

    private String agentName;

    private String url;

    public String getAgentTel() {
        return agentTel;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getUrl() {
        return url;
    }
}
