/*
 * Contract for an extractor that exposes a seek map, reads from an input and can reposition to a
 * time.
 */
package unnamed;

import java.io.IOException;

public interface SeekableExtractor {
   SeekMap getSeekMap();

   long read(ExtractorInput input) throws IOException;

   void seek(long timeUs);
}
