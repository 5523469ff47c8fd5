/*
 * A one-shot latch. open() sets the flag once and wakes all waiters. await() blocks until the flag
 * is set and ignores interrupts, restoring the interrupt flag afterwards. awaitTimeout() waits on
 * elapsedRealtime and returns the flag.
 */
package unnamed;

import android.os.SystemClock;

public final class SignalLatch {
    public final Clock clock;
    public boolean signaled;

    public SignalLatch() {
        this(Clock.DEFAULT);
    }

    public final synchronized void await() {
        boolean interrupted = false;
        while (!this.signaled) {
            try {
                this.clock.getClass();
                wait();
            } catch (InterruptedException ignored) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public final synchronized boolean awaitTimeout(long timeoutMillis) {
        // A timeout of zero or less just reports the current state without waiting.
        if (timeoutMillis <= 0) {
            return this.signaled;
        }
        this.clock.getClass();
        long nowMillis = SystemClock.elapsedRealtime();
        long waitTimeMillis = timeoutMillis + nowMillis;
        // If the deadline overflows, as with Long.MAX_VALUE, the sum wraps negative and the wait
        // becomes unbounded.
        if (waitTimeMillis < nowMillis) {
            await();
        } else {
            boolean interrupted = false;
            while (!this.signaled && nowMillis < waitTimeMillis) {
                try {
                    this.clock.getClass();
                    wait(waitTimeMillis - nowMillis);
                } catch (InterruptedException ignored) {
                    interrupted = true;
                }
                this.clock.getClass();
                // The time is reread after each wake, so spurious or early wakeups only shorten
                // the remaining wait.
                nowMillis = SystemClock.elapsedRealtime();
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return this.signaled;
    }

    public final boolean open() {
        synchronized (this) {
            if (this.signaled) {
                // Returns false if already open, so only the first call reports true.
                return false;
            }
            this.signaled = true;
            notifyAll();
            return true;
        }
    }

    public SignalLatch(Clock clock) {
        this.clock = clock;
    }
}
