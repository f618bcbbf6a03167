// Stand-in for com.rt.plu.enumrate.WeightUnitEnum of the RongTa (容大) barcode-scale PLU SDK (no registry serves it):
// the weight units a PLU record is sold by, as PluScale maps them.
package com.rt.plu.enumrate;

public enum WeightUnitEnum {
    UNIT_KG, UNIT_G, UNIT_50G, UNIT_500G, UNIT_LB, UNIT_PCS_KG
}
