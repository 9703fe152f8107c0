// Stand-in for the IPayNow payment plugin (not served here): billing, so every payment answers
// unpaid (code "02", cancelled).
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context, unlike the IPayNow plugin's own init, which sets itself up with it.
     */
    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String params) {
        ResponseParams response = new ResponseParams();
        response.respCode = "02";
        response.respMsg = "未支付";
        receiver.onIpaynowTransResult(response);
    }
}
