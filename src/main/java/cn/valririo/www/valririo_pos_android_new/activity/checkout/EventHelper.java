package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import cn.valririo.www.otto.InputEvent;

/** Keyboard events the checkout hands elsewhere before its own handling. True when one was taken. */
public class EventHelper {
    public static boolean consume(PayFragment fragment, InputEvent event) {
        return false; // no other screen takes the pad's keys before the pay screen on this till
    }
}
