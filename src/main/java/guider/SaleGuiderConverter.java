package guider;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketAddItem;

/** Turns the guiders chosen at the till into the sale guiders a ticket or hung order carries. */
public class SaleGuiderConverter {

    /** The one guider of an older hung order as its list of sale guiders (appended at random, like the till's). */
    public static ArrayList<SdkSaleGuider> convert(SdkGuider guider) {
        SdkSaleGuider saleGuider = new SdkSaleGuider();
        saleGuider.setGuiderUid(guider.getUid());
        saleGuider.setGuiderName(guider.getName());
        saleGuider.setGuiderJobNumber(guider.getJobNumber());
        saleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
        saleGuider.setAppendMode(0);
        ArrayList<SdkSaleGuider> saleGuiders = new ArrayList<>(1);
        saleGuiders.add(saleGuider);
        return saleGuiders;
    }

    /** The guiders of a web order's ticket as its sale guiders, one each (appended at random). */
    public static ArrayList<SdkSaleGuider> convert(List<SdkGuider> guiders) {
        ArrayList<SdkSaleGuider> saleGuiders = new ArrayList<>(guiders.size());
        for (SdkGuider guider : guiders) {
            saleGuiders.addAll(convert(guider));
        }
        return saleGuiders;
    }

    /** The one guider of a sale as its sale guiders, with its commission scheme. */
    public static List<SdkSaleGuider> toSaleGuiders(SdkGuider guider) {
        return toSaleGuiders(java.util.Collections.singletonList(guider));
    }

    /** One sale guider per guider of a stored ticket item, each with its commission scheme. */
    public static List<SdkSaleGuider> toSaleGuiders(List<SdkGuider> guiders) {
        ArrayList<SdkSaleGuider> saleGuiders = new ArrayList<>(guiders.size());
        for (SdkGuider guider : guiders) {
            SdkSaleGuider saleGuider = convert(guider).get(0);
            saleGuider.setSdkSchemeCommissions(buildSchemeCommissions(null, saleGuider.getGuiderType(), saleGuider));
            saleGuiders.add(saleGuider);
        }
        return saleGuiders;
    }

    /** The commission scheme of the guider on one ticket item: one commission of the guider's type. */
    public static ArrayList<SdkSchemeCommission> buildSchemeCommissions(SdkTicketAddItem item, String guiderType, SdkSaleGuider saleGuider) {
        SdkSchemeCommission commission = new SdkSchemeCommission();
        commission.setGuiderType(guiderType);
        ArrayList<SdkSchemeCommission> commissions = new ArrayList<>(1);
        commissions.add(commission);
        return commissions;
    }

    /** The guider a sale guider names (uid, name, job number), as the till's guider of a sale taken up again. */
    public static SdkGuider toGuider(SdkSaleGuider saleGuider) {
        SdkGuider guider = new SdkGuider();
        guider.setUid(saleGuider.getGuiderUid());
        guider.setName(saleGuider.getGuiderName());
        guider.setJobNumber(saleGuider.getGuiderJobNumber());
        return guider;
    }
}
