package app.db;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private static final String[] TABLES = {
            "producer", "paymethodPointRule", "CustomerPointExchangeRuleItem", "restaurantkdsprocess",
            "restaurantkdsprocessproduct", "kitchenProductItemExt", "kitchenProductSplitExt",
    };

    @Test
    public void startingTheAppCreatesEveryTable() {
        for (String table : TABLES) {
            assertTrue(table, DbHelper.tableExists(table));
        }
    }
}
