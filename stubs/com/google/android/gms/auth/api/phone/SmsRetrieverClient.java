// Stand-in for Google Play services' SmsRetrieverClient: the request succeeds, as the phone's Play services
// does when it accepts it.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
