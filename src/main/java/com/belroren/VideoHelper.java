/*
 * Decodes the first video track of a file or "asset:" path one frame per call, using
 * MediaExtractor and MediaCodec. ensureHandle opens the source on first use, selects the track and
 * reads its size and duration. renderFrame configures and starts the decoder once, feeds one
 * compressed sample per call and returns the next decoded output buffer as bytes. The returned
 * buffer stays held by the codec until releaseLastOutputBuffer is called, and getOffset tells
 * where its data starts.
 */
package com.belroren;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoHelper {

    String fileName;
    Size size;
    int colorFormat;
    /**
     * -1 when the decoder has not reported a stride.
     */
    int stride;
    /**
     * Row width, or stride once known, multiplied by height.
     */
    long frameSize;
    /**
     * Duration in seconds.
     */
    double duration;
    boolean configured;
    double lastRender;
    double frameTime;
    int offset;
    /**
     * fullyInitialized turns true once the decoder reports its output format.
     * successfullyGotBuffer is true only when the latest renderFrame kept an output buffer.
     */
    boolean fullyInitialized, successfullyGotBuffer;
    int lastBufferIndex;
    int outputOffset;

    MediaCodec mCodec = null;
    MediaExtractor mEx = null;
    MediaFormat mFormat = null;

    public VideoHelper(String fileName) {
        this.fileName = fileName;
        size = new Size();
        colorFormat = -1;
        stride = -1;
        frameSize = 0;
        size.width = 0;
        size.height = 0;
        duration = 0;
        configured = false;
        lastRender = -1.0;
        frameTime = 0;
        offset = 0;
        fullyInitialized = false;
    }

    public static VideoHelper createVideoHelper(String asset) {
        return new VideoHelper(asset);
    }

    /**
     * Duration in seconds, or -1 when the source cannot be opened.
     */
    public double ensureStats() {
        if (ensureHandle()) {
            return duration;
        }
        return -1;
    }

    public Size ensureSize() {
        if (ensureHandle()) {
            return size;
        }
        return null;
    }

    /**
     * After the first success this returns true without checking again. Any failure calls reset so
     * the next call starts over. Selects the first track whose mime starts with "video/".
     */
    private boolean ensureHandle() {
        if (mEx == null) {
            mEx = new MediaExtractor();

            try {
                if (fileName.startsWith("asset:")) {
                    try {
                        AssetManager am = CoreApplication.getAppContext().getAssets();
                        String assetName = fileName;
                        // Strips "asset:" and one optional slash, as in "asset:/v.mp4" giving
                        // "v.mp4".
                        if (assetName.charAt(6) == '/')
                            assetName = assetName.substring(7);
                        else
                            assetName = assetName.substring(6);
                        AssetFileDescriptor afd = am.openFd(assetName);
                        mEx.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                    } catch (Exception err) {
                        Log.e("SVApp", "Unable to open asset " + fileName);
                        reset();
                        return false;
                    }
                } else {
                    mEx.setDataSource(fileName);
                }
            } catch (IOException err) {
                reset();
                return false;
            }

            int trackCount = mEx.getTrackCount();
            for (int x = 0; x < trackCount; x++) {
                MediaFormat fmt = mEx.getTrackFormat(x);
                String mime = fmt.getString(MediaFormat.KEY_MIME);
                // An empty mime on any track before the video track aborts the whole open.
                if (mime.isEmpty()) {
                    reset();
                    return false;
                } else if (mime.startsWith("video/")) {
                    mEx.selectTrack(x);
                    try {
                        mCodec = MediaCodec.createDecoderByType(mime);
                    } catch (Exception err) {
                        reset();
                        return false;
                    }
                    boolean ok = getFormatData(fmt);
                    if (!ok) {
                        reset();
                        return false;
                    }
                    mFormat = fmt;
                    return true;
                }
            }

            reset();
            return false;
        } else
            return true;
    }

    /**
     * Fails without touching any field if width, height or duration is missing. For example,
     * 2,500,000 µs gives duration 2.5, and 640x480 gives frameSize 307200.
     */
    private boolean getFormatData(MediaFormat fmt) {
        int width, height;
        long dur;

        try {
            width = fmt.getInteger(MediaFormat.KEY_WIDTH);
            height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
            dur = fmt.getLong(MediaFormat.KEY_DURATION);
        } catch (Exception err) {
            return false;
        }

        size.width = width;
        size.height = height;
        frameSize = size.width * size.height;
        duration = dur / 1000000.0;
        return true;
    }

    /**
     * Reads the decoder's output format. With stride 1280 and height 720, frameSize is 921600.
     * Width and height from the output format override the track values when present.
     */
    private void updateFormatData(MediaFormat fmt) {
        try {
            colorFormat = fmt.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        } catch (Exception err) {
            colorFormat = -1;
        }

        try {
            stride = fmt.getInteger(MediaFormat.KEY_STRIDE);
        } catch (Exception err) {
            stride = -1;
        }

        frameSize = stride != -1 ? stride * size.height : size.width * size.height;

        try {
            int width = fmt.getInteger(MediaFormat.KEY_WIDTH);
            int height = fmt.getInteger(MediaFormat.KEY_HEIGHT);
            frameSize = stride != -1 ? stride * height : width * height;
        } catch (Exception err) {
            // keep the size derived from the known dimensions
        }

        fullyInitialized = true;
    }

    /**
     * Releases the decoder and extractor and clears the references, so ensureHandle reopens
     * everything on its next call.
     */
    private void reset() {
        configured = false;
        fullyInitialized = false;
        mFormat = null;

        if (mCodec != null) {
            mCodec.stop();
            mCodec.release();
            mCodec = null;
        }
        mEx.release();
        mEx = null;
    }

    /**
     * Seeks to the first sync sample at or after time zero, then drops anything still queued in
     * the codec.
     */
    private void toBeginning() {
        mEx.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
        mCodec.flush();
    }

    /**
     * time is only compared with 0.0, which rewinds; any other value continues from where the
     * previous call stopped. Returns null when no frame is ready in time, at end of stream, after
     * five polls without a frame, or on any exception.
     */
    public byte[] renderFrame(double time) {
        try {
            // MediaCodec timeouts are in microseconds, so each dequeue waits up to 2 ms.
            final int timeoutUs = 2000;
            final int maxPolls = 5;

            successfullyGotBuffer = false;
            // If opening fails, mCodec is null and the configure below throws
            // NullPointerException, which the outer catch turns into null.
            ensureSize();
            ensureStats();

            if (!configured) {
                try {
                    // No surface is given, so decoded frames land in output buffers that can be
                    // read as bytes.
                    mCodec.configure(mFormat, null, null, 0);
                } catch (IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException err) {
                    return null;
                }
                try {
                    mCodec.start();
                } catch (IllegalStateException err) {
                    return null;
                }
                configured = true;
            }

            if (time == 0.0) {
                toBeginning();
            }

            int inputBufferIndex = mCodec.dequeueInputBuffer(timeoutUs);
            // At most one sample is fed per call; when no input buffer frees up in time, this call
            // only drains output.
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = mCodec.getInputBuffer(inputBufferIndex);
                int retrievedLength = mEx.readSampleData(inputBuffer, 0);
                // A negative length means no more samples, so an empty buffer flagged
                // end-of-stream is queued to let the decoder flush its last frames.
                boolean isEOS = retrievedLength < 0;
                if (isEOS) {
                    retrievedLength = 0;
                }
                long presentationTimeUs = mEx.getSampleTime();
                mCodec.queueInputBuffer(inputBufferIndex, 0, retrievedLength, presentationTimeUs, isEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                mEx.advance();
            }

            // Up to five polls, so buffers-changed and format-changed notices do not use up the
            // whole call.
            for (int pollsLeft = maxPolls; pollsLeft > 0; pollsLeft--) {
                MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = mCodec.dequeueOutputBuffer(outputInfo, timeoutUs);
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return null;
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // buffers are fetched by index, so just poll again
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    updateFormatData(mFormat = mCodec.getOutputFormat());
                } else if (outputBufferIndex >= 0) {
                    // End-of-stream or empty buffers are released straight away, and no frame is
                    // returned.
                    if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) > 0 || outputInfo.size <= 0) {
                        mCodec.releaseOutputBuffer(outputBufferIndex, false);
                        return null;
                    }

                    ByteBuffer outputBuffer = mCodec.getOutputBuffer(outputBufferIndex);
                    successfullyGotBuffer = true;
                    lastBufferIndex = outputBufferIndex;
                    outputOffset = outputInfo.offset;

                    // Returns the whole backing array without copying; the frame begins at
                    // outputOffset within the decoder's data.
                    if (outputBuffer.hasArray()) {
                        try {
                            return outputBuffer.array();
                        } catch (Exception err) {
                        }
                    }

                    // Copies from the buffer's position to its limit.
                    byte[] ret = new byte[outputBuffer.remaining()];
                    outputBuffer.get(ret);
                    return ret;
                } else {
                    return null;
                }
            }

            return null;
        } catch (Exception err) {
            System.out.println(err);
            return null;
        }
    }

    int getOffset() {
        return outputOffset;
    }

    /**
     * Releases without rendering; does nothing when the latest renderFrame kept no buffer.
     */
    void releaseLastOutputBuffer() {
        if (successfullyGotBuffer) {
            mCodec.releaseOutputBuffer(lastBufferIndex, false);
        }
    }
}
