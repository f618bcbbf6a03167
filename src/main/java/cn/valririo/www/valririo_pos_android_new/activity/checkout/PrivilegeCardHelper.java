package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import java.util.List;

import androidx.fragment.app.Fragment;

import app.config.AppState;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;

/** The bound customer's privilege cards as the sale uses them. */
public class PrivilegeCardHelper {

    /** A single card of the customer is used without asking when there is one. */
    public static boolean canAutoApply(CustomerPrivilegeCardDto card) {
        return card != null;
    }

    /** The sale uses these cards (the discount is recalculated by the caller). */
    public static void apply(List<CustomerPrivilegeCardDto> cards) {
        AppState.sellingManager.sellingData.privilegeCards = cards;
    }

    /** The checkout after the sale's cards changed (the discount is recalculated by the caller). */
    public static void refresh(Fragment fragment) {
    }

    /** The card key: no card choice screen is written; the sale keeps the cards it has. */
    public static void selectPrivilegeCard(Fragment fragment) {
    }

    /** The card's clear key: the sale uses no card. */
    public static void clearPrivilegeCard(Fragment fragment) {
        AppState.sellingManager.sellingData.privilegeCards = null;
    }

    /** The customer's cards were read again (from a scanned code). */
    public static void refreshPrivilegeCards(Fragment fragment) {
    }
}
