/*
 * Draws one flipper of a pinball table and turns key presses into ball launches. A press of the
 * key for this flipper's side shows the last image in frames. If the ball is resting on that
 * flipper or dropping beside it, the press also gives the ball a new velocity and sets it running.
 * A release shows image 0 again. Position, images and the flipper counters can be swapped later
 * through setPosition, which calls reset. The shared canvas supplies the table mode, the camera
 * offset, the ball, the random source and the frame count.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
* Flipper class, drawing and key input handled.
*/

class Flipper
{
	static final byte NO_SIDE = -1;
	static final byte STATE_REST = 0;
	static final byte STATE_PRESSED = 1;
	static final byte LEFT_SIDE = 0;
	static final byte RIGHT_SIDE = 1;

	PinballCanvas canvas;

	static Image[] frames;

	byte frame;
	byte frameTimer;
	byte tickCounter;
	byte side;
	byte hitCount;
	
	int x, y;
	
	public Flipper(PinballCanvas canvas, int x, int y, Image[] images, byte side)
	{
		this.canvas = canvas;
		this.x = x;
		this.y = y;
		this.frames = images;
		this.side = side;
		reset();
	}

	public void paint(Graphics g)
	{
		int offset = 0;

			// Offset depends on the table mode and is used only for the right flipper. It moves
			// the mirrored image left before it is drawn anchored at its right edge.
			if (canvas.mode == PinballCanvas.MODE_FOOTBALL)
				offset = 21;
			else if (canvas.mode == PinballCanvas.MODE_MUMMY)
				offset = 24;
			else if (canvas.mode == PinballCanvas.MODE_TABLE)
				offset = 17;
			else
				offset = 23;

			// Adding cameraY turns table y into screen y. A side other than left or right draws
			// nothing.
			if (side == LEFT_SIDE) 
				g.drawImage(frames[frame],
					x, y + canvas.cameraY, Graphics.TOP | Graphics.LEFT);
			else if (side == RIGHT_SIDE) 
				canvas.drawMirrored(frames[frame], g, 
					x - offset, y + canvas.cameraY, Graphics.TOP | Graphics.RIGHT);
	}

	public void keyPressed(int keyCode) 
	{
		// A press counts only while image 0 is shown, so a held key cannot launch the ball again
		// until it is released.
		if (frame == 0)
		{
			if ((keyCode == Canvas.KEY_NUM4 || keyCode == PinballCanvas.KEY_LEFT) && side == LEFT_SIDE)
			{
				frame = (byte)(frames.length - 1);
				if (canvas.ball.state == Ball.STATE_LEFT_FLIPPER)
				{
					canvas.playSound(3);
					// Each ball frame gives its own launch velocity. A negative dy sends the ball
					// up the screen, and a positive dx sends it right, away from the left flipper.
					switch (canvas.ball.frame)
					{
						case 0:
							// Gives a dx from 1 to 3. For example, nextInt() = -7 gives 7 % 3 + 1
							// = 2.
							canvas.ball.dx = Math.abs(canvas.random.nextInt()) % 3 + 1;
							canvas.ball.dy = -3; break;
						case 1:
							canvas.ball.dx = Math.abs(canvas.random.nextInt()) % 2 + 1;
							canvas.ball.dy = -3; break;
						case 2:
							// the launch differs on even and odd frames
							if (canvas.frame % 2 == 0) { canvas.ball.dx = 2; canvas.ball.dy = -3; }
							else
							{
								canvas.ball.posX -= 6;
								canvas.ball.dx = 1; canvas.ball.dy = -2;
							}
							break;	
						case 3:
							canvas.ball.dx = 3; canvas.ball.dy = -2; break;
						default:
							canvas.ball.dx = 3; canvas.ball.dy = -3; break;
					}
					// Leaving the flipper state means a later press does not launch the ball a
					// second time.
					canvas.ball.state = Ball.STATE_RUN;
				}
				else if (canvas.ball.state == Ball.STATE_DROP_LEFT)
				{
					canvas.playSound(3);
                    // Picks one of four upward velocities at random.
                    switch (Math.abs(canvas.random.nextInt()) % 4)
                    {
                        case 0: canvas.ball.dx = 3; canvas.ball.dy = -3; break;
                        case 1: canvas.ball.dx = 2; canvas.ball.dy = -3; break;
                        case 2: canvas.ball.dx = 1; canvas.ball.dy = -3; break;
                        case 3: canvas.ball.dx = 3; canvas.ball.dy = -2; break;
                    }
					canvas.ball.state = Ball.STATE_RUN;
				}
			}
			else if ((keyCode == Canvas.KEY_NUM6 || keyCode == PinballCanvas.KEY_RIGHT) && side == RIGHT_SIDE)
			{
				frame = (byte)(frames.length - 1);

				if (canvas.ball.state == Ball.STATE_RIGHT_FLIPPER) 
				{
					canvas.playSound(3);
					switch (canvas.ball.frame)
					{
						case 0:
							canvas.ball.dx = -(Math.abs(canvas.random.nextInt()) % 3 + 1); break;
						// For stages above 2, dx keeps its old value and only dy is set.
						case 1: case 2:
							canvas.ball.dx = -(Math.abs(canvas.random.nextInt()) % 2 + 1); break;
					}
					// Whatever dx ends up as, dy is -3 on every right-flipper launch.
					canvas.ball.dy = -3;
					canvas.ball.state = Ball.STATE_RUN;
				}
				else if (canvas.ball.state == Ball.STATE_DROP_RIGHT)
				{
					canvas.playSound(3);
                    switch (Math.abs(canvas.random.nextInt()) % 4)
                    {
                        case 0: canvas.ball.dx = -3; canvas.ball.dy = -3; break;
                        case 1: canvas.ball.dx = -2; canvas.ball.dy = -3; break;
                        case 2: canvas.ball.dx = -1; canvas.ball.dy = -3; break;
                        case 3: canvas.ball.dx = -3; canvas.ball.dy = -2; break;
                    }
					canvas.ball.state = Ball.STATE_RUN;
				}
			}
		}
	}

	public void keyReleased(int keyCode) 
	{
		// Showing image 0 again lets the next press be accepted. Each side responds only to its
		// own keys.
		if ((keyCode == Canvas.KEY_NUM4 || keyCode == PinballCanvas.KEY_LEFT) && side == LEFT_SIDE) frame = 0;
		if ((keyCode == Canvas.KEY_NUM6 || keyCode == PinballCanvas.KEY_RIGHT) && side == RIGHT_SIDE) frame = 0;
	}

	public void setPosition(int x, int y, Image[] images)
	{
		this.x = x;
		this.y = y;
		this.frames = images;
		reset();
	}

	public void reset() 
	{
		frame = 0;
		tickCounter = 0;
		frameTimer = 0;
		hitCount = 0;
	}
}
