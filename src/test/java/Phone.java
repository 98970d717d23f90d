import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts StarPinballMIDlet as MicroEmulator's Headless host does, then drives its canvas one paint
 * at a time: the canvas's own paint thread is stopped, so every frame and key press happens in
 * the order a test gives them.
 */
class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, BACK = -7;

	final StarPinballMIDlet midlet;
	final PinballCanvas canvas;
	final Graphics g;

	/** Starts the game and waits for its canvas, still running on its own thread. */
	static StarPinballMIDlet start() throws InterruptedException
	{
		Headless.main(new String[] { "--appclassloader", "system", "StarPinballMIDlet" });
		StarPinballMIDlet midlet = (StarPinballMIDlet) MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 100 && midlet.canvas == null; i++)
			Thread.sleep(50);
		return midlet;
	}

	/** A started game, its splashes skipped by key presses, on the main menu. */
	Phone() throws InterruptedException
	{
		midlet = start();
		canvas = midlet.canvas;
		g = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
		Thread loop = canvas.thread;
		canvas.thread = null;
		loop.join();
		canvas.serviceRepaints();
		while (canvas.mode != 2)
			press(SELECT);
		paintUntil(3);
	}

	void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	/** Paints frames, each starting with the default font as the platform's paints do. */
	void paint(int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			g.setFont(Font.getDefaultFont());
			canvas.paint(g);
		}
	}

	/** Paints until the canvas is in the given mode; fails after 2000 frames. */
	void paintUntil(int mode)
	{
		for (int i = 0; canvas.mode != mode; i++)
		{
			if (i == 2000) throw new AssertionError("mode " + canvas.mode + ", not " + mode);
			paint(1);
		}
	}

	/** From the main menu into play on the main table, past the scroll intro. */
	Phone play()
	{
		press(SELECT);
		paintUntil(9);
		return this;
	}

	/** From the main table through the loading pass onto a bonus table (10, 11 or 12). */
	Phone enter(int scene)
	{
		canvas.mode = 2;
		canvas.scene = (byte)scene;
		canvas.returnScreen = 9;
		paintUntil(scene);
		return this;
	}

	/** Launches the ball from the launch lane and paints until it runs free. */
	void launch()
	{
		press(SOFT_LEFT);
		while (canvas.ball.state != Ball.STATE_RUN)
			paint(1);
	}

	/** Sets the ball running at (x, y) with velocity (dx, dy). */
	void roll(int x, int y, int dx, int dy)
	{
		canvas.ball.state = Ball.STATE_RUN;
		canvas.ball.posX = x;
		canvas.ball.posY = y;
		canvas.ball.dx = dx;
		canvas.ball.dy = dy;
	}
}
