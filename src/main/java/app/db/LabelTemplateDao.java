package app.db;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/**
 * The label printing templates, one kind per labelType (each kept whole, with its text, by JsonRowDao).
 */
public class LabelTemplateDao extends JsonRowDao<SdkLabelPrintingTemplate> {

    private static LabelTemplateDao instance;

    public static synchronized LabelTemplateDao getInstance() {
        if (instance == null) {
            instance = new LabelTemplateDao();
        }
        return instance;
    }

    private LabelTemplateDao() {
        super("labelPrintingTemplate", SdkLabelPrintingTemplate.class, "uid", "labelType", "isDefault");
    }

    @Override
    protected Object[] keysOf(SdkLabelPrintingTemplate row) {
        return new Object[]{row.getUid(), row.getLabelType(), row.getIsDefault()};
    }
}
