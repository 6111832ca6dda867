/*
 * Keeps a registry of loaded sounds and a registry of running playbacks, each addressed by integer
 * ids through the static methods. load records a MediaSource under a new counter id, and play
 * looks that source up and starts it. The resulting MediaPlaying is stored under a playId chosen
 * by the caller, and stop, pause, volume and the query methods then address it by that id. Short
 * effects and WAV music play through one shared SoundPool, while other music plays through
 * MediaPlayer objects that go back to their source for reuse when playback stops or completes.
 * PauseAll and ResumeAll apply an app-wide pause on top of each playback's own pause flag.
 */
package com.belroren;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SoundHelper {
    /**
     * Last id handed out by load. It is pre-incremented under the medias lock, so the first id is
     * 1 and 0 is never issued.
     */
    private static int currId;

    /**
     * Source id to MediaSource. Entries are added by load and removed by destroy.
     */
    private static Hashtable<Integer, MediaSource> medias = new Hashtable<Integer, MediaSource>();
    /**
     * playId to MediaPlaying. Entries are added by play and removed only by stop or destroySource,
     * so a finished playback stays here until then. Putting a playId that is already present
     * replaces the earlier entry.
     */
    private static Hashtable<Integer, MediaPlaying> sources = new Hashtable<Integer, MediaPlaying>();

    /**
     * One registered sound file, played either as a SoundPool sample that is loaded once on first
     * use, or through a free list of MediaPlayer objects reused between plays.
     */
    private static class MediaSource {
        /**
         * The lock and condition let getPoolId block until the load-complete callback fires. They
         * are static because the pool and its listener are shared by every source.
         */
        private static final Lock spLock = new ReentrantLock();
        private static final Condition spCV = spLock.newCondition();
        /**
         * Created once when the class initializes, and every source loads its sample into this one
         * pool.
         */
        public static SoundPool soundPool = createSP();

        private String file;
        private boolean useSoundPool;
        private int soundPoolId = -1;
        private ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

        public MediaSource(String p, boolean isMusic) {
            file = p;
            // Non-music always uses the pool, and music uses it only for names ending in .wav or
            // .WAV. For example ("a.ogg", true) uses MediaPlayer, ("a.ogg", false) uses the pool,
            // and a null path never uses the pool.
            useSoundPool = p != null && (isMusic == false || p.endsWith(".wav") || p.endsWith(".WAV"));
        }

        private static SoundPool createSP() {
            // The builder's default is one stream; 16 lets several effects and WAV music overlap.
            SoundPool sp = new SoundPool.Builder().setMaxStreams(16).build();
            // The listener ignores sampleId and status and wakes every waiter, so any completed
            // load releases all threads blocked in getPoolId.
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    spLock.lock();
                    try {
                        spCV.signalAll();
                    } finally {
                        spLock.unlock();
                    }
                }
            });
            return sp;
        }

        /**
         * Stops and releases only the idle players in the list. Players currently lent to a
         * MediaPlaying are not in the list and are not touched. Per-player exceptions are
         * swallowed so the remaining players still get released.
         */
        public void destroy() {
            synchronized (players) {
                for (MediaPlayer p : players) {
                    try {
                        p.stop();
                        p.release();
                    } catch (Exception err) { }
                }
                players.clear();
            }
            // A negative id means no sample was ever loaded, so there is nothing to unload.
            if (soundPoolId >= 0) {
                soundPool.unload(soundPoolId);
            }
        }

        /**
         * Builds a new prepared player. For "asset:" paths the prefix and one optional slash are
         * stripped, so "asset:/snd/a.mp3" and "asset:snd/a.mp3" both open "snd/a.mp3". Any other
         * string is parsed as a Uri. Returns null if the asset cannot be opened or prepared.
         */
        private MediaPlayer createOne() {
            MediaPlayer mp = null;
            if (file.startsWith("asset:")) {
                try {
                    AssetManager am = CoreApplication.getAppContext().getAssets();
                    AssetFileDescriptor afd = am.openFd(file.substring(file.charAt(6) == '/' ? 7 : 6));
                    mp = new MediaPlayer();
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mp.prepare();
                } catch (Exception err) {
                    Log.e("SVApp", "Unable to open asset " + file, err);
                    mp = null;
                }
            } else {
                // MediaPlayer.create prepares the player itself and returns null when it fails.
                mp = MediaPlayer.create(CoreApplication.getAppContext(), Uri.parse(file));
            }

            return mp;
        }

        /**
         * Takes idle players from the end of the list and prepares each one again, because a
         * stopped MediaPlayer must be prepared before it can start. A player that fails is
         * released and dropped, and the final pass calls createOne. For example, with two idle
         * players that both fail, passes i=0 and i=1 discard them and i=2 creates a new one.
         * Returns null when createOne does.
         */
        public MediaPlayer get() {
            synchronized (players) {
                // l is fixed before any removal. Each pass removes one element, so index i only
                // counts attempts and never indexes the list.
                for (int i = 0, l = players.size(); i <= l; i++) {
                    MediaPlayer p = null;
                    try {
                        if (i == l) {
                            p = createOne();
                        } else {
                            p = players.remove(players.size() - 1);
                            p.prepare();
                        }
                        return p;
                    } catch (Exception err) {
                        Log.e("SVApp", "Unable to prepare media " + file, err);
                        if (p != null) {
                            try {
                                p.stop();
                                p.release();
                            } catch (Exception err2) {
                                Log.e("SVApp", "Error releasing prepare media " + file, err2);
                            }
                        }
                    }
                }

                return null;
            }
        }

        /**
         * Loads the sample on the first call and blocks until the pool reports a completed load;
         * later calls return the cached id. Returns -1 when the asset or file cannot be loaded.
         */
        public int getPoolId() {
            if (soundPoolId < 0) {
                if (file.startsWith("asset:")) {
                    try {
                        AssetManager am = CoreApplication.getAppContext().getAssets();
                        AssetFileDescriptor afd = am.openFd(file.substring(file.charAt(6) == '/' ? 7 : 6));
                        // The lock is taken before load so the completion callback, which needs
                        // the same lock to signal, cannot fire before this thread is waiting.
                        spLock.lock();
                        try {
                            soundPoolId = soundPool.load(afd, 1);
                            afd.close();
                            spCV.await();
                        } finally {
                            spLock.unlock();
                        }
                    } catch (Exception err) {
                        Log.e("SVApp", "Unable to open asset " + file, err);
                        return -1;
                    }
                } else {
                    spLock.lock();
                    try {
                        soundPoolId = soundPool.load(file, 1);
                        spCV.await();
                    } catch (Exception err) {
                        Log.e("SVApp", "Unable to open asset " + file, err);
                        return -1;
                    } finally {
                        spLock.unlock();
                    }
                }
            }

            return soundPoolId;
        }

        /**
         * The pool path plays at full left and right volume, priority 1 and normal rate, with loop
         * count -1 (endless) or 0 (once). It returns null if the sample could not load. The player
         * path rewinds the player and starts it.
         */
        public MediaPlaying play(boolean loop) {
            if (useSoundPool) {
                int poolId = getPoolId();
                if (poolId < 0) {
                    return null;
                }
                int stream = soundPool.play(poolId, 1.0f, 1.0f, 1, loop ? -1 : 0, 1.0f);
                return new MediaPlaying(stream);
            } else {
                MediaPlayer p = get();
                p.setLooping(loop);
                p.seekTo(0);
                p.start();
                // The player now belongs to this playback until stop, destroy or completion hands
                // it back through put.
                return new MediaPlaying(p, this);
            }
        }

        /**
         * Returns a stopped or completed player to the free list, where get will prepare it again
         * before reuse.
         */
        public void put(MediaPlayer mp) {
            synchronized (players) {
                players.add(mp);
            }
        }
    }

    /**
     * One running playback: a SoundPool stream when poolPlayId >= 0, otherwise a borrowed
     * MediaPlayer. isPaused is set by the caller and isAppPaused by the app-wide pause, and they
     * are tracked separately.
     */
    private static class MediaPlaying implements MediaPlayer.OnCompletionListener {
        private MediaPlayer player;
        private int poolPlayId = -1;
        private MediaSource source;
        /**
         * isDone is set by stop, destroy or completion and is never cleared.
         */
        private boolean isDone = false, isPaused = false, isAppPaused = false;

        public MediaPlaying(MediaPlayer mp, MediaSource s) {
            player = mp;
            source = s;
            // Registers itself so that natural completion hands the player back to its source.
            mp.setOnCompletionListener(this);
        }

        public MediaPlaying(int streamId) {
            poolPlayId = streamId;
        }

        /**
         * Resuming from an app pause restarts only playbacks the caller has not paused. For
         * example, caller pause(true), then PauseAll, then ResumeAll leaves it paused. A playback
         * that is done is left alone.
         */
        public void pauseApp(boolean p) {
            if (isDone) {
                return;
            }
            isAppPaused = p;
            if (poolPlayId >= 0) {
                if (isAppPaused) {
                    MediaSource.soundPool.pause(poolPlayId);
                } else if (!isPaused) {
                    MediaSource.soundPool.resume(poolPlayId);
                }
            } else {
                if (isAppPaused) {
                    player.pause();
                } else if (!isPaused) {
                    player.start();
                }
            }
        }

        /**
         * Acts immediately without checking isAppPaused, so pause(false) starts playback even
         * while the app-wide pause is set. A playback that is done is left alone, as its player
         * may already be lent to another playback.
         */
        public void pause(boolean p) {
            if (isDone) {
                return;
            }
            isPaused = p;
            if (poolPlayId >= 0) {
                if (isPaused) {
                    MediaSource.soundPool.pause(poolPlayId);
                } else {
                    MediaSource.soundPool.resume(poolPlayId);
                }
            } else {
                if (isPaused) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        }

        public void volume(float vol) {
            if (poolPlayId >= 0) {
                MediaSource.soundPool.setVolume(poolPlayId, vol, vol);
            } else {
                player.setVolume(vol, vol);
            }
        }

        /**
         * After this the MediaPlayer sits in the source's free list and may be handed to another
         * playback. A playback that is already done gave its player back then, so it is left alone.
         */
        public void destroy() {
            if (isDone) {
                return;
            }
            isDone = true;
            if (poolPlayId >= 0) {
                MediaSource.soundPool.stop(poolPlayId);
            } else {
                player.stop();
                source.put(player);
            }
        }

        /**
         * Same effect as destroy. The caller removes the entry from sources first, so this object
         * is not reached again through the registry.
         */
        public void stop() {
            if (isDone) {
                return;
            }
            isDone = true;
            if (poolPlayId >= 0) {
                MediaSource.soundPool.stop(poolPlayId);
            } else {
                player.stop();
                source.put(player);
            }
        }

        /**
         * Ignores isAppPaused, so a playback held only by PauseAll still reports as playing.
         */
        public boolean isPlaying() {
            return !isDone && !isPaused;
        }

        /**
         * Checks identity so only this playback's own player is returned, and the entry stays in
         * sources until stop or destroySource removes it.
         */
        public void onCompletion(MediaPlayer mp) {
            if (player == mp) {
                isDone = true;
                source.put(player);
            }
        }
    }

    /**
     * Only records the path and mode, so no file is opened until the first play.
     */
    public static int load(String path, boolean isMusic) {
        synchronized (medias) {
            MediaSource s = new MediaSource(path, isMusic);
            medias.put(++currId, s);
            return currId;
        }
    }

    /**
     * An unknown id is ignored. Players currently playing from this source are not stopped here.
     */
    public static void destroy(int id) {
        synchronized (medias) {
            MediaSource s = medias.remove(id);
            if (s != null) {
                s.destroy();
            }
        }
    }

    /**
     * An unknown source id does nothing. If play fails or returns null, Hashtable.put rejects the
     * null with NullPointerException, which is caught, so no entry is stored for playId.
     */
    public static void play(int id, int playId, boolean loop) {
        synchronized (medias) {
            MediaSource s = medias.get(id);
            if (s != null) {
                try {
                    MediaPlaying p = s.play(loop);
                    // Locks are always taken medias then sources; the other methods take only
                    // sources.
                    synchronized (sources) {
                        sources.put(playId, p);
                    }
                } catch (Exception err) {
                }
            }
        }
    }

    /**
     * Removes the entry, so afterwards paused reports true and playing reports false for that id.
     */
    public static void stop(int id) {
        synchronized (sources) {
            MediaPlaying p = sources.remove(id);
            if (p != null) {
                p.stop();
            }
        }
    }

    public static void pause(int id, boolean pause) {
        synchronized (sources) {
            MediaPlaying p = sources.get(id);
            if (p != null) {
                p.pause(pause);
            }
        }
    }

    /**
     * An unknown or removed id counts as paused.
     */
    public static boolean paused(int id) {
        synchronized (sources) {
            MediaPlaying p = sources.get(id);
            if (p != null) {
                return !p.isPlaying();
            }
        }

        return true;
    }

    public static boolean playing(int id) {
        synchronized (sources) {
            MediaPlaying p = sources.get(id);
            if (p != null) {
                return p.isPlaying();
            }
        }

        return false;
    }

    /**
     * Same as stop apart from calling destroy, which currently does the same work.
     */
    public static void destroySource(int id) {
        synchronized (sources) {
            MediaPlaying p = sources.remove(id);
            if (p != null) {
                p.destroy();
            }
        }
    }

    public static void volume(int id, float vol) {
        synchronized (sources) {
            MediaPlaying p = sources.get(id);
            if (p != null) {
                p.volume(vol);
            }
        }
    }

    /**
     * Iterates under the sources lock so play, stop and destroySource cannot change the table
     * during the loop.
     */
    public static void PauseAll() {
        synchronized (sources) {
            for (MediaPlaying ms : sources.values()) {
                ms.pauseApp(true);
            }
        }
    }

    public static void ResumeAll() {
        synchronized (sources) {
            for (MediaPlaying ms : sources.values()) {
                ms.pauseApp(false);
            }
        }
    }
}
