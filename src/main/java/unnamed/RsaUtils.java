package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA handling class.
 */
public class RsaUtils {

    /**
     * Generates a key pair in the background if no public key is stored.
     */
    public static void ensureKeys(Context context) {
        // Only the "pub" file is checked. Generation is asynchronous, so encrypt() called right
        // after may still find no key and return null.
        if (!hasKeys(context)) {
            // The thread pool is used so this task does not queue behind AsyncTasks on the default
            // serial executor.
            new KeyGenerateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, context);
        }
    }

    /**
     * Decrypts the stored value in the background and assigns it to the stored pattern or PIN.
     */
    public static void loadLabelAsync(final Context context, final String name, final boolean isPattern) {
        // Returns at once, and the target static field is assigned later on a worker thread.
        new LabelLoadTask(isPattern, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }

    /**
     * Encrypts a given string using stored RSA public key.
     *
     * @param data data to be encrypted
     * @return Base64 encoded encrypted data, or null if no public key is stored
     */
    public static String encrypt(Context context, final String data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RsaKey pub = (RsaKey) AppUtils.loadObject(context, "pub");
        // Also null when the file exists but cannot be read, since loadObject reports every
        // failure as null.
        if (pub == null) return null;
        RSAPublicKeySpec spec = new RSAPublicKeySpec(pub.modulus, pub.exponent);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        // PKCS#1 padding limits plaintext to key size minus 11 bytes: 256 - 11 = 245 bytes for a
        // 2048-bit key. The output is always 256 bytes.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return android.util.Base64.encodeToString(cipher.doFinal(data.getBytes()), android.util.Base64.NO_WRAP);
    }

    /**
     * Decrypts a given string using stored RSA private key.
     *
     * @param encrypted Base64 encoded encrypted data which needs to be decrypted
     * @return decrypted data string, or null if no private key is stored
     */
    public static String decrypt(Context context, String encrypted) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        RsaKey pri = (RsaKey) AppUtils.loadObject(context, "pri");
        if (pri == null) return null;
        RSAPrivateKeySpec spec = new RSAPrivateKeySpec(pri.modulus, pri.exponent);
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(spec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // NO_WRAP matches encrypt(), so the 344-char string decodes back to exactly 256 bytes.
        return new String(cipher.doFinal(android.util.Base64.decode(encrypted, android.util.Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * Determines if a public key is stored.
     *
     * @param context The context to use for loading the key
     * @return true if a public key is found or false if it is not initialized
     */
    private static boolean hasKeys(final Context context) {
        // Presence of the private key is not checked.
        return AppUtils.loadObject(context, "pub") != null;
    }
}
