/*
 * Holds the static registrations for the AES-SIV deterministic AEAD key type, all built once in
 * the static initializer. They are a constructor from key to DeterministicAead, a legacy key
 * manager keyed by a type URL, a primitive wrapper and a key-format provider.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;

public abstract class AesSivKeys {
    public static final PrimitiveConstructor KEY_MANAGER;
    public static final KeyFormatProvider KEY_FORMAT;
    public static final AesSivWrapper PRIMITIVE_WRAPPER;
    public static final LegacyKeyManager KEY_TYPE;

    public static void validateKeySize(AesSivParameters parameters) throws InvalidAlgorithmParameterException {
        // Exactly 64 bytes are accepted; every other size throws.
        if (parameters.keySizeBytes != 64) {
            throw new InvalidAlgorithmParameterException("invalid key size: " + parameters.keySizeBytes + ". Valid keys must have 64 bytes.");
        }
    }

    static {
        AesSivPrimitiveFactory primitiveFactory = new AesSivPrimitiveFactory(8);
        KEY_MANAGER = new PrimitiveConstructor(AesSivKey.class, DeterministicAead.class, primitiveFactory);
        AesSivKeyProto.initialize();
        KEY_TYPE = new LegacyKeyManager("type.googleapis.com/google.crypto.tink.AesSivKey", DeterministicAead.class, KeyMaterialType.SYMMETRIC);
        PRIMITIVE_WRAPPER = new AesSivWrapper();
        KEY_FORMAT = new KeyFormatProvider(5);
    }
}
