package cn.valririo.www.util;

import com.google.gson.JsonObject;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/** The size of a label template in millimetres: {width, height}. */
public class LabelSizeUtil {

    /** The width and height the template's JSON gives; 40 x 30 (the common price label) when it gives none. */
    public static int[] getLabelSize(SdkLabelPrintingTemplate template) {
        int[] size = {40, 30};
        if (template != null && template.getTemplateJson() != null && template.getTemplateJson().trim().startsWith("{")) {
            try {
                JsonObject json = JsonUtil.getGson().fromJson(template.getTemplateJson(), JsonObject.class);
                if (json.has("width") && json.has("height")) {
                    size[0] = json.get("width").getAsInt();
                    size[1] = json.get("height").getAsInt();
                }
            } catch (RuntimeException e) {
                // not a size-bearing template: the default size
            }
        }
        return size;
    }
}
