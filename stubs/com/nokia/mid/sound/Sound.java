package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia phone's speaker, which no package registry serves. It makes no noise; it
 * keeps the sound's data and whether it is playing; it has no volume to set.
 */
public class Sound
{
	private final byte[] data;
	/** True from play until stop. */
	public boolean playing;

	public Sound(byte[] data, int type)
	{
		this.data = data;
	}

	public void play(int loop)
	{
		playing = data != null;
	}

	public void stop()
	{
		playing = false;
	}

	public void setGain(int gain)
	{
	}
}
