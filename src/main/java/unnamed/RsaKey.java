package unnamed;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Modulus and exponent for key at the same time.
 */
class RsaKey implements Serializable {
    public RsaKey(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /**
     * The default serialization form depends on these fields. Changing them makes files written
     * earlier fail to load, and loadObject returns null.
     */
    public BigInteger modulus;
    public BigInteger exponent;
}
