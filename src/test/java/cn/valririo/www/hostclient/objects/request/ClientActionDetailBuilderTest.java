package cn.valririo.www.hostclient.objects.request;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import org.junit.Test;

/** The host's action details for a dish transfer between two tables' orders. */
public class ClientActionDetailBuilderTest {
    private static final Gson GSON = new Gson();

    @Test
    public void partOfALineMovedReducesTheSourceTableAndAddsToTheTargetUnderTheOriginalLine() {
        // 2 of line 1 (5 of product 30 on table 7) move to table 8 as the split line 2
        ZhuanCaiRequest request = GSON.fromJson("{\"transferItems\":[{\"uid\":2,\"originalUid\":1,\"productUid\":30,\"quantity\":2}],"
                + "\"fromOrderItems\":[{\"uid\":1,\"productUid\":30,\"quantity\":5}],"
                + "\"fromOrder\":{\"tableUid\":7},\"toOrder\":{\"tableUid\":8}}", ZhuanCaiRequest.class);
        String details = GSON.toJson(ClientActionDetailBuilder.build(2008, request, null));
        assertEquals("[{\"tableUid\":7,\"actionItems\":[{\"pendingOrderItems\":[{\"uid\":30,\"pendingOrderItemUid\":2,\"quantity\":2}],"
                + "\"actionType\":3}],\"actionCode\":2008},{\"tableUid\":8,\"actionItems\":[{\"pendingOrderItems\":"
                + "[{\"uid\":30,\"pendingOrderItemUid\":1,\"quantity\":2}],\"actionType\":1}],\"actionCode\":2008}]", details);
    }
}
