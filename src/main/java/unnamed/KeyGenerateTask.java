/*
 * Generates a 2048-bit RSA key pair on a background thread and serializes it as two RsaKey
 * objects, the public one under the file name "pub" and the private one under "pri".
 * doInBackground only delegates to generateKeys, so params[0] must be the Context.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * AsyncTask for creating {@link KeyPair}s.
 */
final class KeyGenerateTask extends AsyncTask<Context, Void, Void> {
    protected Void generateKeys(Context... params) {
        try {
            // generate keys
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair pair = kpg.genKeyPair();
            KeyFactory factory = KeyFactory.getInstance("RSA");
            // Key specs expose the modulus and exponents as BigIntegers, which RsaKey can
            // serialize; both saved keys share one modulus.
            RSAPublicKeySpec bigKeySpec = factory.getKeySpec(pair.getPublic(), RSAPublicKeySpec.class);
            RSAPrivateKeySpec bigPrivateKeySpec = factory.getKeySpec(pair.getPrivate(), RSAPrivateKeySpec.class);
            // save the first one as pub key and the second as private key
            AppUtils.saveObject(params[0], "pub", new RsaKey(bigKeySpec.getModulus(), bigKeySpec.getPublicExponent()));
            AppUtils.saveObject(params[0], "pri", new RsaKey(bigPrivateKeySpec.getModulus(), bigPrivateKeySpec.getPrivateExponent()));
        } catch (Exception ignored) {
            // keys could not be generated
        }
        // Any failure, including an empty params array, is swallowed, so the caller only sees that
        // no key files appear.
        return null;
    }

    @Override
    protected Void doInBackground(Context[] params) {
        return generateKeys(params);
    }
}
