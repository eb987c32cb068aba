/*
 * Plays one looping background track through a MediaPlayer and short effects through a SoundPool,
 * all held in static fields. init must run first, since every play, pause and toggle call uses
 * those players without a null check. The musicStart and soundStart flags gate playback, and
 * changeAndPlayMusic releases the current player and builds a new one around a randomly chosen
 * track.
 */
package cn.ralnevan.g13000156.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.ralnevan.g13000156.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MusicManager {
	private static Context mContext;
	/** 背景音乐. */
	private static MediaPlayer music;
	/** 音效. */
	private static SoundPool soundpool;
	/**
	 * Maps a raw resource id to the sample id that SoundPool.load returned, so playSound can look
	 * effects up by resource.
	 */
	private static  Map<Integer, Integer> soundMap;
	
	
	private static final int[] musicId = new int[]{
		R.raw.main3,
		};
	private static boolean musicStart = true;
	private static boolean soundStart = true;
	
	/**
	 * init
	 * @param context
	 */
	public static void init(Context context){
		mContext = context;
		initMusic();
		initSound();
	}
	
	private static void initMusic(){
		// musicId has one entry, so nextInt(1) is always 0 and the same track is picked each time.
		int musicIndex = new Random().nextInt(musicId.length);
		music = MediaPlayer.create(mContext, musicId[musicIndex]);
		music.setLooping(true);
	}
	
	@SuppressWarnings("deprecation")
	private static void initSound(){
		// Up to 10 effect streams can play at once, on the music stream.
		soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(R.raw.open, soundpool.load(mContext,R.raw.open, 1));
		soundMap.put(R.raw.close, soundpool.load(mContext,R.raw.close, 1));
	}
	
	/**
	 * play bgm
	 */
	public static void playMusic(){
		if(musicStart){
			music.start();
		}
	}
	
	/**
	 * pause bgm
	 */
	public static void pauseMusic(){
		if(music.isPlaying()){
			music.pause();			
		}
	}
	
	/**
	 * stop bgm
	 */
	public static void stopMusic(){
		// Leaves the player released; init has to run again before any other music call.
		music.stop();
		music.release();
	}
	
	/**
	 * close the old and open the new
	 */
	public static void changeAndPlayMusic(){
		if(music!=null){
			music.release();
			initMusic();
			playMusic();
		}
	}
	
	public static boolean isMusicStart() {
		return musicStart;
	}

	@SuppressWarnings("static-access")
	public static void setMusicStart(boolean musicStart) {
		MusicManager.musicStart = musicStart;
		// Unlike playMusic, this starts or pauses directly, so turning music on also begins
		// playback.
		if(musicStart){
			music.start();
		}else{
			music.pause();
		}
	}
	
	/**
	 * 设置播放声音效
	 */
	public static void playSound(int resId) {
		if(soundStart){
			Integer id = soundMap.get(resId);
			// Effects that initSound never loaded give null here and are ignored.
			if (id != null) {
				soundpool.play(id,1, 1, 1, 0, 1);
			}
		}
	}

	public static boolean isSoundStart() {
		return soundStart;
	}

	public static void setSoundStart(boolean soundStart) {
		MusicManager.soundStart = soundStart;
	}
	/**打开音效*/
	public static void open(){
		playSound(R.raw.open);
	}
	/**关闭音效*/
	public static void close(){
		playSound(R.raw.close);
	}
	
}
