package guider;

import java.util.ArrayList;

import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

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
}
