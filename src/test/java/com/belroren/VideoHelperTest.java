/*
 * Checks the video helper's duration, frame size and frame decoding against a fake file holding an
 * audio track and then a video track. Frames come back in order until the end and then null. A
 * request for time 0 rewinds to the first frame. The extractor shadow is extended so that seeking
 * resets the read positions. A missing file gives -1 and nulls.
 */
package com.belroren;

import static org.junit.Assert.*;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.mivetix.gartcore.EngineTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Swaps in the seeking extractor shadow below for this class.
 */
@Config(shadows = VideoHelperTest.SeekingExtractor.class)
public class VideoHelperTest extends EngineTest {
    /** Robolectric's extractor leaves seekTo out; seeking to 0 rewinds here. */
    @Implements(MediaExtractor.class)
    public static class SeekingExtractor extends ShadowMediaExtractor {
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Every seek rewinds every track to its first sample, whatever time is asked for.
            Arrays.fill((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"), 0);
        }
    }

    @Test
    public void statsSizeAndFramesUntilTheEndThenRewind() {
        String path = "/sdcard/clip.mp4";
        // The audio track comes first, so the helper has to find the video track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), new byte[8]);
        MediaFormat fmt = MediaFormat.createVideoFormat("video/avc", 32, 16);
        // A duration of 2,500,000 µs makes ensureStats return 2.5 seconds.
        fmt.setLong(MediaFormat.KEY_DURATION, 2500000);
        byte[] data = new byte[1024];
        // Marks the two halves of the data, 1 at byte 0 and 2 at byte 512, which the test expects
        // back as successive frames.
        data[0] = 1;
        data[512] = 2;
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), fmt, data);

        VideoHelper v = VideoHelper.createVideoHelper(path);
        assertEquals(2.5, v.ensureStats(), 0);
        Size s = v.ensureSize();
        assertEquals(32, s.width);
        assertEquals(16, s.height);
        byte[] f = v.renderFrame(0);
        assertEquals(1, f[v.getOffset()]);
        // Each frame's buffer is released before the next frame is asked for.
        v.releaseLastOutputBuffer();
        f = v.renderFrame(0.04);
        assertEquals(2, f[v.getOffset()]);
        v.releaseLastOutputBuffer();
        // Past the last frame the helper returns null; asking for time 0 afterwards rewinds.
        assertNull(v.renderFrame(0.08));
        assertEquals(1, v.renderFrame(0)[v.getOffset()]);

        VideoHelper missing = VideoHelper.createVideoHelper("/sdcard/none.mp4");
        assertEquals(-1, missing.ensureStats(), 0);
        assertNull(missing.ensureSize());
        assertNull(missing.renderFrame(0));
    }
}
