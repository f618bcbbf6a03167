package cn.valririo.www.valririo_pos_android_new.activity.loginout;

/**
 * The handover page MainActivity opens (request code 10060) where a handover print template
 * (type 7) of this paper width exists; it hands over like HandoverActivity.
 */
public class HandoverActivityNew extends HandoverActivity {
}
