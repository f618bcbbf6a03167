package cn.valririo.www.mo;

import java.io.Serializable;

public class PromotionSummary implements Serializable {
}
