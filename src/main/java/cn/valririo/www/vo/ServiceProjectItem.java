/*
 * A plain bean pairing a service type's name with the content of the service. Both are strings
 * with a getter and a setter.
 */
package cn.valririo.www.vo;

/**
 * One service done in a service record.
 */
public class ServiceProjectItem implements java.io.Serializable {

    private String serviceProjectTypeName;
    /**
     * Free text, stored without checks.
     */
    private String serviceContent;

    public String getServiceProjectTypeName() {
        return serviceProjectTypeName;
    }

    public void setServiceProjectTypeName(String serviceProjectTypeName) {
        this.serviceProjectTypeName = serviceProjectTypeName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }
}
