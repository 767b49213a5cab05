/*
 * Plays four quiz sound effects through one shared SoundPool that is built only when needed. Each
 * play method first calls load, which does nothing while a pool exists and otherwise builds one
 * and queues all four raw resources. play then either starts the sample at once or, if its load
 * has not finished, marks it pending, and the load-complete listener plays pending samples as they
 * arrive. release discards the pool and clears both maps, so the next play reloads everything.
 * load, play, release and the listener all lock on the instance, which keeps the pool reference
 * and the maps consistent across threads.
 */
package com.lz.localgamewxcs.utils.LitteGameUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseBooleanArray;

import com.lz.localgamewxcs.R;

/**
 * 答题音效，第一次播放时从 res/raw 加载
 */
public class SoundPoolUtil {

    private static SoundPoolUtil instance;

    private SoundPool mSoundPool;
    /**
     * Sample ids from SoundPool.load, assigned again on each load; before the first load they are
     * 0, which play skips.
     */
    private int mIntSelGrid, mIntFillChar, mIntFillOk, mIntFillError;
    //已加载完成的音效
    private final SparseBooleanArray mLoaded = new SparseBooleanArray();
    //加载完成前就要播放的音效
    private final SparseBooleanArray mPending = new SparseBooleanArray();

    private SoundPoolUtil() {
    }

    public static synchronized SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    public void playSelGrid(Context context) {
        load(context);
        play(mIntSelGrid);
    }

    public void playFillChar(Context context) {
        load(context);
        play(mIntFillChar);
    }

    public void playFillOk(Context context) {
        load(context);
        play(mIntFillOk);
    }

    public void playFillError(Context context) {
        load(context);
        play(mIntFillError);
    }

    //离开答题页时释放，下次播放再重新加载
    public synchronized void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mLoaded.clear();
        mPending.clear();
    }

    private synchronized void load(Context context) {
        if (mSoundPool != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
        } else {
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                synchronized (SoundPoolUtil.this) {
                    // Drops failed loads and callbacks from a pool that release has already
                    // replaced, so stale ids never mark the current maps.
                    if (status != 0 || soundPool != mSoundPool) {
                        return;
                    }
                    mLoaded.put(sampleId, true);
                    if (mPending.get(sampleId)) {
                        mPending.delete(sampleId);
                        // Same parameters as play: full volume on both channels, priority 1, no
                        // loop, normal rate.
                        soundPool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    }
                }
            }
        });
        // The application context keeps the pool from holding the caller's Activity; the given
        // context is used when it has none.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mIntSelGrid = mSoundPool.load(appContext, R.raw.sel_grid, 1);
        mIntFillChar = mSoundPool.load(appContext, R.raw.fill_char, 1);
        mIntFillOk = mSoundPool.load(appContext, R.raw.fill_ok, 1);
        mIntFillError = mSoundPool.load(appContext, R.raw.fill_error, 1);
    }

    private synchronized void play(int soundId) {
        if (mSoundPool == null || soundId == 0) {
            return;
        }
        // Example: a tap right after entering the page finds sel_grid not yet in mLoaded, so the
        // id goes to mPending and the listener plays it once loaded; further taps meanwhile set
        // the same flag, so it plays only once.
        if (mLoaded.get(soundId)) {
            mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            mPending.put(soundId, true);
        }
    }
}
