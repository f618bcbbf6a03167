package cn.valririo.www.vo;

import java.io.Serializable;

public class ClientPrintTemplateMetaData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String widgets;
    private String globalSettings;

    public String getWidgets() {
        return widgets;
    }

    public String getGlobalSettings() {
        return globalSettings;
    }
}
