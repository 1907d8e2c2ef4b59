/*
 * Stand-in for the Getui push SDK's PushManager (the service cannot be had here): a plain
 * replacement of the members this app calls, written from its callers. There is no push server:
 * messages come in only through receiveMessage.
 */
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> intentServiceClass;
    private boolean running;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the app's {@link GTIntentService} subclass, which then receives client ids, messages
     * and command results.
     */
    public synchronized void registerPushIntentService(Context context, Class intentService) {
        this.intentServiceClass = intentService;
    }

    /**
     * Turns push on. The push service class is not started: there is no server for it to reach.
     */
    public synchronized void initialize(Context context, Class pushService) {
        this.running = true;
    }

    /**
     * Turns push off: receiveMessage and sendFeedbackMessage refuse until initialize is called again.
     */
    public synchronized void stopService(Context context) {
        this.running = false;
    }

    /**
     * Hands a transmitted message to the registered intent service, as the push server would: the
     * client id first when it is new, then the payload as a {@link GTTransmitMessage}.
     *
     * @return false when push is off, no intent service is registered or it could not be started.
     */
    public synchronized boolean receiveMessage(Context context, String clientId, byte[] payload) {
        if (!running || intentServiceClass == null) return false;
        if (clientId != null && !clientId.equals(this.clientId)) {
            if (!startIntentService(context, GTIntentService.EVENT_CLIENT_ID, clientId)) return false;
            this.clientId = clientId;
        }
        GTTransmitMessage message = new GTTransmitMessage(null, UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), payload, context.getPackageName(), this.clientId);
        return startIntentService(context, GTIntentService.EVENT_MESSAGE_DATA, message);
    }

    /**
     * Acknowledges a message. With no server the receipt is kept here: the intent service gets the
     * result back as a {@link FeedbackCmdMessage} (result "0").
     *
     * @return false when push is off or no intent service is registered.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        if (!running || intentServiceClass == null || taskid == null || messageid == null) return false;
        FeedbackCmdMessage result = new FeedbackCmdMessage(null, taskid, String.valueOf(actionid), "0",
                System.currentTimeMillis(), clientId);
        return startIntentService(context, GTIntentService.EVENT_COMMAND_RESULT, result);
    }

    private boolean startIntentService(Context context, int event, Serializable value) {
        Intent intent = new Intent(context, intentServiceClass);
        intent.putExtra(GTIntentService.EXTRA_EVENT, event);
        intent.putExtra(GTIntentService.EXTRA_VALUE, value);
        try {
            ComponentName started = context.startService(intent);
            return started != null;
        } catch (RuntimeException e) {
            // Not declared, or not allowed to start from the background.
            return false;
        }
    }
}
