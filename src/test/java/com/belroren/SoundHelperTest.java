/*
 * Tests sound loading and playback by source id. Short effects and WAV music go through a shared
 * SoundPool, and other music goes through MediaPlayers reused across sources. Play calls from a
 * non-main thread wait for the pool's load callback. Pausing and resuming the activity must stop
 * all players and then restart only those the caller did not pause or that had not finished.
 * Destroying a sound releases its players.
 */
package com.belroren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.mivetix.gartcore.EngineTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class SoundHelperTest extends EngineTest {
    @Test
    public void effectsAndWavMusicPlayInThePoolOnceLoaded() throws Exception {
        // Load ids are sequential, so the WAV loaded second gets the effect's id plus one.
        int fx = SoundHelper.load("/sdcard/fx.ogg", false), wav = SoundHelper.load("/sdcard/m.WAV", true);
        assertTrue(fx >= 1 && wav == fx + 1);
        // Reaches the pool through the nested MediaSource class's static field.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(
                Class.forName("com.belroren.SoundHelper$MediaSource"), "soundPool"));
        // as the engine does: play from its own thread, which waits for the pool's load callback
        Thread t = new Thread(() -> {
            SoundHelper.play(fx, 7, false);
            SoundHelper.play(wav, 8, true);
        });
        t.start();
        // Polls for up to 500 × 10 ms = 5 s. It sends the load callback only while the thread is
        // WAITING, so play must block until that callback arrives.
        for (int i = 0; i < 500 && t.isAlive(); i++) {
            if (t.getState() == Thread.State.WAITING)
                pool.notifyPathLoaded("/sdcard/fx.ogg", true);
            Thread.sleep(10);
        }
        assertFalse(t.isAlive());
        // The third argument chooses looping: false gives pool loop 0 (play once) and true gives
        // -1 (repeat).
        assertEquals(0, pool.getPathPlaybacks("/sdcard/fx.ogg").get(0).loop);
        assertEquals(-1, pool.getPathPlaybacks("/sdcard/m.WAV").get(0).loop);
        assertTrue(SoundHelper.playing(7) && !SoundHelper.paused(7));
        SoundHelper.pause(7, true);
        assertTrue(SoundHelper.paused(7) && !SoundHelper.playing(7));
        SoundHelper.stop(7);
        SoundHelper.destroySource(8);
        // A destroyed source reads as paused and not playing.
        assertTrue(SoundHelper.paused(8) && !SoundHelper.playing(8));

        // An unknown sound id gives a source that accepts pause and volume calls and reads as
        // paused.
        SoundHelper.play(9999, 9, false);
        SoundHelper.pause(9, true);
        SoundHelper.volume(9, 0f);
        assertTrue(SoundHelper.paused(9) && !SoundHelper.playing(9));
        SoundHelper.destroy(fx);
        SoundHelper.destroy(wav);
    }

    @Test
    public void musicPlaysOnReusedPlayersAndAppResumeKeepsCallerPause() {
        String ogg = "/sdcard/song.ogg";
        // Registers a 1000 ms clip so the MediaPlayer shadow can prepare and play the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ogg), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer created, to check reuse.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> made.add(mp));
        int id = SoundHelper.load(ogg, true);
        // Two sources on one sound get two players; only the first loops.
        SoundHelper.play(id, 20, true);
        SoundHelper.play(id, 21, false);
        MediaPlayer a = made.get(0), b = made.get(1);
        assertTrue(a.isPlaying() && a.isLooping() && b.isPlaying() && !b.isLooping());
        SoundHelper.volume(20, 0.5f);
        assertEquals(0.5f, shadowOf(a).getLeftVolume(), 0);
        SoundHelper.pause(20, true);
        assertTrue(SoundHelper.paused(20) && SoundHelper.playing(21));

        // An app pause stops both players; resume restarts only the one the caller did not pause.
        controller.pause();
        assertFalse(a.isPlaying() || b.isPlaying());
        controller.resume();
        assertTrue(!a.isPlaying() && b.isPlaying());

        SoundHelper.stop(21);
        assertFalse(b.isPlaying());
        // The stopped player b is reused for the new source, so no third player is created.
        SoundHelper.play(id, 22, false);
        assertEquals(2, made.size());
        assertTrue(b.isPlaying());
        SoundHelper.destroySource(20);
        SoundHelper.destroySource(22);
        SoundHelper.destroy(id);
        // Destroying the sound releases its players.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a).getState());
    }

    @Test
    public void finishedMusicStaysDoneThroughAppPausesAndStop() {
        String ogg = "/sdcard/jingle.ogg";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ogg), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> made = new ArrayList<>();
        // EMULATE makes calls in a wrong state behave like a real player rather than throw.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            made.add(mp);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        int id = SoundHelper.load(ogg, true);
        SoundHelper.play(id, 30, false);
        MediaPlayer a = made.get(0);
        // Advances 2 s, past the 1 s length, so the non-looping player completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(a.isPlaying());
        // A finished player is not restarted by an app resume.
        controller.pause().resume();
        assertFalse(a.isPlaying());
        SoundHelper.stop(30);
        SoundHelper.play(id, 31, false);
        SoundHelper.play(id, 32, false);
        controller.pause().resume();
        // After stop, two new sources both play again across a pause and resume.
        assertTrue(made.get(made.size() - 1).isPlaying() && made.get(made.size() - 2).isPlaying());
        SoundHelper.destroySource(31);
        SoundHelper.destroySource(32);
        SoundHelper.destroy(id);
    }
}
