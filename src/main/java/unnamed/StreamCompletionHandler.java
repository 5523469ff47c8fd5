/*
 * Handles one result for a slot of a StreamFrame, then updates shared completion counters. A
 * result object becomes a closeable duplicate offered to the target; a signal or null is offered
 * as a StreamSignal instead. Each call decrements refCount, and the call that brings it to zero
 * also decrements the frame's activeStreams. The call that brings that to zero advances the frame
 * state with a compare-and-set loop. Both counters go through the same field updater,
 * AtomicCounter.COUNTER.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class StreamCompletionHandler extends ResultNode implements ResultListener {

   public final StreamFrame outer;
   public final int index;
   public final int flags;
   public final AtomicCounter refCount;

   public StreamCompletionHandler(StreamFrame outer, int index, int flags, AtomicCounter refCount) {
      super(0);
      this.outer = outer;
      this.index = index;
      this.flags = flags;
      this.refCount = refCount;
   }

   @Override
   public void onResult(Object value) {
      FrameState update = FrameState.COMPLETE;
      boolean isSignal = value instanceof StreamSignal;
      // Anything that is neither a signal nor null is cast to StreamResult, so other types fail
      // here with a ClassCastException.
      StreamResult result = (StreamResult) (!isSignal && value != null ? value : null);
      if (result != null) {
         ClosingResult closeable;
         if (result instanceof ClosingResult) {
            // The offered value is always a duplicate. The result may be a ClosingResult itself,
            // hold one found through find, or be wrapped in a new ClosingResult with its own
            // closer.
            closeable = ((ClosingResult) result).duplicate();
         } else {
            ClosingResult existing = (ClosingResult) result.find(Reflection.classOf(ClosingResult.class));
            if (existing != null) {
               closeable = existing.duplicate();
            } else {
               ResultCloser closer = new ResultCloser(result);
               closeable = new ClosingResult(result, closer);
            }
         }

         // If the target was already completed, complete returns false and the duplicate is
         // disposed of here instead of being handed on.
         if (!((CompletableResult) this.target).complete(new CompletionValue(closeable))) {
            if (closeable instanceof AutoCloseable) {
               closeable.close();
            } else {
               if (!((Object) closeable instanceof ExecutorService)) {
                  Logger.unreachable();
                  return;
               }
               ExecutorService service = (ExecutorService) (Object) closeable;
               // The shared common pool is never shut down.
               if (service != ForkJoinPool.commonPool()) {
                  // Shut the executor down and wait for it, restoring the interrupt status afterwards.
                  boolean terminated = service.isTerminated();
                  if (!terminated) {
                     service.shutdown();
                     boolean interrupted = false;
                     // Waits in one-day steps until termination; the first interrupt switches to
                     // shutdownNow, and later interrupts are only noted.
                     while (!terminated) {
                        try {
                           terminated = service.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException e) {
                           if (!interrupted) {
                              service.shutdownNow();
                              interrupted = true;
                           }
                        }
                     }

                     if (interrupted) {
                        Thread.currentThread().interrupt();
                     }
                  }
               }
            }
         }
      } else {
         CompletableJob target = (CompletableResult) this.target;
         // In this branch value is null or a signal: null becomes code 2, and a signal passes its
         // own code on.
         int code = !isSignal && value != null ? 1 : value == null ? 2 : ((StreamSignal) value).code;
         StreamSignal signal = new StreamSignal(code);
         target.complete(new CompletionValue(signal));
      }

      AtomicCounter refCount = this.refCount;
      refCount.getClass();
      AtomicIntegerFieldUpdater counter = AtomicCounter.COUNTER;
      // Only the call that takes refCount to zero goes on to touch frame-level state.
      if (counter.decrementAndGet(refCount) == 0) {
         // The frame's listener collection must be empty here; any element is turned into an
         // exception by CommandArgFormatter.unexpectedElement.
         Iterator listeners = this.outer.listeners.iterator();
         listeners.getClass();
         if (listeners.hasNext()) {
            throw CommandArgFormatter.unexpectedElement(listeners);
         }

         StreamFrame frame = this.outer;
         AtomicCounter activeStreams = frame.activeStreams;
         activeStreams.getClass();
         // Only the call that takes the frame's last active stream to zero advances the frame
         // state.
         if (counter.decrementAndGet(activeStreams) == 0) {
            AtomicRef state = frame.state;
            Object expected;
            FrameState newState;
            // Retries until the swap wins against concurrent updates. Ordinal 0 moves to
            // STREAM_RESULTS_COMPLETE, ordinal 1 moves to COMPLETE, and any other state throws
            // IllegalStateException.
            do {
               Object current;
               expected = current = state.value;
               FrameState prevState = (FrameState) current;
               int ordinal = prevState.ordinal();
               if (ordinal != 0) {
                  if (ordinal != 1) {
                     throw new IllegalStateException("Unexpected frame state for " + frame + "! State is " + prevState + " ");
                  }
                  newState = update;
               } else {
                  newState = FrameState.STREAM_RESULTS_COMPLETE;
               }
            } while (!state.compareAndSet(expected, newState));

            Iterator remaining = frame.listeners.iterator();
            remaining.getClass();
            if (remaining.hasNext()) {
               throw CommandArgFormatter.unexpectedElement(remaining);
            }

            // When the frame has reached COMPLETE, the listener collection is checked once more.
            if (newState == update) {
               Iterator completed = frame.listeners.iterator();
               completed.getClass();
               if (completed.hasNext()) {
                  throw CommandArgFormatter.unexpectedElement(completed);
               }
            }
         }
      }

   }
}
