package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia phone's full-screen canvas, which no package registry serves: a plain
 * MIDP Canvas that asks for the whole screen, so getWidth and getHeight give the full display.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
