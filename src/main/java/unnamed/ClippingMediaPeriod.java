/*
 * Exposes only the part of a wrapped media period between startUs and endUs. An endUs of
 * Long.MIN_VALUE means the clip has no end. Positions from seeks, track enabling and
 * discontinuities are clamped into that window. Buffered or next-load positions at or past endUs
 * are reported as Long.MIN_VALUE, the end-of-source value. The wrapped period is prepared with
 * this object as its callback, so its events reach the outer callback with this period as the
 * source. A pending initial discontinuity is consumed once by readDiscontinuity, and any seek
 * clears it and the last reported position.
 */
package unnamed;

public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriodCallback {

    /**
     * The wrapped period; calls not handled here are passed straight to it.
     */
    public final MediaPeriod mediaPeriod;

    /**
     * Outer callback set by prepare; onPrepared and onContinueLoadingRequested dereference it, so
     * prepare must have run first.
     */
    public MediaPeriodCallback callback;

    /**
     * Wrappers handed to the caller by selectTracks, index-aligned with the caller's stream array;
     * a null slot means no stream.
     */
    public ClippingSampleStream[] sampleStreams;

    /**
     * When non-null, onPrepared is swallowed and maybeThrowPrepareError throws this instead of
     * asking the wrapped period.
     */
    public IllegalClippingException clippingError;

    /**
     * Position to report on the next readDiscontinuity, or the sentinel -9223372036854775807L when
     * nothing is pending.
     */
    public long pendingInitialDiscontinuityPositionUs;

    public long startUs;
    /**
     * Long.MIN_VALUE means the clip runs to the end of the wrapped period; every clamp checks this
     * before applying a maximum.
     */
    public long endUs;
    /**
     * Last position handed out by readDiscontinuity, used to suppress reporting the same clamped
     * position twice in a row; a seek clears it.
     */
    public long lastSeekPositionUs;

    public ClippingMediaPeriod(
            MediaPeriod mediaPeriod,
            boolean enableInitialPositionDiscontinuity,
            long startUs,
            long endUs
    ) {
        this.mediaPeriod = mediaPeriod;
        this.sampleStreams = new ClippingSampleStream[0];
        // With the flag off the sentinel is stored, so hasPendingInitialDiscontinuity returns
        // false from the start.
        this.pendingInitialDiscontinuityPositionUs =
                enableInitialPositionDiscontinuity ? startUs : -9223372036854775807L;
        this.lastSeekPositionUs = -9223372036854775807L;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public boolean hasPendingInitialDiscontinuity() {
        return pendingInitialDiscontinuityPositionUs != -9223372036854775807L;
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        if (clippingError != null) {
            // An error has been detected, so don't notify the callback.
            return;
        }
        MediaPeriodCallback callback = this.callback;
        // getClass() only forces a NullPointerException if prepare has not set the callback.
        callback.getClass();
        // Reports this wrapper, not the wrapped period, as prepared.
        callback.onPrepared(this);
    }

    /**
     * Clips the seek tolerances to the clipping window before delegating to the wrapped period.
     */
    @Override
    public long getAdjustedSeekPositionUs(
            long positionUs, SeekParameters seekParameters) {
        long startUs = this.startUs;
        // A seek exactly to the clip start is returned unchanged without consulting the wrapped
        // period.
        if (positionUs == startUs) {
            return startUs;
        }
        // Limits how far before the request the wrapped period may snap, so the result cannot fall
        // before startUs. For example, startUs 1000000, positionUs 3000000 and a tolerance of
        // 5000000 give 2000000.
        long toleranceBeforeUs =
                Util.constrainValue(
                        seekParameters.toleranceBeforeUs, /* min= */ 0, /* max= */ positionUs - startUs);
        long endUs = this.endUs;
        // With no end the after-tolerance is only kept non-negative. With endUs 4000000 and
        // positionUs 3000000 it is capped at 1000000, so the snap cannot pass the end.
        long toleranceAfterUs =
                Util.constrainValue(
                        seekParameters.toleranceAfterUs,
                        /* min= */ 0,
                        /* max= */ endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - positionUs);
        // A new SeekParameters is built only when a tolerance actually changed; otherwise the
        // caller's instance is passed through.
        SeekParameters clippedSeekParameters =
                toleranceBeforeUs != seekParameters.toleranceBeforeUs
                        || toleranceAfterUs != seekParameters.toleranceAfterUs
                        ? new SeekParameters(toleranceBeforeUs, toleranceAfterUs)
                        : seekParameters;
        return mediaPeriod.getAdjustedSeekPositionUs(
                positionUs,
                clippedSeekParameters);
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        // Long.MIN_VALUE from the wrapped period already means the end of the source and is passed
        // on unchanged.
        if (bufferedPositionUs == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        // Buffering to or past endUs counts as fully buffered; for example, endUs 5000000 and a
        // buffered position of 5200000 return Long.MIN_VALUE.
        if (endUs != Long.MIN_VALUE && bufferedPositionUs >= endUs) {
            return Long.MIN_VALUE;
        }
        return bufferedPositionUs;
    }

    @Override
    public long getNextLoadPositionUs() {
        long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
        if (nextLoadPositionUs == Long.MIN_VALUE) {
            return Long.MIN_VALUE;
        }
        // Same end check as getBufferedPositionUs: no further loading is reported once the next
        // load would start at or after endUs.
        if (endUs != Long.MIN_VALUE && nextLoadPositionUs >= endUs) {
            return Long.MIN_VALUE;
        }
        return nextLoadPositionUs;
    }

    @Override
    public long seekToUs(long positionUs) {
        // Any seek drops a pending initial discontinuity and the last reported position, so
        // readDiscontinuity then reports what the wrapped period reports, even at that position.
        pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
        lastSeekPositionUs = -9223372036854775807L;
        for (ClippingSampleStream sampleStream : sampleStreams) {
            if (sampleStream != null) {
                // Clears the end-of-stream flag on each wrapper, so streams stopped at endUs can
                // deliver samples again after the seek.
                sampleStream.sentEos = false;
            }
        }
        long seekUs = mediaPeriod.seekToUs(positionUs);
        long startUs = this.startUs;
        long endUs = this.endUs;
        // The wrapped period may land outside the window, so its result is clamped to startUs and,
        // when an end is set, to endUs.
        long clippedSeekUs = Math.max(seekUs, startUs);
        return endUs != Long.MIN_VALUE ? Math.min(clippedSeekUs, endUs) : clippedSeekUs;
    }

    @Override
    public long selectTracks(
            ExoTrackSelection[] selections,
            boolean[] mayRetainStreamFlags,
            SampleStream[] streams,
            boolean[] streamResetFlags,
            long positionUs) {
        // Each non-null incoming stream must be a ClippingSampleStream from an earlier call, since
        // it is cast unconditionally and unwrapped to its child.
        this.sampleStreams = new ClippingSampleStream[streams.length];
        SampleStream[] childStreams = new SampleStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            this.sampleStreams[i] = (ClippingSampleStream) streams[i];
            childStreams[i] = this.sampleStreams[i] != null ? this.sampleStreams[i].childStream : null;
        }
        // The wrapped period may replace entries of childStreams in place; the loop at the end
        // compares them with the old wrappers.
        long enablePositionUs =
                mediaPeriod.selectTracks(
                        selections,
                        mayRetainStreamFlags,
                        childStreams,
                        streamResetFlags,
                        positionUs);
        long endUs = this.endUs;
        // The reported enable position is never before the requested position, and never after
        // endUs when an end is set.
        long clippedEnablePositionUs = Math.max(enablePositionUs, positionUs);
        if (endUs != Long.MIN_VALUE) {
            clippedEnablePositionUs = Math.min(clippedEnablePositionUs, endUs);
        }
        if (hasPendingInitialDiscontinuity()) {
            // Keep the initial discontinuity if the enabled position lies before the requested one,
            // or if a selected format has samples that are not all sync samples.
            boolean keepDiscontinuity = enablePositionUs < positionUs;
            // When enablePositionUs is 0 the format check is skipped, so the discontinuity stays
            // only if 0 is before positionUs. With positionUs 2000000 and enablePositionUs 1800000
            // it is kept by the first test alone.
            if (!keepDiscontinuity && enablePositionUs != 0L) {
                for (ExoTrackSelection selection : selections) {
                    if (selection != null) {
                        Format selectedFormat = selection.getSelectedFormat();
                        // selectedFormat is dereferenced directly, so each non-null selection must
                        // report a format.
                        if (!MimeTypes.allSamplesAreSyncSamples(
                                selectedFormat.sampleMimeType, selectedFormat.codecs)) {
                            keepDiscontinuity = true;
                            break;
                        }
                    }
                }
            }
            // A kept discontinuity is reported at the clamped enable position rather than the
            // requested one.
            pendingInitialDiscontinuityPositionUs =
                    keepDiscontinuity ? clippedEnablePositionUs : -9223372036854775807L;
        } else {
            pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
        }

        // Rewraps per slot: a null child clears the wrapper, and a new or changed child gets a
        // fresh ClippingSampleStream. An unchanged child keeps its existing wrapper and that
        // wrapper's state. The caller's array is then filled with the wrappers.
        for (int i = 0; i < streams.length; i++) {
            if (childStreams[i] == null) {
                this.sampleStreams[i] = null;
            } else if (this.sampleStreams[i] == null
                    || this.sampleStreams[i].childStream != childStreams[i]) {
                this.sampleStreams[i] = new ClippingSampleStream(this, childStreams[i]);
            }
            streams[i] = this.sampleStreams[i];
        }

        return clippedEnablePositionUs;
    }

    @Override
    public void prepare(MediaPeriodCallback callback, long positionUs) {
        // The callback must be stored before the wrapped period is prepared, because it reports
        // back through onPrepared, which reads it.
        this.callback = callback;
        // Passing this rather than the outer callback lets onPrepared and
        // onContinueLoadingRequested intercept the wrapped period's events.
        mediaPeriod.prepare(this, positionUs);
    }

    @Override
    public void maybeThrowPrepareError() {
        try {
            // The clipping error takes priority over any preparation error of the wrapped period.
            if (clippingError != null) {
                throw clippingError;
            }
            mediaPeriod.maybeThrowPrepareError();
        } catch (Throwable e) {
            // Checked exceptions from the wrapped period are rethrown unchanged without being
            // declared.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        return mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public void onContinueLoadingRequested(SequenceableLoader source) {
        MediaPeriod clippingMediaPeriod = (MediaPeriod) source;
        SequenceableLoaderCallback callback = this.callback;
        callback.getClass();
        // Forwards the request with this wrapper as the source, so the outer callback sees the
        // clipping period rather than the wrapped one.
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public boolean isLoading() {
        return mediaPeriod.isLoading();
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        mediaPeriod.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public long readDiscontinuity() {
        if (hasPendingInitialDiscontinuity()) {
            // The pending value is cleared first, so the recursive call below takes the
            // wrapped-period branch instead of looping.
            long initialDiscontinuityUs = pendingInitialDiscontinuityPositionUs;
            pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
            // Recording it as the last reported position makes the recursive call suppress a
            // wrapped discontinuity that clamps to the same place.
            lastSeekPositionUs = initialDiscontinuityUs;
            long positionUs = readDiscontinuity();
            // Example: pending 2000000, startUs 2000000 and a wrapped discontinuity of 1500000.
            // Clamping gives 2000000, which equals lastSeekPositionUs, so the recursion returns
            // the sentinel and 2000000 is returned.
            return positionUs != -9223372036854775807L ? positionUs : initialDiscontinuityUs;
        }
        long positionUs = mediaPeriod.readDiscontinuity();
        if (positionUs == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        long startUs = this.startUs;
        long endUs = this.endUs;
        positionUs = Math.max(positionUs, startUs);
        if (endUs != Long.MIN_VALUE) {
            positionUs = Math.min(positionUs, endUs);
        }
        // A clamped position equal to the last one reported is swallowed, because several wrapped
        // discontinuities before startUs all collapse onto startUs.
        if (positionUs != this.lastSeekPositionUs) {
            this.lastSeekPositionUs = positionUs;
            return positionUs;
        }
        return -9223372036854775807L;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown; the
        // RuntimeException return type only lets call sites write throw rethrowUnchecked(e).
        throw (T) thrown;
    }
}
