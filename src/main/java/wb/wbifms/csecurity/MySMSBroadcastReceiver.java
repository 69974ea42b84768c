/*
 * Turns SMS Retriever broadcasts into calls on a Listener given at construction. A success status
 * passes the message text on, and a timeout reports a failure message.
 */
package wb.wbifms.csecurity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

class MySMSBroadcastReceiver extends BroadcastReceiver {
    private final Listener listener;

    public MySMSBroadcastReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // Status codes other than SUCCESS and TIMEOUT match no case, so the listener hears
            // nothing for them.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    listener.onSmsReceive(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                    break;
                case CommonStatusCodes.TIMEOUT:
                    listener.onFailure("Timed out waiting for the SMS");
                    break;
            }
        }
    }

    /**
     * Implemented by the receiver's owner; each handled broadcast calls at most one of these
     * methods.
     */
    public interface Listener {
        void onSmsReceive(String sms);

        void onFailure(String error);
    }
}
