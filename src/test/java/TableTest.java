/*
 * Plays the main table (mode 9) frame by frame: the launch from the lane, flipper launches from
 * the paddle paths, the lamp multiplier and its countdown, the walking man, the top lane, losing a
 * ball and the reels. Each test places the ball or sets fields directly, paints a fixed number of
 * frames, and checks the resulting positions, velocities and counters.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TableTest
{
	@Test
	public void fireHeldAndReleasedLaunchesTheBallUpTheTable() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		assertEquals(-96, canvas.cameraY);
		assertEquals(Ball.STATE_HELD, ball.state);
		canvas.keyPressed(Phone.SOFT_LEFT);
		// Holding fire keeps the ball held while its flash runs. Releasing sets it idle, and 13
		// frames later it sits at (96, 8); one frame after that it is running down at dy 3.
		phone.paint(4);
		assertEquals("held, not yet launched", Ball.STATE_HELD, ball.state);
		assertTrue(ball.flash > 0);
		canvas.keyReleased(Phone.SOFT_LEFT);
		assertEquals(Ball.STATE_IDLE, ball.state);
		phone.paint(13);
		assertEquals(96, ball.posX);
		assertEquals(8, ball.posY);
		phone.paint(1);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertEquals(3, ball.dy);
		phone.press(Phone.SOFT_LEFT);
		assertEquals("the left soft key in play pauses", 26, canvas.mode);
	}

	@Test
	public void flipperKeyLaunchesABallOnItsPaddlePath() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		ball.state = Ball.STATE_LEFT_FLIPPER;
		ball.frame = 1;
		canvas.keyPressed(Phone.RIGHT);
		assertEquals("the right key leaves the left path alone", Ball.STATE_LEFT_FLIPPER, ball.state);
		canvas.keyReleased(Phone.RIGHT);
		// With the ball on the left path at frame 1, the left key launches it at dy -3 and raises
		// the left paddle to frame 1 only while the key is held.
		canvas.keyPressed(Phone.LEFT);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertTrue(ball.dx == 1 || ball.dx == 2);
		assertEquals(-3, ball.dy);
		assertEquals(1, canvas.leftPaddle.frame);
		canvas.keyReleased(Phone.LEFT);
		assertEquals(0, canvas.leftPaddle.frame);

		ball.state = Ball.STATE_LEFT_FLIPPER;
		ball.frame = 2;
		ball.posX = 53;
		// At path frame 2, with the canvas on frame 1, the launch moves the ball from x 53 to 47
		// and sends it at (1, -2).
		canvas.frame = 1;
		canvas.keyPressed(Phone.LEFT);
		assertEquals(47, ball.posX);
		assertEquals(1, ball.dx);
		assertEquals(-2, ball.dy);
		canvas.keyReleased(Phone.LEFT);

		ball.state = Ball.STATE_RIGHT_FLIPPER;
		ball.frame = 0;
		canvas.keyPressed(Phone.RIGHT);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertTrue(ball.dx <= -1 && ball.dx >= -3);
		assertEquals(-3, ball.dy);
		canvas.keyPressed(Phone.RIGHT);
		assertEquals("a held flipper does not launch again", 1, canvas.rightPaddle.frame);
	}

	@Test
	public void ballRollingOffALoweredFlipperIsLaunchedFromItsPath() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		phone.roll(47, 193, 0, 3);
		phone.paint(1);
		assertEquals(7, ball.state);
		// State 7 is ended by the 4 key, which works like the left arrow and launches the ball
		// upward at dy -3.
		canvas.keyPressed(Canvas.KEY_NUM4);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertEquals(-3, ball.dy);
	}

	@Test
	public void lastLampDoublesScoringUntilTheCountdownClearsTheLamps() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		canvas.lightCount = 2;
		// Three lamps lit plus the lamp target make lightCount 3, all four lamps, which doubles
		// scoring: the target's 50 is scored as 100.
		phone.roll(60, 57, 0, -1);
		phone.paint(1);
		assertEquals(3, canvas.lightCount);
		assertEquals(2, ball.multiplier);
		assertEquals(100, canvas.score);
		ball.state = Ball.STATE_HELD;
		canvas.cameraY = -96;
		// With the ball held, the doubling lasts 50 frames: still on after 49, then cleared to -1
		// with multiplier 1 on the 50th.
		phone.paint(49);
		assertEquals(3, canvas.lightCount);
		phone.paint(1);
		assertEquals(-1, canvas.lightCount);
		assertEquals(1, ball.multiplier);
	}

	@Test
	public void walkingManTurnsTheBallWhereHeStands() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		// man takes the values 0 and then 5. The ball rises at x = manX[5] + 8 = 48, so only the
		// man at x 40 turns it down, not the man at 20.
		for (int man = 0; man < GameText.manX.length; man += GameText.manX.length - 1)
		{
			canvas.manFrame = (byte)man;
			phone.roll(GameText.manX[GameText.manX.length - 1] + 8, 70, 0, -1);
			canvas.score = 0;
			phone.paint(1);
			assertEquals("man at " + GameText.manX[man], man > 0, ball.dy > 0);
		}
	}

	@Test
	public void topLaneScoresAndTheEdgeBesideTheLampsTurnsTheBall() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		phone.roll(64, 29, 0, 1);
		phone.paint(1);
		assertEquals(1, canvas.spawnSlot);
		assertEquals(5, canvas.score);
		canvas.manFrame = 0;
		phone.roll(60, 44, -1, 0);
		phone.paint(1);
		assertTrue(ball.dx > 0);
	}

	@Test
	public void lostBallCostsALifeAndWaitsInTheLaunchLane() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		phone.launch();
		phone.roll(60, 224, 0, 3);
		phone.paint(1);
		assertEquals(2, ball.lives);
		assertEquals(Ball.STATE_HELD, ball.state);
		// A lost ball waits held at (117, 204), and launching it again costs no further life.
		assertEquals(117, ball.posX);
		assertEquals(204, ball.posY);
		phone.launch();
		assertEquals(2, ball.lives);
	}

	@Test
	public void reelTargetTurnsItsReelOncePerPassAndThreeDifferentReelsWin() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		canvas.reels[1] = 1;
		canvas.reels[2] = 1;
		// Two frames over the target turn reel 2 only once, from 1 to 2, for 5 points. The next
		// pass turns it past 2 back to 0 and sets reelsLost.
		phone.roll(78, 146, 0, -1);
		phone.paint(2);
		assertEquals(2, canvas.reels[2]);
		assertEquals(5, canvas.score);
		assertFalse(canvas.reelsLost);
		phone.roll(78, 146, 0, -1);
		phone.paint(1);
		assertEquals("a reel turns past 2 back to 0", 0, canvas.reels[2]);
		assertTrue(canvas.reelsLost);
	}
}
