/*
 * Reads 16-bit PCM frames from a time range of a WAV file and mixes queued clips into them. The
 * constructor validates the header and walks the chunks to the data chunk. It converts the start
 * and duration in milliseconds into a frame range and seeks there. Each readWithGain call fills
 * outputBuffer with the next block as interleaved stereo shorts, scaled per channel and with clips
 * added. framePosition is the cursor that both the remaining-frame count and the clip timing
 * depend on.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class WavSampleReader {

   /**
    * Clip queue: entries holds pairs of a start time in milliseconds and an index into items,
    * whose elements are short arrays. index points at the next pair. Starts out empty.
    */
   public volatile ClipQueue clipQueue;

   public final RandomAccessFile file;

   /**
    * Frames already returned, counted from the requested start rather than from the file start.
    */
   public long framePosition;

   public final long totalFrames;

   public final int channelCount;

   public final int sampleRate;

   /**
    * Always holds stereo output, two shorts per frame, even for a mono file.
    */
   public final short[] outputBuffer;

   public final ShortBuffer outputShortBuffer;

   public final byte[] outputBytes;

   public WavSampleReader(RandomAccessFile file, int startTimeMs, int durationMs) {
      try {
         this.file = file;
         // startTimeMs must be non-negative and durationMs positive.
         if (startTimeMs < 0 || durationMs <= 0) {
            WarningLogger.failRequirement("Failed requirement.");
            throw null;
         }
         // "RIFF"
         if (file.readInt() != 1380533830) {
            WarningLogger.failRequirement("Failed requirement.");
            throw null;
         }
         // Skips the four-byte size field; chunk sizes are checked against the real file length
         // instead.
         file.skipBytes(4);
         // "WAVE"
         if (file.readInt() != 1463899717) {
            WarningLogger.failRequirement("Failed requirement.");
            throw null;
         }
         int channels = 0;
         int rate = 0;

         while (true) {
            int chunkId = file.readInt();
            // Chunk sizes are little-endian, so the big-endian readInt is byte-reversed and masked
            // to an unsigned 32-bit value.
            long chunkSize = (long) Integer.reverseBytes(file.readInt()) & 4294967295L;
            long chunkData = file.getFilePointer();
            // A chunk claiming more bytes than remain ends the scan, which leads to the failure
            // after the loop.
            if (chunkSize > file.length() - chunkData) {
               break;
            }
            // "data" chunk
            if (chunkId == 1684108385) {
               // The format chunk must come before the data chunk; otherwise channels and rate are
               // still 0 and are rejected here. One or two channels and 8000 to 192000 Hz are
               // accepted.
               if (!(1 <= channels && channels < 3 && 8000 <= rate && rate < 192001)) {
                  WarningLogger.failRequirement("Failed requirement.");
                  throw null;
               }
               this.channelCount = channels;
               this.sampleRate = rate;
               // Rounds milliseconds to frames: startTimeMs 1500 at 44100 Hz gives (66150000 +
               // 500) / 1000 = 66150.
               long start = ((long) startTimeMs * (long) rate + 500L) / 1000L;
               // The requested duration in frames, cut short by the frames left in the data chunk
               // after start, at two bytes per sample per channel.
               this.totalFrames = Math.min(((long) durationMs * (long) this.sampleRate + 500L) / 1000L, (chunkSize / (long) (this.channelCount * 2)) - start);
               if (this.totalFrames <= 0L) {
                  WarningLogger.failRequirement("Failed requirement.");
                  throw null;
               }
               file.seek(start * this.channelCount * 2L + chunkData);
               // A block is a hundredth of a second: 441 frames at 44100 Hz, giving 882 output
               // shorts and 1764 input bytes for stereo.
               int bufferFrames = this.sampleRate / 100;
               this.outputBuffer = new short[bufferFrames * 2];
               this.outputBytes = new byte[bufferFrames * this.channelCount * 2];
               // Views the raw bytes as little-endian shorts without copying them.
               this.outputShortBuffer = ByteBuffer.wrap(this.outputBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
               this.clipQueue = new ClipQueue(new int[0], EmptyList.INSTANCE);
               return;
            }

            // "fmt " chunk
            if (chunkId == 1718449184) {
               // The format chunk must be at least 16 bytes, and two fields at fixed offsets must
               // equal fixed values; otherwise construction fails.
               if (chunkSize < 16L || file.readUnsignedShort() != 256) {
                  WarningLogger.failRequirement("Failed requirement.");
                  throw null;
               }
               // Channel count and rate are also little-endian and byte-reversed; six bytes after
               // the rate are skipped before the second checked field.
               channels = Short.reverseBytes(file.readShort());
               rate = Integer.reverseBytes(file.readInt());
               file.skipBytes(6);
               if (file.readUnsignedShort() != 4096) {
                  WarningLogger.failRequirement("Failed requirement.");
                  throw null;
               }
            }

            long nextChunkDataStart = chunkData + chunkSize;
            // Chunks are padded to an even length, so an odd size skips one extra byte.
            file.seek(nextChunkDataStart + chunkSize % 2L);
         }
         WarningLogger.failRequirement("Failed requirement.");
         throw null;
      } catch (Throwable e) {
         throw rethrowUnchecked(e);
      }
   }

   public final int readWithGain(float leftGain, float rightGain) throws IOException {
      // Reads at most one block, fewer near the end of the range; a return of 0 means the range is
      // exhausted.
      int frames = (int) Math.min(this.totalFrames - this.framePosition, (long) this.outputBuffer.length / 2L);
      if (frames == 0) {
         return 0;
      }
      this.file.readFully(this.outputBytes, 0, this.channelCount * (frames * 2));

      int i = 0;
      while (i < frames) {
         // For stereo, frame i takes shorts 2i and 2i+1. For mono both expressions give index i,
         // so the single channel feeds both outputs.
         this.outputBuffer[i * 2] = (short) MathUtils.roundToInt((float) this.outputShortBuffer.get(this.channelCount * i) * leftGain);
         this.outputBuffer[i * 2 + 1] = (short) MathUtils.roundToInt((float) this.outputShortBuffer.get(this.channelCount * (++i) - 1) * rightGain);
      }
      // Mix in the pending clips; they are stored at 48 kHz and linearly interpolated to the file's rate.
      ClipQueue clipQueue = this.clipQueue;
      // Pairs are consumed in order, and the loop stops at the first clip starting after this
      // block, so entries must be sorted by start time.
      while (true) {
         int index = clipQueue.index;
         int[] entries = clipQueue.entries;
         if (index >= entries.length) {
            break;
         }
         long start = ((long) entries[index] * (long) this.sampleRate + 500L) / 1000L;
         if (start >= this.framePosition + (long) frames) {
            break;
         }

         short[] vocalTrack = (short[]) clipQueue.items.get(entries[index + 1]);
         // Clip length in file frames, rounded up: 48000 source samples at 44100 Hz last 44100
         // frames.
         long end = ((long) vocalTrack.length * (long) this.sampleRate + 47999L) / 48000L + start;
         long frame = Math.max(start, this.framePosition);
         long frameEnd = Math.min(end, this.framePosition + (long) frames);

         for (; frame < frameEnd; ++frame) {
            // Interpolates between the two 48 kHz samples around this frame. At 44100 Hz, frame 1
            // gives offset 48000, so sample 1 plus 3900/44100 of the step to sample 2. The last
            // sample pairs with itself.
            long offset = (frame - start) * 48000L;
            long rate = this.sampleRate;
            int sampleIndex = (int) (offset / rate);
            short vocalSampleA = vocalTrack[sampleIndex];
            int nextIndex = sampleIndex + 1;
            long delta = (nextIndex < vocalTrack.length ? vocalTrack[nextIndex] : vocalSampleA) - vocalSampleA;
            int vocalSample = vocalSampleA + (int) (offset % rate * delta / rate);
            int outIndex = (int) ((frame - this.framePosition) * 2L);
            // Sums are clamped to the 16-bit range rather than wrapping; the clip is added equally
            // to both channels without gain.
            this.outputBuffer[outIndex] = (short) RangeUtils.clamp(this.outputBuffer[outIndex] + vocalSample, Short.MIN_VALUE, Short.MAX_VALUE);
            this.outputBuffer[outIndex + 1] = (short) RangeUtils.clamp(this.outputBuffer[outIndex + 1] + vocalSample, Short.MIN_VALUE, Short.MAX_VALUE);
         }

         // A clip running past this block stays at the head of the queue, so the next call
         // continues it.
         if (end > this.framePosition + (long) frames) {
            break;
         }

         clipQueue.index += 2;
      }

      this.framePosition += frames;
      // Returns the number of shorts written, two per frame.
      return frames * 2;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original Throwable is thrown undeclared.
      throw (T) thrown;
   }
}
