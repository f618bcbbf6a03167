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

}
