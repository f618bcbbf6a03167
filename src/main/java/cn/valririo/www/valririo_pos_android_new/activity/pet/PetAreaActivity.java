/*
 * Two network steps run in order: the typed phone number is looked up as a customer, then that
 * customer's attached info is fetched with pets requested, and the pet names fill the list. pets
 * and ownerTel are shared between the fetch callback and the item click. Tapping a row stamps the
 * owner's phone on that pet, stores the pet on the sale in progress and closes with result 1.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import app.takeout.CustomerApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The pet area (MainActivity, request code 1090): finds an owner by phone and lists their pets; the
 * pet picked goes to the sale (sellingData.pets) and the screen answers 1, on which the till attaches
 * the owner as member. Leaving without a pick answers 0.
 */
public class PetAreaActivity extends BaseActivity {

    private EditText telEt;
    private ListView petLv;
    private final List<CustomerPets> pets = new ArrayList<>();
    /**
     * Phone of the owner whose pets are listed; it is set before the pet fetch so that a tapped
     * pet carries it.
     */
    private String ownerTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_area);
        afterSetContentView();
        telEt = findViewById(R.id.tel_et);
        petLv = findViewById(R.id.list_view);
        findViewById(R.id.query_btn).setOnClickListener(v -> queryOwner());
        petLv.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes pets directly because the rows are built from pets in the same
            // order.
            CustomerPets pet = pets.get(position);
            pet.setCustomerTel(ownerTel);
            AppState.sellingManager.sellingData.pets = pet;
            setResult(1);
            finish();
        });
    }

    private void queryOwner() {
        // The typed text is trimmed before the lookup; a null owner means no customer has that
        // number, and a failed call shows the network error.
        CustomerApi.findCustomer(this, telEt.getText().toString().trim(), owner -> {
            if (owner == null) {
                showToast(R.string.search_no_customers);
                return;
            }
            queryPets(owner);
        }, reply -> showNetError());
    }

    private void queryPets(SdkCustomer owner) {
        // ownerTel comes from the customer record, not from the typed text.
        ownerTel = owner.getTel();
        // The common params are copied into a new map, so the per-request keys are not written
        // into ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", owner.getUid());
        params.put("queryPets", 1);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerAttachedInfo"), this, params,
                CustomerAttachedInfo.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        CustomerAttachedInfo info = (CustomerAttachedInfo) respondData.getResult();
                        // The old pets are cleared first, so a failed or empty answer leaves no
                        // stale pets from an earlier owner to be tapped.
                        pets.clear();
                        if (respondData.isSuccess() && info != null && info.getCustomerPets() != null) {
                            pets.addAll(info.getCustomerPets());
                        }
                        List<String> rows = new ArrayList<>();
                        for (CustomerPets pet : pets) {
                            rows.add(pet.getPetName());
                        }
                        // A new adapter is set on every answer; when pets is empty the list shows
                        // nothing and a toast tells the cashier.
                        petLv.setAdapter(new ArrayAdapter<>(PetAreaActivity.this, android.R.layout.simple_list_item_1, rows));
                        if (pets.isEmpty()) {
                            showToast(R.string.pet_area_no_pets);
                        }
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        showNetError();
                    }
                });
    }
}
