/*
 * Stand-in for the phone's Nokia UI sound API (com.nokia.mid.sound.Sound), which no registry
 * serves: it keeps the tune that it is given and plays nothing. Only what GameCanvas calls.
 */
package com.nokia.mid.sound;

public class Sound {
	public static final int FORMAT_TONE = 1;

	private byte[] data;
	private int type;

	public Sound(byte[] data, int type) {
		this.data = data;
		this.type = type;
	}

	public void play(int loop) {
	}
}
