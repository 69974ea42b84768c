/*
 * Exercises the CSecurity Cordova plugin end to end under Robolectric. Each test starts
 * MainActivity, fetches the plugin from the web view's plugin manager, and drives it through
 * execute with a callback that records every PluginResult. Because answers may be posted to the
 * main thread, call idles the main looper before it reads the last recorded result. The SMS tests
 * send SMS Retriever broadcasts to the activity and check which callback, if any, gets them, while
 * the file test calls the plugin's static encryption helpers on files in the app's private
 * directory.
 */
package com.wb.wbifms.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import wb.wbifms.csecurity.CSecurity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private CSecurity plugin;
    /**
     * Shared by every call through the default callback; call clears it, but tests that read it
     * directly clear it themselves.
     */
    private final List<PluginResult> results = new ArrayList<>();
    private final CallbackContext callback = recordingInto(results);

    /**
     * Overriding sendPluginResult captures each result, including those sent after execute
     * returns, instead of passing them to a web view.
     */
    private static CallbackContext recordingInto(List<PluginResult> into) {
        return new CallbackContext("CSecurity", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                into.add(result);
            }
        };
    }

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SystemWebView webView = activity.findViewById(100);
        plugin = (CSecurity) webView.getCordovaWebView().getPluginManager().getPlugin("CSecurity");
    }

    /**
     * Returns the last result sent during this call, or null if none was sent. Clearing first
     * stops a stale answer from an earlier call from passing.
     */
    private PluginResult call(String action, Object... args) throws Exception {
        results.clear();
        plugin.execute(action, new JSONArray(args), callback);
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /**
     * getStatus returns an int, so it is compared with the enum's ordinal.
     */
    private static void assertOk(PluginResult result) {
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
    }

    private static void assertError(PluginResult result) {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
    }

    @Test
    public void unknownActionAnswersAnError() throws Exception {
        assertError(call("noSuchAction"));
    }

    @Test
    public void getHashedValueAnswersTheSha512HexOrAnErrorForAnEmptyText() throws Exception {
        PluginResult result = call("getHashedValue", "abc", 512);
        assertOk(result);
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", result.getStrMessage());
        // An empty text is expected to give an error rather than a digest.
        assertError(call("getHashedValue", "", 512));
    }

    @Test
    public void isDeviceValidFailsOnATestKeysBuild() throws Exception {
        assertOk(call("isDeviceValid"));
        // ShadowBuild changes Build.TAGS for this test only, and the test-keys tag alone turns the
        // answer into an error.
        ShadowBuild.setTags("test-keys");
        assertError(call("isDeviceValid"));
    }

    @Test
    public void getDeviceInfoDescribesTheDevice() throws Exception {
        JSONObject info = new JSONObject(call("getDeviceInfo").getMessage());
        assertEquals(Build.MANUFACTURER, info.getString("manufacturer"));
        assertEquals(Build.MODEL, info.getString("model"));
    }

    /**
     * Builds the broadcast the way Play services would send it, with a Status and the message text
     * as extras.
     */
    private void sendSms(int statusCode, String text) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text);
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsReceiverAnswersTheSmsUntilStopped() throws Exception {
        // The first start uses its own callback, so the test can check that a second start leaves
        // only the latest callback hearing the SMS.
        List<PluginResult> firstResults = new ArrayList<>();
        plugin.execute("startSMSReceiver", new JSONArray(), recordingInto(firstResults));
        call("startSMSReceiver");
        // Until SEND_PERMISSION is granted, the test expects the broadcast to reach neither
        // callback.
        sendSms(CommonStatusCodes.SUCCESS, "Not from Play services");
        assertTrue(results.isEmpty() && firstResults.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        sendSms(CommonStatusCodes.SUCCESS, "Your code is 1234");
        assertEquals("Your code is 1234", results.get(0).getStrMessage());
        assertTrue(firstResults.isEmpty());

        // After stop, a further SMS must produce no result at all.
        assertOk(call("stopSMSReceiver"));
        results.clear();
        sendSms(CommonStatusCodes.SUCCESS, "Your code is 5678");
        assertTrue(results.isEmpty());
    }

    @Test
    public void smsTimeoutAnswersAnError() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        call("startSMSReceiver");
        // A timeout carrying no text is expected to arrive as an error result on the receiver's
        // callback.
        sendSms(CommonStatusCodes.TIMEOUT, null);
        assertError(results.get(0));
    }

    @Test
    public void encryptedFileDecryptsBackToItsBytes() throws Exception {
        byte[] plain = "%PDF-1.4 report".getBytes();
        try (FileOutputStream out = activity.openFileOutput("report.pdf", 0)) {
            out.write(plain);
        }
        // These helpers are static and report problems through the callback, as the missing-file
        // case at the end shows.
        Key key = CSecurity.genkey(callback);
        byte[] encrypted = CSecurity.fullencrypt("report.pdf", key, callback, activity);
        assertFalse(Arrays.equals(plain, encrypted));
        // The test saves the encrypted bytes itself, so fulldecrypt can read report.enc back by
        // name.
        CSecurity.save(encrypted, new File(activity.getFilesDir(), "report.enc").getPath());
        assertArrayEquals(plain, CSecurity.fulldecrypt("report.enc", key, callback, activity));

        CSecurity.fullencrypt("missing.pdf", key, callback, activity);
        assertEquals("Can't find the file", results.get(0).getStrMessage());
    }
}
