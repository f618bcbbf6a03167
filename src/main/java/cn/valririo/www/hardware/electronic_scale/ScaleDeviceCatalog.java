/*
 * Lists the scale models offered for selection, grouped by brand, as a map from brand name to
 * model list. Brand names and some model names come from string resources through
 * ImageOptions.getString, so the keys are localised text and lookups must use the same resource
 * strings. Each call builds a new map holding three brands.
 */
package cn.valririo.www.hardware.electronic_scale;

import cn.valririo.www.mo.ScaleDeviceData;
import resources.ImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class ScaleDeviceCatalog {

    /**
     * 按品牌获取支持的电子秤型号
     */
    public HashMap<String, List<ScaleDeviceData>> getBrandDevices() {

        // The capacity of 1 is only a starting size; the map grows to hold all three brands.
        HashMap<String, List<ScaleDeviceData>> brandProvider = new HashMap<>(1);

        String dahuaBrandName = ImageOptions.getString(R.string.brand_dahua);

        List<ScaleDeviceData> dahuaDevices = new ArrayList<>(1);
        dahuaDevices.add(new ScaleDeviceData(dahuaBrandName, ImageOptions.getString(R.string.scale_brand_dahua), ScaleDeviceType.DaHua, 4001));
        brandProvider.put(dahuaBrandName, dahuaDevices);

        String sigangBrandName = ImageOptions.getString(R.string.brand_sigang);
        List<ScaleDeviceData> sigangDevices = new ArrayList<>(1);
        // The three models of this brand share one brand name and differ in model text and
        // ScaleDeviceType.
        sigangDevices.add(new ScaleDeviceData(sigangBrandName, "SM80/SM100/SM110", ScaleDeviceType.SiGang_SM110, 0));
        sigangDevices.add(new ScaleDeviceData(sigangBrandName, "SM110N", ScaleDeviceType.SiGang_SM110N, 0));
        sigangDevices.add(new ScaleDeviceData(sigangBrandName, "SM120", ScaleDeviceType.SiGang_SM120, 0));
        brandProvider.put(sigangBrandName, sigangDevices);

        String rongtaBrandName = ImageOptions.getString(R.string.brand_rongta);
        List<ScaleDeviceData> rongtaDevices = new ArrayList<>(1);
        rongtaDevices.add(new ScaleDeviceData(rongtaBrandName, ImageOptions.getString(R.string.scale_brand_rongda), ScaleDeviceType.RongTa, 5001));
        brandProvider.put(rongtaBrandName, rongtaDevices);

        return brandProvider;
    }
}
