package com.nokia.mid.sound;

// Stand-in for the handset maker's Sound, which no registry here serves: the speaker is a
// device, so the tone data is taken as it is and nothing is played.
public class Sound {

	public Sound(byte[] data, int type) {
	}

	public void play(int loop) {
	}
}
