/*
 * Plays each bonus table from end to end on a Phone whose paint thread is stopped. A shot on the
 * main table (mode 9) switches to mode 2, with scene naming the table to open. Painting then
 * reaches that table (10, 11 or 12). When the table's timer runs out, mode 2 comes back with
 * returnScreen holding the table just left, and play resumes in mode 9. Balls are placed with roll
 * and move only on the frames a test paints, so every position and count repeats exactly.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BonusTest
{
	@Test
	public void footballFieldFromTheGoalMouthScoresGoalsUntilItsTimerEnds() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		// Rising through the goal mouth at (40, 45) switches to the loading pass toward scene 12,
		// the football field, on the very next frame.
		phone.roll(40, 45, 0, -3);
		phone.paint(1);
		assertEquals(2, canvas.mode);
		assertEquals(12, canvas.scene);
		phone.paintUntil(7);
		assertEquals(Ball.STATE_SWING_RIGHT, ball.state);
		phone.paintUntil(12);
		// Each bonus table here starts with its own timeLeft: 120 for the football field and the
		// board, 45 for the mummy table.
		assertEquals(120, canvas.timeLeft);

		phone.roll(canvas.bumperX[0] + 3, canvas.bumperY[0] - 1, 0, 1);
		phone.paint(1);
		assertEquals("a bumper's top face lights it", 1, canvas.bumperStates[0]);
		phone.roll(canvas.bumperX[3] + 3, canvas.bumperY[3] + 21, 0, -1);
		phone.paint(1);
		assertTrue("a bumper's bottom face turns a rising ball down", ball.dy > 0);

		// With robotX at 71, the shot from (40, 27) scores within 21 frames: one goal worth 100,
		// and the ball then returns to its swing path.
		canvas.robotX = 71;
		phone.roll(40, 27, 1, -3);
		phone.paint(21);
		assertEquals(1, canvas.goals);
		assertEquals(100, canvas.score);
		assertEquals(Ball.STATE_SWING_RIGHT, ball.state);

		// A ball in STATE_DROP_LEFT is launched by the left key alone, up and to the right. The
		// key is released so that later presses count as new ones.
		ball.state = Ball.STATE_DROP_LEFT;
		canvas.keyPressed(Phone.LEFT);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertTrue(ball.dx > 0 && ball.dy < 0);
		canvas.keyReleased(Phone.LEFT);

		// Cutting timeLeft to 1 ends the table within a few frames. The return puts the ball
		// running at y 69, the walking man on his last frame and the camera at 0.
		canvas.timeLeft = 1;
		phone.paintUntil(2);
		assertEquals(12, canvas.returnScreen);
		phone.paintUntil(9);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertEquals(69, ball.posY);
		assertEquals(5, canvas.manFrame);
		assertEquals(0, canvas.cameraY);
	}

	@Test
	public void fullEnergyPipeOpensTheBoardWhoseTargetsBringTheBoss() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		// An energy of 3 plus the pipe at (24, 120) makes 4, the full pipe, which hides it. The
		// aim path then opens the board, scene 10.
		canvas.energy = 3;
		phone.roll(24, 120, -1, 0);
		phone.paint(1);
		assertEquals(4, canvas.energy);
		assertFalse(canvas.showPipe);
		ball.state = Ball.STATE_AIM;
		ball.frame = 0;
		phone.paint(2);
		assertEquals(2, canvas.mode);
		assertEquals(10, canvas.scene);
		phone.paintUntil(10);
		assertEquals(120, canvas.timeLeft);
		int[] drawn = new int[22 * 6], rest = new int[22 * 6];
		Flipper.frames[0].getRGB(drawn, 0, 22, 0, 0, 22, 6);
		Image.createImage("/images/starpaddle0.png").getRGB(rest, 0, 22, 0, 0, 22, 6);
		assertArrayEquals("a resting flipper shows its rest frame", rest, drawn);

		int x = canvas.bumperX[0], y = canvas.bumperY[0];
		phone.roll(x - 12, y, 1, 1);
		phone.paint(1);
		assertEquals(1, canvas.bumperStates[0]);
		int score = canvas.score;
		// Four board targets at state 10 pay 4 x 100 = 400. One frame later the boss table, mode
		// 13, takes over.
		for (int i = 0; i < 4; i++)
			canvas.bumperStates[i] = 10;
		phone.paint(4);
		assertEquals(score + 400, canvas.score);
		phone.paint(1);
		assertEquals(13, canvas.mode);

		phone.paint(20);
		assertEquals(-64, canvas.cameraY);
		canvas.bumperStates[0] = 18;
		canvas.bumperFlash[1] = 0;
		phone.roll(canvas.bumperX[0] + 48, canvas.bumperY[0] + 20, -1, 0);
		phone.paint(2);
		assertEquals("the boss's right face counts a hit", 19, canvas.bumperStates[0]);
		x = canvas.bumperX[0];
		y = canvas.bumperY[0];
		canvas.bumperStates[0] = 19;
		canvas.bumperFlash[1] = 0;
		phone.roll(x + 20, y - 8, 0, 1);
		phone.paint(1);
		assertEquals(20, canvas.bumperStates[0]);
		phone.paintUntil(2);
		assertEquals(13, canvas.returnScreen);
		assertTrue(canvas.score > score + 400);
		phone.paintUntil(9);
		assertEquals(Ball.STATE_RUN, ball.state);
		assertEquals(-48, canvas.cameraY);
		assertEquals(0, canvas.energy);
		assertTrue(canvas.showPipe);
	}

	@Test
	public void mummyLaneOpensTheMummyTableThatSendsTheBallBackDownTheLane() throws Exception
	{
		Phone phone = new Phone().play();
		PinballCanvas canvas = phone.canvas;
		Ball ball = canvas.ball;
		phone.roll(110, 78, 0, -2);
		phone.paint(1);
		assertEquals(Ball.STATE_SHOOT_LEFT, ball.state);
		// The first trip up the lane only knocks the mummy out. The second trip, made after the
		// ball leaves its shoot path, opens scene 11.
		phone.paint(4);
		assertFalse("the first trip knocks the mummy out", canvas.showMan);
		phone.paintUntil(9);
		while (ball.state == Ball.STATE_SHOOT_LEFT)
			phone.paint(1);
		phone.roll(110, 78, 0, -2);
		phone.paint(1);
		phone.paint(6);
		assertEquals(2, canvas.mode);
		assertEquals(11, canvas.scene);
		phone.paintUntil(11);
		assertEquals(45, canvas.timeLeft);
		int score = canvas.score;
		canvas.timeLeft = 1;
		phone.paintUntil(2);
		assertEquals("a win when the time runs out", score + 400, canvas.score);
		assertEquals(11, canvas.returnScreen);
		phone.paintUntil(9);
		assertEquals(Ball.STATE_SHOOT_LEFT, ball.state);
		assertEquals(3, ball.frame);
		assertTrue(canvas.showMan);
	}

	@Test
	public void mummyBlockAndBumpersTurnTheBallOnEachFace() throws Exception
	{
		Phone phone = new Phone().play().enter(11);
		PinballCanvas canvas = phone.canvas;
		canvas.ticks = 0;
		canvas.ballsSaved = 3;
		phone.roll(70, 54, 0, 1);
		phone.paint(1);
		assertTrue("the sliding block's top face pushes it right", canvas.ballsSaved < 3);
		phone.roll(canvas.bumperX[2] + 5, canvas.bumperY[2] + 13, 0, -1);
		phone.paint(1);
		assertTrue("a bumper's bottom face turns a rising ball down", canvas.ball.dy > 0);
	}
}
