package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;

/** An attribute of a takeaway sub-item of a web order: the same fields as an item attribute. */
public class ProductOrderItemAttribute extends ItemAttribute {
}
