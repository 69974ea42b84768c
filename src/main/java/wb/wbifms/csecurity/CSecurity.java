/*
 * Gives a Cordova web layer device checks, text hashing, device information and SMS Retriever
 * listening through one execute entry point that dispatches on the action name. Root checks and
 * hashing report through a shared success/error tail, while the SMS and device-info actions answer
 * the callback themselves and return early. On a successful retriever start, the SMS path
 * registers a single broadcast receiver held in mSMSReceiver; stopSMSReceiver, onDestroy and each
 * new registration unregister it. The AES helpers read an app-private file, run it through a
 * cipher and return the bytes.
 */
package wb.wbifms.csecurity;

import android.content.Context;
import android.content.IntentFilter;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CSecurity extends CordovaPlugin {
    /**
     * The one registered SMS receiver, or null when none is registered.
     */
    private MySMSBroadcastReceiver mSMSReceiver;

    /**
     * The hosting activity serves as the Android context for device info lookups.
     */
    private Context getContext() {
        return this.cordova.getActivity();
    }

    /**
     * Maps the name to a code first, so an unknown action leaves -1, matches no case and ends in
     * error(0) with a false return. Any exception is caught and its localized message becomes the
     * error text, including a JSONException from a missing or mistyped argument.
     */
    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean status = false;
        String retval = null;
        String error = null;

        try {
            int actionCode = -1;
            switch (action) {
                case "isDeviceValid":
                    actionCode = 0;
                    break;
                case "getHashedValue":
                    actionCode = 1;
                    break;
                case "startSMSReceiver":
                    actionCode = 2;
                    break;
                case "stopSMSReceiver":
                    actionCode = 3;
                    break;
                case "getDeviceInfo":
                    actionCode = 4;
                    break;
            }

            switch (actionCode) {
                case 0:
                    status = !DeviceController.isDeviceRooted();
                    break;
                case 1:
                    // args[0] is the text and args[1] the digest size in bits; outParam is read
                    // only when hashing reports success.
                    String toHash = args.getString(0);
                    int bitSize = args.getInt(1);
                    StringBuilder outParam = new StringBuilder();
                    status = EncryptionUtility.getSHAValue(toHash, bitSize, outParam);
                    if (status) {
                        retval = outParam.toString();
                    }
                    break;
                // Cases 2 to 4 report through the callback themselves and return true, so the
                // shared tail below never sends a second result.
                case 2:
                    startSMSReceiver(callbackContext);
                    return true;
                case 3:
                    stopSMSReceiver(callbackContext);
                    return true;
                case 4:
                    callbackContext.success(DeviceController.getInfo(getContext()));
                    return true;

            }
        } catch (Exception ex) {
            error = ex.getLocalizedMessage();
        }

        // A blank result is sent as a plain success, and a null or blank error message falls back
        // to code 0; a rooted device therefore yields error(0) and false.
        if (status) {
            if ((retval != null) && (!retval.trim().isEmpty())) {
                callbackContext.success(retval);
            } else {
                callbackContext.success();
            }
        } else {
            if ((error != null) && (!error.trim().isEmpty())) {
                callbackContext.error(error);
            } else {
                callbackContext.error(0);
            }
        }

        return status;
    }

    private void encrypt(String source, Key key, final CallbackContext callbackContext, Context context) {
        try {
            callbackContext.success(fullencrypt(source, key, callbackContext, context));
        } catch (Exception ex) {
            callbackContext.error(ex.getMessage());
        }
    }

    private void decrypt(String source, Key key, final CallbackContext callbackContext, Context context) {
        try {
            callbackContext.success(fulldecrypt(source, key, callbackContext, context));
        } catch (Exception ex) {
            callbackContext.error(ex.getMessage());
        }
    }

    /**
     * Sizes the buffer from available() and fills it with one read of the file in the app's
     * private files directory; on failure it reports through the callback and returns null.
     */
    private static byte[] getFile(String path, final CallbackContext callbackContext, Context context) {
        try {

            InputStream inStream = context.openFileInput(path);
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);

            return buffer;

        } catch (FileNotFoundException e) {
            callbackContext.error("Can't find the file");
            e.printStackTrace();
        } catch (IOException e) {
            callbackContext.error("Can't get data from file");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encrypts the whole file in one doFinal, so PKCS5 padding rounds the output up to the next
     * 16-byte block: 20 bytes become 32, and 32 become 48. Any failure is printed and yields null.
     */
    private static byte[] encryptPdfFile(Key key, byte[] filebytes) {
        byte[] bytes = null;
        try {
            Cipher pdfCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            pdfCipher.init(Cipher.ENCRYPT_MODE, key);
            bytes = pdfCipher.doFinal(filebytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Reverses encryptPdfFile and needs the same key and transformation; any failure, such as a
     * padding error, is printed and yields null.
     */
    private static byte[] decryptPdfFile(Key key, byte[] filebytes) {
        byte[] bytes = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); //Transformation of the algorithm;
            cipher.init(Cipher.DECRYPT_MODE, key);
            bytes = cipher.doFinal(filebytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Replaces any existing content at path with the whole array; an IOException propagates to the
     * caller.
     */
    public static void save(byte[] b, String path) throws IOException {

        FileOutputStream fos = new FileOutputStream(path);
        fos.write(b);
        fos.close();
    }

    public static byte[] fullencrypt(String source, Key key, final CallbackContext callbackContext, Context context) {
        byte[] filebytes = getFile(source, callbackContext, context);
        return encryptPdfFile(key, filebytes);
    }

    public static byte[] fulldecrypt(String source, Key key, final CallbackContext callbackContext, Context context) {
        byte[] filebytes = getFile(source, callbackContext, context);
        return decryptPdfFile(key, filebytes);
    }

    /**
     * Generates a fresh random 128-bit AES key for the file helpers; on failure it sends the error
     * to the callback and returns null.
     */
    public static Key genkey(final CallbackContext callbackContext) {
        KeyGenerator pdfKeyGenerator = null;
        Key pdfKey = null;
        try {
            pdfKeyGenerator = KeyGenerator.getInstance("AES");
            pdfKeyGenerator.init(128); // Sets the key length
            pdfKey = pdfKeyGenerator.generateKey(); //Generates an encryption key using the given generator
        } catch (Exception e) {
            callbackContext.error("An error occurred when generating key: " + e.getMessage());
        }
        return pdfKey;
    }

    //region SMS Receiver

    private void startSMSReceiver(final CallbackContext callbackContext) {
        // Starting the retriever is asynchronous: the receiver is registered only after Play
        // services reports success, and a start failure goes straight to the callback's error.
        SmsRetrieverClient client = SmsRetriever.getClient(this.cordova.getActivity());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                registerReceiver(callbackContext);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callbackContext.error(e.getMessage());
            }
        });
    }

    private void registerReceiver(final CallbackContext callbackContext) {
        // Unregistering first leaves the field null, so the check below always passes and a new
        // receiver bound to this call's callback replaces the old one.
        stopReceiver();
        if (mSMSReceiver == null) {
            mSMSReceiver = new MySMSBroadcastReceiver(new MySMSBroadcastReceiver.Listener() {
                @Override
                public void onSmsReceive(String sms) {
                    callbackContext.success(sms);
                }

                @Override
                public void onFailure(String error) {
                    callbackContext.error(error);
                }
            });

            IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
            // Passing SEND_PERMISSION limits delivery to broadcasters that hold that permission.
            this.cordova.getActivity().registerReceiver(mSMSReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    private void stopSMSReceiver(CallbackContext callbackContext) {
        if (mSMSReceiver != null) {
            stopReceiver();
        }
        // Succeeds even when no receiver was registered, so repeated stops still report success.
        callbackContext.success();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on teardown so the receiver is not left attached to the destroyed activity.
        stopReceiver();
    }

    private void stopReceiver() {
        if (mSMSReceiver != null) {
            // Clearing the field makes later calls no-ops, because unregistering a receiver that
            // is already removed throws IllegalArgumentException.
            this.cordova.getActivity().unregisterReceiver(mSMSReceiver);
            mSMSReceiver = null;
        }
    }

    //endregion
}
