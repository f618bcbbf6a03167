// Stand-in for Tencent X5's geolocation permission callback (com.tencent.smtt.export.external.interfaces):
// the same call as the system GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
