/**
* The game's texts, its high-score table and the fixed positions of the tables.
*/

interface GameText
{
	/**
	 * Headings of the main menu, the sound screen, game setup and the high-score table, then the
	 * words shown for sound on and off.
	 */
	String[] titles = { "Star Pinball", "Sound", "Game Setup", "Hi-Scores", "Sound On", "Sound Off" };

	String[] menuMain = { "Start Game", "Sound", "Game Setup", "Hi-Scores", "About", "Exit" };
	String[] menuOptions = { "Controls", "Scoring", "Help", "Our Website" };
	String[] menuPause = { "Resume", "Sound", "Game Setup", "Main Menu", "Exit" };
	String[] menuGameOver = { "Play Again", "Main Menu", "Exit" };

	String[] controlLines = {
		"4/Left: left flipper",
		"6/Right: right flipper",
		"Left soft key: hold",
		"and release to launch,",
		"press in play to pause",
		"Up/Down/Select: menus"
	};

	String[] scoreLines = {
		"Top lanes: 5-10",
		"Reels: 5",
		"Posts, ramps: 10",
		"Slingshots: 10",
		"Walking man: 10",
		"Energy pipe: 20",
		"Mummy: 20",
		"Lamp target: 50",
		"Orbit: 100",
		"4 lamps lit: score x2",
		"Football goal: 100",
		"Board target: 100",
		"Boss: 100",
		"Mummy bonus: 400"
	};

	String[] helpLines = {
		"Launch the ball and",
		"keep it in play with",
		"the flippers. Light",
		"all 4 lamps for x2.",
		"Fill the energy pipe,",
		"score at the goal or",
		"knock out the mummy",
		"to reach the bonus",
		"tables. 3 balls."
	};

	String[] infoLines = { "Star Pinball", "Version 1.0", "A pinball game", "for MIDP 2.0 phones" };

	/** The high-score table, best first; loadScores fills it from HighScores. */
	int[] scoreValues = new int[10];
	String[] nameList = new String[10];

	/** The four lamps above the lamp target; drawLights clips each to its own size. */
	ShortPoint[] lights = {
		new ShortPoint(52, 50), new ShortPoint(59, 50), new ShortPoint(65, 52), new ShortPoint(75, 50)
	};

	/** Where the boss jumps to: a 3 x 3 grid that keeps its hit box inside the walls. */
	ShortPoint[] spawnPoints = {
		new ShortPoint(26, 31), new ShortPoint(41, 31), new ShortPoint(56, 31),
		new ShortPoint(26, 46), new ShortPoint(41, 46), new ShortPoint(56, 46),
		new ShortPoint(26, 61), new ShortPoint(41, 61), new ShortPoint(56, 61)
	};

	/** The walking man's x positions, stepped through by manFrame. */
	int[] manX = { 20, 24, 28, 32, 36, 40 };

	/** Sound data for Sound(data, 1): blank placeholders. */
	byte[][] soundFiles = new byte[7][0];
}
