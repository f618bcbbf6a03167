package cn.valririo.www.mo;

import java.io.Serializable;

/** A hung (parked) receipt of a table or a mark number; AppState keeps the open ones. */
public class HangReceipt implements Serializable {
}
