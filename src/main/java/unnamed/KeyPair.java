/*
 * Holds the exponent e and modulus n that CipherUtil passes to BigInt.modPow.
 */
package unnamed;

public final class KeyPair {

    BigInt e = null;
    BigInt n = null;

    public KeyPair(BigInt e, BigInt N, BigInt n) {
        this.e = e;
        this.n = n;

    }

}
