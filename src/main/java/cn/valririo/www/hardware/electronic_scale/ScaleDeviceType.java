package cn.valririo.www.hardware.electronic_scale;

/**
 * The scale models ScaleDeviceCatalog lists.
 */
public enum ScaleDeviceType {
    DaHua,
    SiGang_SM110,
    SiGang_SM110N,
    SiGang_SM120,
    RongTa
}
