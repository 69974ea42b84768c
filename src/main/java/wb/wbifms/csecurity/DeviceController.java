/*
 * Reports whether the device looks rooted and builds a small JSON description of it. Both methods
 * are static and independent; they share only the fixed list of su locations.
 */
package wb.wbifms.csecurity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceController {
    private static final String[] SU_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    /**
     * Returns true at the first sign found: a build whose tags contain test-keys, or any listed su
     * binary or Superuser.apk that exists. A null TAGS value skips straight to the file checks.
     */
    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        if ((buildTags != null) && buildTags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static JSONObject getInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        // ANDROID_ID is read from secure settings; JSONObject.put drops the key when the value is
        // null.
        info.put("uuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("version", Build.VERSION.RELEASE);
        return info;
    }
}
