package org.cocos2dx.javascript.SDK.qidong;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the MSA OAID SDK for the device's ids and hands the OAID on when the device supports it.
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }
    public void getDeviceIds(Context cxt) {
        MdidSdkHelper.InitSdk(cxt, true, this);
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        System.out.println("oaid 是否支持:" + isSupport);
        QidongSdk.setIsSupportOaid(isSupport);
        if (isSupport) {
            _listener.OnIdsAvalid(_supplier.getOAID());
        }
    }
    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
