package model

import cn.valririo.www.mo.GroupProduct

/** One row of the customer-mode price list: a sale group (none for the title row) and the row's view type. */
class GroupItem(val groupProduct: GroupProduct?, val itemType: Int)
