package attribute;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

/** Converts the attribute lists of items (as read from JSON) into the lists the items hold. */
public class AttributeConverter {

    /** A list of its own with the same attributes; null stays null. */
    public static List<SdkProductAttribute> convert(List<SdkProductAttribute> attributes) {
        return attributes == null ? null : new ArrayList<>(attributes);
    }

    /** A web order item's attributes as sale-line tags (name, value, count). */
    public static List<SdkProductAttribute> toTags(List<cn.valririo.www.vo.ItemAttribute> attributes) {
        List<SdkProductAttribute> tags = new ArrayList<>();
        if (attributes == null) {
            return tags;
        }
        for (cn.valririo.www.vo.ItemAttribute attribute : attributes) {
            SdkProductAttribute tag = new SdkProductAttribute();
            tag.setUid(attribute.getUid());
            tag.setAttributeGroup(attribute.getAttributeGroup());
            tag.setAttributeName(attribute.getAttributeName());
            tag.setAttributeValue(attribute.getAttributeValue());
            tag.setAttributeCode(attribute.getAttributeCode());
            tag.setAttributeOriginalValue(attribute.getAttributeOriginalValue());
            tag.setSelectedQty(attribute.getSelectedQty());
            tags.add(tag);
        }
        return tags;
    }
}
