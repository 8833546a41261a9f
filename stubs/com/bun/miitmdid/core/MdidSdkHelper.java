// Stand-in for the MSA OAID SDK, which no registry serves: the device's OAID service is supported
// when the device has an ANDROID_ID, and then answers that id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {
    public static void InitSdk(Context context, boolean isGetIds, IIdentifierListener listener) {
        final String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(id != null && !id.isEmpty(), new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        });
    }
}
