/*
 * Builds a cipher parameter spec from a slice of an IV, choosing between a plain IV spec and a GCM
 * spec by platform.
 */
package unnamed;

import android.os.Build;

import java.security.spec.AlgorithmParameterSpec;
import java.util.Objects;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AlgorithmParameterSpecs {

   public static final CipherProvider CIPHER_PROVIDER = new CipherProvider(2);

   public static AlgorithmParameterSpec createIvOrGcmSpec(byte[] iv, int offset, int len) {
      int gcmTagLengthInBits = 128;
      Integer androidSdkInt;
      if (!Objects.equals(System.getProperty("java.vendor"), "The Android Project")) {
         androidSdkInt = null;
      } else {
         androidSdkInt = Build.VERSION.SDK_INT;
      }

      // Only on Android at SDK level 19 or lower is a plain IvParameterSpec returned; everywhere
      // else the result is a GCM spec with a 128-bit tag.
      return androidSdkInt != null && androidSdkInt <= 19 ? new IvParameterSpec(iv, offset, len) : new GCMParameterSpec(gcmTagLengthInBits, iv, offset, len);
   }
}
