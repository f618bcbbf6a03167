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
}
