/*
 * Immutable holder for a raw list of tracks; equality, hashing and the string form are all based
 * on that list.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class NativeAudioTrackData {
   public final List exoPlayerTracks;

   public NativeAudioTrackData(List exoPlayerTracks) {
      this.exoPlayerTracks = exoPlayerTracks;
   }

   @Override
   public boolean equals(Object other) {
      // Only instances of exactly this class are compared; list equality goes through
      // Objects.equals.
      if (other != null && other.getClass().equals(NativeAudioTrackData.class)) {
         if (this == other) {
            return true;
         } else {
            NativeAudioTrackData otherData = (NativeAudioTrackData)other;
            return Objects.equals(this.exoPlayerTracks, otherData.exoPlayerTracks);
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Adds the class hash times 31 to the list's hash, so equal lists give equal hashes, as
      // equals requires.
      return Objects.hashCode(this.exoPlayerTracks) + NativeAudioTrackData.class.hashCode() * 31;
   }

   @Override
   public String toString() {
      return "NativeAudioTrackData(exoPlayerTracks=" + this.exoPlayerTracks + ")";
   }
}
