// Stand-in for the GeTui push SDK's PushManager: keeps the registered receiver service and a client id
// made once per process, handed to that service when it is registered. deliver/deliverClientId hand a message
// or the client id to that service.
package com.igexin.sdk;

import android.content.Context;
import android.content.ContextWrapper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");
    private final AtomicInteger seq = new AtomicInteger();
    private volatile Class<?> serviceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** Remembers the service and, as the SDK does once it is connected, hands it the client id. */
    public void registerPushIntentService(Context context, Class<?> service) {
        this.serviceClass = service;
        deliverClientId(context);
    }

    public String getClientid(Context context) {
        return CLIENT_ID;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /** Hands a transparent message to the registered service's onReceiveMessageData (on this thread). */
    public void deliver(Context context, byte[] payload) {
        GTIntentService service = newService(context);
        if (service == null) return;
        int n = seq.incrementAndGet();
        GTTransmitMessage msg = new GTTransmitMessage("local", "task-" + n, "msg-" + n,
                context.getPackageName(), CLIENT_ID, payload);
        service.onReceiveMessageData(context, msg);
    }

    /** Hands the client id to the registered service's onReceiveClientId (on this thread). */
    public void deliverClientId(Context context) {
        GTIntentService service = newService(context);
        if (service != null) service.onReceiveClientId(context, CLIENT_ID);
    }

    private GTIntentService newService(Context context) {
        if (serviceClass == null) return null;
        try {
            GTIntentService service = (GTIntentService) serviceClass.getDeclaredConstructor().newInstance();
            // Give it a base context, as the system does for a started service, so it can use Context calls.
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(service, context.getApplicationContext() != null ? context.getApplicationContext() : context);
            return service;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create push service " + serviceClass.getName(), e);
        }
    }
}
