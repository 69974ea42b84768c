/*
 * Hashes text with SHA-512 into a lowercase hex string in a caller-supplied builder and returns
 * whether it succeeded.
 */
package wb.wbifms.csecurity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class EncryptionUtility {
    public static boolean getSHAValue(String inputText, int bitSize, StringBuilder outputHash) {
        boolean isSuccess = false;
        // Null or blank text, or a null builder, returns false and leaves the builder untouched.
        if ((inputText != null) && (!inputText.trim().isEmpty()) && (outputHash != null)) {

            MessageDigest digest;

            try {
                if (bitSize == 512) {
                    digest = MessageDigest.getInstance("SHA-512");
                } else {
                    digest = null;
                }

                outputHash.delete(0, outputHash.length());

                byte messageDigest[] = digest.digest(inputText.getBytes());

                // Adding 0x100 forces three hex digits, and substring(1) keeps the last two: byte
                // 0x0a gives 266, "10a", then "0a".
                for (int i = 0; i < messageDigest.length; i++)
                    outputHash.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));

                isSuccess = true;

            } catch (NoSuchAlgorithmException e) {
                isSuccess = false;
            }
        }
        return isSuccess;
    }
}
