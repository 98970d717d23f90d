/*
 * Runs a pinball game on one full-screen canvas. A background thread asks for a repaint every 200
 * ms, and paint bumps a frame counter and dispatches on mode to draw splash screens, menus, a
 * stepwise loading screen, the main table and four bonus scenes (board, boss, mummy and football).
 * Key presses change mode or go to the two flippers, while the Ball object is updated from paint
 * just before each play scene is drawn. Every scene switch passes through MODE_LOADING, which
 * calls one loader per paint as loadStep climbs from 1 to 4 and then finishes the switch on the
 * next paint. Play scenes are drawn inside a 128-by-128 area centred by offsetX and offsetY and
 * scrolled vertically by cameraY. The four-slot bumper arrays and most image fields are shared by
 * all scenes, with a meaning set by whichever reset and draw code is running.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance holds all game state and is also the Runnable behind its own repaint loop. paint,
 * keyPressed and keyReleased all read and write the same fields. The Ball and both Flippers are
 * handed this canvas when they are built.
 */
public class PinballCanvas extends FullCanvas implements Runnable, GameText
{
    /**
     * Seven clips, created by loadSounds in the constructor. playSound takes an index into this
     * array and ignores any index outside 0 to 6.
     */
    Sound[] sounds;
    /**
     * Table background, drawn with its top at cameraY by drawGameScene. releaseImages clears it,
     * and loadGameImages or setupScene loads it again.
     */
    Image imgBackground;
    StarPinballMIDlet midlet;

    /**
     * Left and top margins that centre the 128-by-128 play area, computed once in the constructor.
     * Each play mode translates by them and translates back before returning. Example: a
     * 176-by-208 screen gives offsetX 24 and offsetY 40.
     */
    static int offsetX;
    static int offsetY;
    /**
     * Full canvas size, read once. Menus, backdrops and the full-screen clip restore use it, while
     * play scenes work in 128-px units.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Screen states held in mode. The play values 9 to 13 also act as scene values that choose
     * which loader MODE_LOADING runs and which draw routine drawPlayfield uses. MODE_MAIN_MENU as
     * a scene value means the first load of the shared game images.
     */
    static final byte MODE_TITLE_SPLASH = 0;
    static final byte MODE_LOGO_SPLASH = 1;
    static final byte MODE_LOADING = 2;
    static final byte MODE_MAIN_MENU = 3;
    static final byte MODE_SOUND = 4;
    static final byte MODE_GAME_SETUP = 5;
    static final byte MODE_HI_SCORES = 6;
    static final byte MODE_SCROLL_INTRO = 7;
    static final byte MODE_TABLE = 9;
    static final byte MODE_BOARD = 10;
    static final byte MODE_MUMMY = 11;
    static final byte MODE_FOOTBALL = 12;
    static final byte MODE_BOSS = 13;
    static final byte MODE_WEB_SPLASH = 50;

    /**
     * Raw key codes compared directly with keyCode in keyPressed and keyReleased; no game-action
     * mapping is done anywhere in this class.
     */
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_SOFT_LEFT = -6;
    public static final int KEY_SELECT = -5;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_BACK = -7;
    public static final int KEY_UP = -1;

    /**
     * Menu and text screens. They draw across the whole canvas through drawBackdrop rather than
     * inside the translated 128-px play area.
     */
    static final byte MODE_ABOUT = 25;
    static final byte MODE_PAUSE = 26;
    static final byte MODE_GAME_OVER = 27;
    static final byte MODE_HELP = 28;
    static final byte MODE_SCORING = 29;
    static final byte MODE_CONTROLS = 30;
    static final byte MODE_NAME_ENTRY = 31;
    static final byte MODE_WEBSITE = 32;

    /**
     * mode, one of the MODE_ values above, selects what paint and keyPressed do. scene says which
     * images the next loading pass loads.
     */
    byte scene;
    /**
     * The title splash hands on to the logo splash and then the web splash, either after a timer
     * or on any key, and that last splash leads into MODE_LOADING.
     */
    byte mode = MODE_TITLE_SPLASH;
    /**
     * Shared step direction of +1 or -1. drawMan uses it to walk the man back and forth across
     * manX, and drawBumpers uses it to move the football robot. setupScene and resetFootball set
     * it back to 1.
     */
    byte dir;
    byte manFrame;
    /**
     * Created only when the first loading pass ends with scene MODE_MAIN_MENU, so it is null
     * during the splashes and the first loading screen. Every play mode, drawScoreLives and the
     * menu start path dereference it.
     */
    Ball ball;
    /**
     * Football robot position, stored as bytes. The x values used stay between 35 and 71 and y is
     * 18, so both fit in a byte.
     */
    byte robotX;
    byte robotY;
    /**
     * Mummy-scene counter. Each saved ball moves the hand 9 px left and adds one more door sprite,
     * and reaching 6 ends the scene.
     */
    byte ballsSaved;
    /**
     * The play mode to return to from pause. While loading back to the table, it also records
     * which bonus scene just ended, and that choice picks the result screen, whether images are
     * released and where the ball restarts. It starts at -1, which matches no mode.
     */
    byte returnScreen;
    /**
     * Chooses which of three small markers drawPlayerSprite fills while cameraY is 0. A value of
     * 0, or any value outside 1 to 3, draws no marker.
     */
    byte spawnSlot;

    /**
     * Count with a meaning per scene. The football result screen shows it. In the mummy scene a
     * nonzero value drives the rising 200 popup, and paint sets it to 10 when time runs out with
     * none pending.
     */
    int goals;
    /**
     * Four bumper slots reused by every bonus scene. bumperDirs is +1 or -1 in football and mummy
     * but a compass code from 1 to 4 in the board. bumperStates is a movement, hit or animation
     * phase whose values differ per scene. bumperX and bumperY are bytes, so positions must stay
     * below 128. bumperFlash is a per-slot countdown. Each reset method sets all four slots.
     */
    byte[] bumperDirs;
    byte[] bumperStates;
    byte[] bumperX;
    byte[] bumperY;
    byte[] bumperFlash;
    int cameraTargetY;
    /**
     * Vertical scroll added to every y that the scenes draw. At 0 the top of a tall scene shows;
     * -96 on the table, or -64 in the bonus scenes, shows the bottom where the flippers are.
     */
    int cameraY;
    /**
     * How far cameraY moves on each paint of MODE_SCROLL_INTRO. drawPlayfield flips its sign at
     * the top and again at the target.
     */
    int scrollStep;
    /**
     * Clock in seconds, shown by drawTimer. Play modes take one off every fifth paint, which is
     * about a second at the 200 ms repaint interval.
     */
    int timeLeft;
    /**
     * Number of paints spent in the mummy scene, used to pace ballsSaved.
     */
    int ticks;

    Image imgLookLeft;
    Image imgLookRight;
    Image imgLeftArc;
    Image imgMidArc;
    Image imgHand;
    Image imgDoor;
    Image imgBorder;
    Image imgBorderTop;
    Image imgBorderSide;
    Image imgDi;
    Image imgDiamond;
    Image imgTitleLogo;
    Image imgArrowSelect;
    Image imgLogo;
    Image imgCursor;
    Image imgBall;
    /**
     * Five bumper or enemy frames whose contents depend on the loader that ran last. releaseImages
     * nulls every slot.
     */
    Image[] imgBats;

    /**
     * Progress of the current loading pass. 0 means idle or just started, and each loader call
     * adds one. paint finishes the pass on the paint where it reads 4, then sets it back to 0.
     */
    int loadStep;
    /**
     * Left and right flippers. Play modes pass every key press and release to both, and each
     * scene's reset places them with setPosition.
     */
    Flipper leftPaddle;
    Flipper rightPaddle;
    Image[] imgPaddles;

    Image imgDb;
    Image imgReels[];
    Image imgManWalk;
    Image imgRobot;
    Image imgLeftArrow;
    Image imgDownArrow;
    Image imgMummy;
    Image imgMummyBg;
    Image imgTile;
    Image imgNum100;
    Image imgNum200;
    Image imgPpp;
    Image[] imgMan;
    /**
     * Three reel symbols, each an index from 0 to 2 into imgReels. checkReels compares them.
     */
    byte[] reels;
    /**
     * Set by resetGame. checkReels can report a win only while this is true.
     */
    boolean reelsActive;

    /**
     * Number of the four energy slots that drawGameScene recolours red. resetGame sets it to 0,
     * and so does setupScene after the board or boss scene.
     */
    byte energy;
    boolean showMan;
    boolean showPipe;
    /**
     * Index of the last lit entry in lights, or -1 for none. drawLights draws lights 0 through
     * lightCount and draws nothing when the value is out of range.
     */
    byte lightCount;
    /**
     * True unless checkReels found three different reel values. While it is true, drawGameScene
     * draws the imgDb pair at the lower sides of the table.
     */
    boolean reelsLost;
    /**
     * Paint counter for drawArrows. Divided by 4 it picks the highlighted arrow, and it wraps back
     * to 0 at 12.
     */
    byte arrowFrame;
    /**
     * Two-phase sprite counter, stepped every third paint by drawPlayerSprite.
     */
    byte blinkPhase;
    /**
     * Page index. On the hi-score screen it is 0 or 1, with five entries per page; on the scoring
     * screen each page holds six lines. Entering those screens resets it.
     */
    byte subIndex;

    /**
     * Cursor shared by the main, setup, pause and game-over menus. Each key handler wraps it
     * against its own list's length, and some transitions set it to 0 or 2 so the next menu opens
     * on a chosen item.
     */
    int menuIndex;
    Font font;
    /**
     * Row spacing for menus and text pages: the font height plus 4 px.
     */
    int lineHeight;
    /**
     * When false, playSound returns without stopping or starting any clip. The sound screen
     * toggles it.
     */
    boolean soundOn;
    /**
     * Set when a play mode pauses. The sound and setup screens use it to return to the pause menu
     * instead of the main menu. Choosing the main menu from pause, or leaving game over for the
     * main menu, clears it.
     */
    boolean pausedFromGame;

    /**
     * Selected cell of the name-entry grid, which has 6 columns and 5 rows and so holds 30 cells,
     * numbered 0 to 29. indexToChar turns the cell into a character.
     */
    int keyboardCursor;
    /**
     * Name buffer. Only the first three slots are filled and the fourth stays 0. drawNameEntry
     * shows three slots, and insertScore builds the name from the first three.
     */
    char[] nameChars;
    /**
     * Number of characters typed so far, from 0 to 3.
     */
    int nameLength;
    int score;

    /**
     * Incremented at the start of every paint. All animation pacing (every 2nd, 3rd, 4th, 5th, 8th
     * or 20th paint) is frame modulo a constant, so the pace depends on how often paint runs.
     */
    int frame;

    HighScores highScores;
    Random random;
    Thread thread;

    /**
     * On the splash screens this holds a System.currentTimeMillis stamp, with 0 meaning not
     * started yet. drawLights reuses it as a frame countdown.
     */
    long timerStart;

    /**
     * Sets defaults, then builds the font before lineHeight and the flippers, reads saved scores
     * and splash images, loads the sounds and computes the centring offsets. The repaint thread is
     * started last, after every field that paint and run use has been set.
     */
    public PinballCanvas(StarPinballMIDlet midlet)
    {
        subIndex = 0;
        pausedFromGame = false;

        // loadSounds fills every slot from the matching soundFiles entry, so soundFiles needs at
        // least seven entries.
        sounds = new Sound[7];
        random = new Random();
        score = 0;
        // -1 matches no play mode, so the first loading pass skips releaseImages.
        returnScreen = -1;
        menuIndex = 0;
        soundOn = true;

        keyboardCursor = 0;
        nameChars = new char[4];
        nameLength = 0;

        timerStart = 0;
        screenWidth = getWidth();
        screenHeight = getHeight();

        cameraTargetY = 224;
        cameraY = -96;
        scrollStep = 16;
        frame = 0;
        loadStep = 0;

        imgMan = new Image[2];
        imgPaddles = new Image[2];
        imgReels = new Image[3];
        imgBats = new Image[5];

        timeLeft = 0;
        bumperDirs = new byte[4];
        bumperX = new byte[4];
        bumperY = new byte[4];
        bumperStates = new byte[4];
        bumperFlash = new byte[4];

        arrowFrame = 0;
        blinkPhase = 0;
        showMan = true;
        showPipe = true;
        reelsLost = true;
        reels = new byte[3];
        this.midlet = midlet;

        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineHeight = font.getHeight() + 4;
        // The flippers receive imgPaddles while both its slots are still null. The loaders fill
        // the slots later, and each scene's reset passes the array again through setPosition.
        leftPaddle = new Flipper(this, 34, 193, imgPaddles, Flipper.LEFT_SIDE);
        rightPaddle = new Flipper(this, 82, 193, imgPaddles, Flipper.RIGHT_SIDE);
        // Makes the first MODE_LOADING pass run loadGameImages, then create the ball and open the
        // main menu.
        scene = MODE_MAIN_MENU;
        highScores = new HighScores();
        // Fills scoreValues and nameList from storage before any screen shows them.
        loadScores();
        loadLogos();
        loadSounds();

        // The margins are negative when the screen is smaller than 128 px, which pushes the play
        // area past the top-left edge.
        offsetX = (screenWidth - 128) / 2;
        offsetY = (screenHeight - 128) / 2;
        // Started last, so repaint requests begin only after construction has finished.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Marks the reels as won only when they are active and all three values differ. With values 0
     * to 2, that means some order of 0, 1 and 2. Example: 2, 0, 1 clears reelsLost, while 1, 1, 2
     * leaves it true.
     */
    public void checkReels()
    {
        reelsLost = true;
        if (reelsActive && reels[0] != reels[1] && reels[0] != reels[2] && reels[1] != reels[2])
        {
            reelsLost = false;
        }
    }

    /**
     * Draws a diagonal chain of up to three arrows that steps 6 px up and left from (37, 93). The
     * one at index arrowFrame/4 is drawn as the down arrow, so the highlight moves along the chain
     * every four paints. Example: arrowFrame 9 gives i = 2, so arrows 0 and 1 are left arrows and
     * arrow 2, at (25, 81 + cameraY), is the down arrow.
     */
    private void drawArrows(Graphics g)
    {
        int i = arrowFrame / 4;
        // arrowFrame reaches 12 after three highlights. Resetting it here restarts the cycle at
        // arrow 0.
        if (i >= 3)
        {
            i = 0;
            arrowFrame = 0;
        }
        int j = 3;
        // At the bottom of the table only one arrow is drawn, and it shows as the down arrow only
        // while i is 0.
        if (cameraY == -96) j = 1;
        for (int k = 0; k < j; k++)
        {
            if (k != i) {
                g.drawImage(imgLeftArrow, 37 - 6 * k, 93 - 6 * k + cameraY , 4 | 16);
            }else {
                g.drawImage(imgDownArrow, 37 - i * 6, 93 - 6 * i + cameraY, 16 | 4);
            }
        }

        arrowFrame++;
    }

    /**
     * Draws lights 0 through lightCount from the lights table. Each light clips to its own small
     * window and shifts imgPpp so that a different region of that single image shows through. Only
     * indices 0 to 3 have a window. After drawing, it runs the timerStart countdown that turns the
     * lights off.
     */
    private void drawLights(Graphics g)
    {
        // -1 means no light is lit, and any index past the end of the table would overrun it, so
        // both return early.
        if (lightCount < 0 || lightCount > lights.length - 1) return;
        for (int i = 0; i <= lightCount; i++)
        {
            if (i == 0)
            {
                g.setClip(lights[i].x, lights[i].y + cameraY , 7, 8);
                g.drawImage(imgPpp, lights[i].x, lights[i].y + cameraY, 4 | 16);
            }else if (i == 1)
            {
                g.setClip(lights[i].x, lights[i].y + cameraY, 6, 8);
                g.drawImage(imgPpp, lights[i].x - 7, lights[i].y + cameraY, 4 | 16);
            }else if (i == 2)
            {
                g.setClip(lights[i].x, lights[i].y + cameraY, 10, 6);
                g.drawImage(imgPpp, lights[i].x - 13, lights[i].y + cameraY - 2, 4 | 16);
            }else if (i == 3)
            {
                g.setClip(lights[i].x, lights[i].y + cameraY, 4, 8);
                g.drawImage(imgPpp, lights[i].x - 23, lights[i].y + cameraY, 4 | 16);
            }
            // Restores the play-area clip after each window so that later drawing is not cut off.
            g.setClip(0, 0, 128, 128);
        }

        // Here timerStart works as a frame countdown, not a timestamp. Once every light is lit it
        // drops by one per draw, and at 0 it clears the lights and sets the multiplier back to 1.
        // If it is already 0 when the last light comes on, the lights stay lit.
        if (lightCount >= lights.length - 1 && timerStart > 0)
        {
            timerStart--;
            if (timerStart == 0)
            {
                lightCount = -1;
                ball.multiplier = 1;
            }
        }
    }

    /**
     * Draws two-tone text by drawing the string twice. The first pass is clipped to the upper half
     * of the font height in the lighter colour; the second is clipped to the rest in the darker
     * colour. Only the TOP|HCENTER and TOP|LEFT anchors are handled, and any other anchor draws
     * nothing. Example: with a 13-px font, half is 6, so rows 0 to 5 get the first colour and rows
     * 6 to 12 the second.
     */
    private void drawShadowText(Graphics g, String s, int x, int y, int anchor)
    {
        int height = font.getHeight();
        int half = height / 2;
        int width = font.stringWidth(s);
        if (anchor == (Graphics.TOP | Graphics.HCENTER))
        {
            g.setColor(255, 180, 21);
            g.setClip(x - (width / 2), y, width, half);
            g.drawString(s, x, y, anchor);
            g.setColor(217, 128, 0);
            g.setClip(x - (width / 2), y + half, width, height - half);
            g.drawString(s, x, y, anchor);
        } else if(anchor == (Graphics.TOP | Graphics.LEFT)){
            g.setColor(255, 180, 21);
            g.setClip(x, y, width, half);
            g.drawString(s, x, y, anchor);
            g.setColor(217, 128, 0);
            g.setClip(x, y + half, width, height - half);
            g.drawString(s, x, y , anchor);
        }
        // Resets the clip to the whole canvas rather than the 128-px play area. That fits the
        // full-screen menus it is used on.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the name-entry screen. It shows the 30 characters from indexToChar in six columns and
     * five rows, the three name slots along the bottom with an underline for each empty slot, and
     * a Cancel label. A red underline marks the cursor cell, and the selected character blinks.
     * Each cell is twice the width of "W" and twice the font height.
     */
    private void drawNameEntry(Graphics g)
    {
        drawBackdrop(g, null, -1, -1, 0);
        int x = font.stringWidth("W") * 2;
        // Left edge of the grid, centred on a span of five cell widths; the top edge is worked out
        // the same way from five rows.
        int xs = (screenWidth - x * 5) / 2;
        int y = font.getHeight() * 2;
        int ys = (screenHeight - y * 5) / 2;
        g.setColor(0xffffff);
        g.setFont(font);
        for (int i = 0; i < 30; i++)
        {
            // Cell i sits at column i % 6 and row i / 6. Example: i = 13 is column 1, row 2, and
            // shows 'N'.
            g.drawChar(indexToChar(i), xs + (i % 6) * x, ys + (i / 6) * y, 16 | 4);
        }
        int s = font.stringWidth("Name: ");
        g.drawString("Name: ", 8, screenHeight - lineHeight, 4 | 16);
        // Only the first three of the four nameChars slots are shown.
        for (int i = 0; i < nameChars.length - 1; i++)
        {
            if (nameChars[i] == 0)
            {
                // An empty slot (char 0) shows an 8-px underline at the bottom edge instead of a
                // character.
                g.fillRect( 8 + s + (x / 2 + 2) * i, screenHeight - 4, 8, 1);
            }else{
                g.drawChar(nameChars[i], 8 + s + (x / 2 + 2) * i, screenHeight - lineHeight, 4 | 16);
            }
        }
        g.drawString("Cancel", screenWidth - font.stringWidth("Cancel") - 8, screenHeight - lineHeight, 4 | 16);
        g.setColor(0xff0000);
        g.fillRect(xs + (keyboardCursor % 6) * x, ys + (keyboardCursor / 6) * y + font.getHeight() + 2, 8, 1);
        // Redraws the selected character in red on four of every six paints, so it blinks against
        // the white grid drawn above.
        if (frame % 6 < 4)
        {
            g.drawChar(indexToChar(keyboardCursor), xs + (keyboardCursor % 6) * x, ys + (keyboardCursor / 6) * y, 16 | 4);
        }
    }

    /**
     * Moves and draws the four football bumpers and the robot. Every fourth paint, a bumper in
     * state 0 takes a 6-px step and turns at its row's ends. A bumper in state 1 counts
     * bumperFlash up to 10 and then returns to state 0, so state 1 lasts 40 paints. Direction +1
     * draws the frame as loaded; -1 draws it mirrored.
     */
    private void drawBumpers(Graphics g)
    {
        if (frame % 4 == 0)
        {
            for (int i = 0; i < 4; i++)
            {
                if (bumperStates[i] == 0)
                {
                    // Bumpers step 6 px every fourth frame. Rows 0 and 2 bounce between 20 and 62
                    // (7 steps), and rows 1 and 3 between 52 and 94. The ends are matched with ==,
                    // so start positions must lie on that 6-px grid, as resetFootball's 20 and 94 do.
                    bumperX[i] += bumperDirs[i] * 6;
                    if (i == 0 || i == 2)
                    {
                        if (bumperX[i] == 62) bumperDirs[i] = -1;
                        else
                            if (bumperX[i] == 20) bumperDirs[i] = 1;
                    }else
                    if ((i == 1) || (i == 3))
                    {
                        if (bumperX[i] == 52) bumperDirs[i] = 1;
                        else
                            if (bumperX[i] == 94) bumperDirs[i] = -1;
                    }
                } else
                if (bumperStates[i] == 1)
                {
                    bumperFlash[i]++;
                    if (bumperFlash[i] >= 10)
                    {
                        bumperFlash[i] = 0;
                        bumperStates[i] = 0;
                    }
                }
            }
        }

        if (frame % 8 == 0)
        {
            // This sprite moves 6 px every eighth frame. From resetFootball's 53 it goes 59, 65, 71,
            // then turns back at 35. The >= and <= tests allow any start value.
            robotX += 6 * dir;
            if (robotX >= 71) dir = -1;
            else
                if (robotX <= 35) dir = 1;
        }

        for (int i = 0; i < 4; i++)
        {
            if (bumperStates[i] == 0)
            {
                if (bumperDirs[i] == 1)
                {
                    g.drawImage(imgBats[0], bumperX[i], bumperY[i] + cameraY , 16 | 4);
                } else if(bumperDirs[i] == -1)
                {
                    // drawMirrored ignores the anchor and treats x as the left edge, so 16|8 has
                    // no effect here and the mirrored frame's left edge lands at bumperX + 14.
                    drawMirrored(imgBats[0], g, bumperX[i] + 14, bumperY[i] + cameraY , 16 | 8);
                }
            } else
            if (bumperStates[i] == 1)
            {
                if (bumperDirs[i] == 1)
                {
                    g.drawImage(imgBats[1], bumperX[i], bumperY[i] - 1 + cameraY, 16 | 4);
                } else if(bumperDirs[i] == -1)
                {
                    drawMirrored(imgBats[1], g, bumperX[i] + 15, bumperY[i] - 1 + cameraY, 16 | 8);
                }
            }
        }

        // The robot is drawn only while the camera is at the top of the field.
        if (cameraY == 0) g.drawImage(imgManWalk, robotX , robotY + cameraY, 4 | 16);
    }

    /**
     * Draws imgManWalk at manX[manFrame], 47 px below cameraY. resetGame starts manFrame at a
     * random index from 1 to 5, and setupScene sets it to 5 after football. On a paint with an odd
     * frame no clamp runs before the lookup, so manX needs at least six entries.
     */
    private void drawMan(Graphics g)
    {
        if (frame % 2 == 0)
        {
            // manFrame ping-pongs through the indices of manX, one step every second frame,
            // clamped to 0..length-1.
            this.manFrame += dir;
            if (manFrame >= manX.length)
            {
                manFrame = (byte)(manX.length - 1);
                dir = -1;
            }
            if (manFrame <= 0)
            {
                manFrame = 0;
                dir = 1;
            }
        }
        g.drawImage(imgManWalk, manX[manFrame], cameraY + 47, 16 | 4);
    }

    /**
     * Draws the football bonus field. First come eight pairs of 8-px grass stripes fixed to the
     * play area. Then come the pitch lines, arcs and side walls, all scrolled by cameraY, followed
     * by either the flippers or the top decorations, and finally the bumpers, ball and timer. The
     * do-while takes the stripe branch for i = 0 to 7 and returns on the ninth pass, so it works
     * as an eight-step loop followed by the field.
     */
    private void drawFieldScene(Graphics g)
    {
        int i = 0;
        do
        {
            if (i < 8)
            {
                g.setColor(7925816);
                g.fillRect(0, i * 16, 128, 8);
                g.setColor(5298224);
                g.fillRect(0, i * 16 + 8, 128, 8);
                i++;
            }else
            {
                g.setColor(16777215);
                g.fillRect(10, 29 + cameraY, 2, 137);
                g.fillRect(116, 29 + cameraY, 2, 137);
                g.fillRect(10, 29 + cameraY, 106, 2);
                g.drawRect(20, 30 + cameraY, 85, 32);
                g.fillRect(41, 31 + cameraY, 2, 18);
                g.fillRect(41, 47 + cameraY, 41, 2);
                g.fillRect(80, 31 + cameraY, 2, 18);
                g.fillRect(40, 181 + cameraY, 48, 2);
                g.drawImage(imgLeftArc, 10, 31 + cameraY, 16 | 4);
                g.drawImage(imgMidArc, 42, 63 + cameraY, 16 | 4);
                // Mirrored copies take their left edge from x, since drawMirrored ignores the
                // anchor. This places the matching right-hand arc at 110 and the second middle arc
                // at 62.
                drawMirrored(imgLeftArc, g, 110, 31 + cameraY, 16 | 8);
                drawMirrored(imgMidArc, g, 62, 63 + cameraY, 16 | 8);
                g.setColor(3368499);
                g.fillRect(0, cameraY, 6, 161);
                g.fillRect(122, cameraY, 6, 161);
                g.fillRect(6, cameraY, 45, 10);
                g.fillRect(82, cameraY, 44, 10);
                g.setColor(14079958);
                g.fillRect(3, 14 + cameraY, 1, 161);
                g.fillRect(124, 14 + cameraY, 1, 161);
                g.drawLine(17, cameraY, 3, 15 + cameraY);
                // At -64 the camera shows the lower field, so the flippers and the imgDi pieces
                // are drawn. Any other camera position shows the top with imgLookLeft,
                // imgLookRight and imgDoor.
                if (cameraY == -64)
                {
                    g.drawImage(imgDi, 0, 161 + cameraY, 4 | 16);
                    drawMirrored(imgDi, g, 88, 161 + cameraY, 16 | 8);
                    leftPaddle.paint(g);
                    rightPaddle.paint(g);
                } else
                {
                    g.drawImage(imgLookLeft, 6, cameraY, 4 | 16);
                    g.drawImage(imgLookRight, 82, cameraY, 4 | 16);
                    g.drawImage(imgDoor, 37, 6 + cameraY, 16 | 4);
                }
                drawBumpers(g);
                ball.paint(g);
                drawTimer(g);
                // While ball.pause counts down, a 100 label rises 2 px per step at the ball's x.
                // Pause 20 puts it at y 36 and pause 10 at y 16, both plus cameraY.
                if (ball.pause > 0) 
                {
                    g.drawImage(imgNum100, ball.posX, 36 - (20 - ball.pause) * 2 + cameraY, 20);
                }
                return;
            }
        } while (true);
    }

    /**
     * Draws the main table. At the bottom view, or during the scroll intro, it draws the lower
     * parts: ball gauge, three reels, the imgDb pair while reelsLost, the lights and both
     * flippers. At any other view it draws the walking man and, if showMan, the mummy. Some parts
     * are drawn in every view: a blinking segment, four energy slots, the pipe, arrows, and score
     * and lives. The ball is drawn last so it stays on top.
     */
    private void drawGameScene(Graphics g)
    {
        g.drawImage(imgBackground, 0, cameraY, 4 | 16);
        drawPlayerSprite(g);
        if (cameraY == -96 || mode == MODE_SCROLL_INTRO)
        {
            drawBallBar(g);
            for (int j = 0; j < reels.length; j++)
            {
                // Each reel value indexes imgReels, so values must stay within 0..2.
                g.drawImage(imgReels[reels[j]], 33 + j * 20, 127 + cameraY, 16 | 4);
            }
            if (reelsLost)
            {
                g.drawImage(imgDb, 9, 198 + cameraY, 4 | 16);
                // The mirrored imgDb has its left edge at x 92, opposite the unmirrored copy at x
                // 9.
                drawMirrored(imgDb, g, 92, 198 + cameraY, 16 | 8);
            }
            drawLights(g);
            leftPaddle.paint(g);
            rightPaddle.paint(g);
        } else
        {
            drawMan(g);
            if (showMan) g.drawImage(imgMummy, 110, 16 + cameraY, 16 | 4);
        }
        // On even paints a window of imgPpp shows at (8, 117), so it blinks at half the paint
        // rate.
        if (frame % 2 == 0)
        {
            g.setClip(8, 117 + cameraY, 8, 8);
            g.drawImage(imgPpp, -19, 117 + cameraY, 16 | 4);
            g.setClip(0, 0, 128, 128);
        }
        // Four slots stacked 6 px apart from y 111. The red pass below recolours two rects in each
        // of the first energy slots; for example energy 2 turns slots 0 and 1 red.
        for (int i = 0; i < 4; i++)
        {
            g.setColor(4149649);
            g.fillRect(20, 111 + i * 6 + cameraY, 2, 6);
            g.setColor(21760);
            g.fillRect(22, 113 + i * 6 + cameraY, 3, 3);
            g.setColor(13430268);
            g.fillRect(20, 112 + i * 6 + cameraY, 1, 4);
            g.fillRect(23, 114 + i * 6 + cameraY, 1, 1);
        }

        g.setColor(16711680);
        for (int i = 0; i < energy; i++)
        {
            g.fillRect(20, 112 + i * 6 + cameraY, 1, 4);
            g.fillRect(23, 114 + i * 6 + cameraY, 1, 1);
        }
        // The pipe piece is a 15-by-4 window into imgPpp, shown while showPipe is true.
        if (showPipe)
        {
            g.setClip(4, 107 + cameraY, 15, 4);
            g.drawImage(imgPpp, -34, 107 + cameraY, 16 | 4);
            g.setClip(0, 0, 128, 128);
        }
        drawArrows(g);
        drawScoreLives(g);
        ball.paint(g);
    }

    /**
     * Draws the boss fight and drives its state. While bumperFlash[0] counts down an entry flash,
     * the boss blinks, and at 0 the camera settles at -64. After that bumperStates[0] works as a
     * hit count. Below 20 the boss jumps to a random spawn point every 20 paints and sometimes
     * swaps its hand sprite for 25 paints. From 20 to 31 it plays a defeat sequence that steps on
     * even paints. A bar at the top shrinks 2 px per hit.
     */
    private void drawBossScene(Graphics g)
    {
        // Same 16-px tile grid as the board scene: 6 columns by 11 rows, starting at (16, 16).
        for (int i = 0; i < 11; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                g.setColor(0);
                g.fillRect(j * 16 + 16, i * 16 + 16 + cameraY, 16, 16);
                g.setColor(1716822);
                g.fillRect(j * 16 + 16 + 1, i * 16 + 16 + cameraY + 1, 15, 15);
                g.setColor(73287);
                g.fillRect(j * 16 + 16 + 2, i * 16 + 16 + cameraY + 2, 14, 14);
                g.setColor(0);
                g.fillRect(j * 16 + 16 + 12, i * 16 + 16 + cameraY + 4, 3, 1);
                g.fillRect(j * 16 + 16 + 13, i * 16 + 16 + cameraY + 3, 1, 3);
            }
        }

        g.drawImage(imgBorder, 0, cameraY, 4 | 16);
        g.drawImage(imgDi, 16, 157 + cameraY, 4 | 16);
        drawMirrored(imgDi, g, 92, 157 + cameraY, 16 | 8);
        leftPaddle.paint(g);
        rightPaddle.paint(g);
        g.drawImage(imgBorderTop, 112, cameraY, 20);
        g.drawImage(imgBorderTop, 112, cameraY + 112, 20);
        g.drawImage(imgBorderSide, 0, 16 + cameraY, 20);
        g.drawImage(imgBorderSide, 0, 128 + cameraY, 20);
        ball.paint(g);
        if (bumperFlash[0] > 0)
        {
            bumperFlash[0]--;
            // During the entry flash, counts where bumperFlash % 5 is 3 or 4 draw the boss 3 px to
            // the right; the other counts draw it in place.
            if (bumperFlash[0] % 5 > 2)
            {
                g.drawImage(imgDiamond, bumperX[0] + 3, bumperY[0] + cameraY, 20);
                g.drawImage(imgHand, bumperX[0] + 26 + 3, bumperY[0] + 11 + cameraY, 4 | 16);
                if (frame % 4 > 1)
                {
                    g.drawImage(imgMidArc, bumperX[0] + 7 + 3, bumperY[0] + 41 + cameraY, 4 | 16);
                    drawMirrored(imgMidArc, g, bumperX[0] + 26 + 3, bumperY[0] + 41 + cameraY, 16 | 4);
                } else
                {
                    g.drawImage(imgDoor, bumperX[0] + 7 + 3, bumperY[0] + 41 + cameraY, 4 | 16);
                    drawMirrored(imgDoor, g, bumperX[0] + 26 + 3, bumperY[0] + 41 + cameraY, 16 | 4);
                }
            }else{
                g.drawImage(imgDiamond, bumperX[0] + 3, bumperY[0] + cameraY, 20);
                g.drawImage(imgBats[4], bumperX[0] + 26, bumperY[0] + 11 + cameraY, 4 | 16);
                if (frame % 4 > 1)
                {
                    g.drawImage(imgMidArc, bumperX[0] + 7, bumperY[0] + 41 + cameraY, 4 | 16);
                    drawMirrored(imgMidArc, g, bumperX[0] + 26, bumperY[0] + 41 + cameraY, 16 | 4);
                }else{
                    g.drawImage(imgDoor, bumperX[0] + 7, bumperY[0] + 41 + cameraY, 4 | 16);
                    drawMirrored(imgDoor, g, bumperX[0] + 26, bumperY[0] + 41 + cameraY, 16 | 4);
                }
            }
            // Ends the entry flash. paint set cameraY to -52 at the boss start, and the camera now
            // stays at -64.
            if (bumperFlash[0] == 0) cameraY = -64;
        }else
        {
            if (bumperStates[0] < 20)
            {
                // A random value mod 80 of 0 or 1 starts a 25-paint hand swap, about one paint in
                // 40, and only when no swap is running.
                if (Math.abs(random.nextInt()) % 80 <= 1 && bumperFlash[1] == 0)
                    bumperFlash[1] = 25;
                if (frame % 20 == 0)
                {
                    // The remainder is taken before abs, so k ranges from 0 to 8 and spawnPoints
                    // needs nine entries.
                    int k = Math.abs(random.nextInt() % 9);
                    bumperX[0] = (byte)spawnPoints[k].x;
                    bumperY[0] = (byte)spawnPoints[k].y;
                }
                g.drawImage(imgDiamond, bumperX[0], bumperY[0] + cameraY, 4 | 16);
                if (bumperFlash[1] > 0)
                {
                    bumperFlash[1]--;
                    if (bumperFlash[1] % 4 > 1)
                    {
                        g.drawImage(imgHand, bumperX[0] + 13, bumperY[0] + 11 + cameraY, 4 | 16);
                    } else
                    {
                        g.drawImage(imgBats[4], bumperX[0] + 13, bumperY[0] + 11 + cameraY, 4 | 16);
                    }
                } else
                {
                    g.drawImage(imgHand, bumperX[0] + 26, bumperY[0] + 11 + cameraY, 4 | 16);
                }
                
                if (frame % 4 > 1)
                {
                    g.drawImage(imgMidArc, bumperX[0] + 7, bumperY[0] + 41 + cameraY, 4 | 16);
                    drawMirrored(imgMidArc, g, bumperX[0] + 26, bumperY[0] + 41 + cameraY, 16 | 4);
                } else
                {
                    g.drawImage(imgDoor, bumperX[0] + 7, bumperY[0] + 41 + cameraY, 4 | 16);
                    drawMirrored(imgDoor, g, bumperX[0] + 26, bumperY[0] + 41 + cameraY, 16 | 4);
                }
            } else
            if (bumperStates[0] >= 20 && bumperStates[0] <= 31)
            {
                // The state advances only on even paints, so each value is shown for two paints.
                // Case 21 therefore adds 100 on both paints, 200 in total.
                if (frame % 2 == 0) bumperStates[0]++;
                g.drawImage(imgDiamond, bumperX[0] + 3, bumperY[0] + cameraY, 20);
                if (bumperStates[0] >= 21 && bumperStates[0] <= 23)
                {
                    switch (bumperStates[0])
                    {
                    case 21: 
                    g.drawImage(imgLookLeft, bumperX[0] + 34, bumperY[0] + 27 + cameraY, 2 | 1);
                    score += 100;
                    break;

                    case 22: 
                    g.drawImage(imgLookRight, bumperX[0] + 34, bumperY[0] + 27 + cameraY, 2 | 1);
                    break;

                    case 23: 
                    g.drawImage(imgLeftArc, bumperX[0] + 34, bumperY[0] + 27 + cameraY, 2 | 1);
                    break;
                    }
                } else
                if (bumperStates[0] >= 24 && bumperStates[0] <= 26)
                {
                    switch (bumperStates[0])
                    {
                    case 24:
                        playSound(4);
                        g.drawImage(imgLookLeft, bumperX[0] + 12, bumperY[0] + 11 + cameraY, 2 | 1);
                        break;
                    case 25:
                        g.drawImage(imgLookRight, bumperX[0] + 12, bumperY[0] + 11 + cameraY, 2 | 1);
                        break;
                    case 26:
                        g.drawImage(imgLeftArc, bumperX[0] + 12, bumperY[0] + 11 + cameraY, 2 | 1);
                        break;
                    }
                } else
                if (bumperStates[0] >= 27 && bumperStates[0] <= 29)
                {
                    switch (bumperStates[0])
                    {
                    case 27: 
                    g.drawImage(imgLookLeft, bumperX[0] + 18, bumperY[0] + 36 + cameraY, 2 | 1);
                    g.drawImage(imgNum200, bumperX[0] + 18, bumperY[0] + 36 + cameraY, 20);
                    break;

                    case 28: 
                    g.drawImage(imgLookRight, bumperX[0] + 18, bumperY[0] + 36 + cameraY, 2 | 1);
                    g.drawImage(imgNum200, bumperX[0] + 18, bumperY[0] + 36 + cameraY, 20);
                    break;

                    case 29: 
                    g.drawImage(imgLeftArc, bumperX[0] + 18, bumperY[0] + 36 + cameraY, 2 | 1);
                    g.drawImage(imgNum200, bumperX[0] + 18, bumperY[0] + 30 + cameraY, 20);
                    break;
                    }
                } else
                {
                    // Covers states 30 to 32. State 32 is reached when 31 is incremented on an
                    // even paint, and the next MODE_BOSS paint sees 32 and leaves for the table.
                    switch (bumperStates[0])
                    {
                    case 30: 
                    playSound(4);
                    g.drawImage(imgLookLeft, bumperX[0] + 34, bumperY[0] + 6 + cameraY, 2 | 1);
                    g.drawImage(imgNum200, bumperX[0] + 18, bumperY[0] + 30 + cameraY, 20);
                    break;

                    case 31: 
                    g.drawImage(imgLookRight, bumperX[0] + 34, bumperY[0] + 6 + cameraY, 2 | 1);
                    g.drawImage(imgNum200, bumperX[0] + 18, bumperY[0] + 24 + cameraY, 20);
                    break;

                    case 32: 
                    g.drawImage(imgLeftArc, bumperX[0] + 34, bumperY[0] + 6 + cameraY, 2 | 1);
                    g.drawImage(imgNum200, bumperX[0] + 18, bumperY[0] + 24 + cameraY, 20);
                    break;
                    }
                }
            }
        }
        // Bar width is (20 - state) * 2: the full 40 px at 0, 30 px at 5, and gone at 20. It is
        // not drawn during the defeat states and sits at fixed y 2, outside the scroll.
        if (bumperStates[0] <= 20 && bumperStates[0] >= 0)
        {
            g.setColor(0);
            g.drawRect(5, 2, (20 - bumperStates[0]) * 2, 6);
            g.setColor(0xff0000);
            g.fillRect(5, 3, (20 - bumperStates[0]) * 2, 5);
            g.setColor(0xffffff);
            g.fillRect(5, 5, (20 - bumperStates[0]) * 2, 1);
        }
        drawTimer(g);
    }

    /**
     * Draws the two-frame imgMan sprite at (100, 110 + cameraY). When the camera is at the top, it
     * also draws the spawnSlot marker and two small green bars that shift 4 px with the phase.
     */
    private void drawPlayerSprite(Graphics g)
    {
        int shift = 0;

        if (frame % 3 == 0)
        {
            blinkPhase++;
        }

        if (blinkPhase == 2)
        {
            blinkPhase = 0;
        }

        // blinkPhase steps every 3 frames and wraps at 2, so phase flips between 0 and 1. The
        // sprite shifts 3 px left in phase 1.
        int phase = blinkPhase % 2;

        if (phase == 1) shift = 3;

        if (cameraY == 0)
        {
            g.setColor(16763990);
            switch (spawnSlot)
            {
            case 0:
            default:
                break;

            case 1: 
                g.fillRect(68, 35 + cameraY, 3, 3);
                break;

            case 2: 
                g.fillRect(80, 32 + cameraY, 3, 3);
                break;

            case 3: 
                g.fillRect(92, 35 + cameraY, 3, 3);
                break;
            }
            g.setColor(65280);
            g.fillRect(56 + phase * 4, 51 + cameraY, 2, 1);
            g.fillRect(56 + phase * 4, 53 + cameraY, 2, 1);
        }

        // Phase 1 uses imgMan[1] and sits 3 px to the left, at x 97 instead of 100.
        g.drawImage(imgMan[phase], 100 - shift, 110 + cameraY, 16 | 4);
    }

    /**
     * Draws the mummy bonus scene. Layers go in this order: a 4-by-6 background of 32-px tiles,
     * the top decorations, tile walls down both sides, and the lower pieces and diamonds. Next
     * come a two-frame figure, the hand and doors that track ballsSaved, and four zigzagging
     * bumpers with their hit flashes. The flippers, the ball and, while goals is nonzero, a rising
     * 200 popup are drawn last.
     */
    private void drawMummyScene(Graphics g)
    {
        for (int i = 0; i < 6; i++)
            for (int j = 0; j < 4; j++)
            {
                g.drawImage(imgMummyBg, j * 32, i * 32 + cameraY, 16 | 4);
            }

        g.drawImage(imgLookLeft, 0, cameraY, 16 | 4);
        drawMirrored(imgLookLeft, g, 111, cameraY, 16 | 8);
        g.drawImage(imgLookRight, 17, cameraY, 4 | 16);
        drawMirrored(imgLookRight, g, 64, cameraY, 16 | 8);
        // Walls run down both sides from y 76 in 16-px tiles, and from the sixth row down they are
        // two tiles thick.
        for (int i = 0; i < 8; i++)
        {
            g.drawImage(imgTile, 0, 16 * i + 76 + cameraY, 16 | 4);
            g.drawImage(imgTile, 128, 16 * i + 76 + cameraY, 16 | 8);
            if (i > 4)
            {
                g.drawImage(imgTile, 16, 16 * i + 76 + cameraY, 16 | 4);
                g.drawImage(imgTile, 112, 16 * i + 76 + cameraY, 16 | 8);
            }
        }

        g.setColor(4329472);
        g.fillRect(16, 76 + cameraY, 1, 77);
        g.fillRect(112, 76 + cameraY, 1, 77);
        g.drawImage(imgDi, 17, 140 + cameraY, 16 | 4);
        drawMirrored(imgDi, g, 99, 140 + cameraY, 16 | 8);
        g.drawImage(imgDiamond, 13, 150 + cameraY, 4 | 16);
        g.drawImage(imgDiamond, 115, 150 + cameraY, 16 | 8);
        g.drawImage(imgLeftArc, 24, 58 + cameraY, 4 | 16);

        if (frame % 4 > 1)
        {
            g.drawImage(imgMidArc, 27, 63 + cameraY, 4 | 16);
        } else
        {
            drawMirrored(imgMidArc, g, 27, 63 + cameraY, 4 | 16);
        }
        // The hand moves 9 px left per saved ball and a door fills the gap it leaves. With
        // ballsSaved 3 the hand is at x 62 and the doors at 103, 94 and 85.
        g.drawImage(imgHand, 89 - 9 * ballsSaved, 62 + cameraY, 4 | 16);
        for (int i = 0; i < ballsSaved; i++)
        {
            g.drawImage(imgDoor, 103 - i * 9, 72 + cameraY, 4 | 16);
        }

        if (frame % 2 == 0)
        {
            for (int i = 0; i < 4; i++)
            {
                // Bumpers move 5 px every second frame. Inside 21..51 and 67..97 the parity of
                // each step's offset flips, so y alternates +4 and -4 and the bumper zigzags. Both
                // bands are 30 px wide (6 steps), so the == reversals at their ends are always hit
                // from resetMummy's start points.
                if (bumperDirs[i] == 1)
                {
                    bumperX[i] += 5;
                } else
                if (bumperDirs[i] == -1)
                {
                    bumperX[i] -= 5;
                }
                if (bumperX[i] <= 51 && bumperX[i] >= 21)
                {
                    if ((bumperX[i] - 21) % 2 == 0)
                        bumperY[i] += 4;
                    else
                        bumperY[i] -= 4;
                } else
                if (bumperX[i] >= 67 && bumperX[i] <= 97)
                {
                    if ((bumperX[i] - 67) % 2 == 0)
                        bumperY[i] += 4;
                    else
                        bumperY[i] -= 4;
                }
                if (bumperX[i] == 21 || bumperX[i] == 67) bumperDirs[i] = 1;
                if (bumperX[i] == 51 || bumperX[i] == 97) bumperDirs[i] = -1;
            }
        }

        // While a bumper's bumperFlash is above 0 it counts down once per paint, alternating
        // imgBats[3] on odd counts and imgBats[4] on even ones at their own offsets. The bumper
        // itself cycles through imgBats[0], [1] and [2] on every paint.
        for (int i = 0; i < 4; i++)
        {
            if (bumperFlash[i] > 0)
            {
                bumperFlash[i]--;
                if (bumperFlash[i] % 2 == 1)
                {
                    g.drawImage(imgBats[3], bumperX[i] - 6, bumperY[i] - 7 + cameraY, 16 | 4);
                } else
                {
                    g.drawImage(imgBats[4], bumperX[i] - 9, bumperY[i] - 10 + cameraY, 16 | 4);
                }
            }
            bumperStates[i]++;
            if (bumperStates[i] > 2) bumperStates[i] = 0;
            g.drawImage(imgBats[bumperStates[i]], bumperX[i], bumperY[i] + cameraY, 16 | 4);
        }

        leftPaddle.paint(g);
        rightPaddle.paint(g);
        ball.paint(g);
        // While goals is nonzero, a 200 label rises 4 px per count: goals 10 is at y 62 and goals
        // 4 at y 38, with no cameraY added. Below 5 the label is drawn twice, and any paint that
        // sees goals at 1 adds 400 to the score.
        if (goals > 0)
        {
            g.drawImage(imgNum200, 89 - 9 * ballsSaved, 62 - (10 - goals) * 4, 20);
            if (goals < 5) g.drawImage(imgNum200, 89 - 9 * ballsSaved, 62 - (10 - goals) * 4, 20);
            if (goals == 1) score += 400;
        }
    }
    

    /**
     * Runs the camera sweep for MODE_SCROLL_INTRO. Each paint moves cameraY by scrollStep, turns
     * around at the top (0), and when the camera is back at the scene's target hands over by
     * setting mode to scene. Example after resetBoard: -48, -32, -16, 0, -16, -32, -48, -64, which
     * is eight paints. The distance must be a multiple of the step, or the equality tests are
     * never met.
     */
    private void drawPlayfield(Graphics g)
    {
        int i = 0;
        switch (scene)
        {
        case MODE_TABLE: 
            i = -96;
            break;

        default: 
            i = -64;
            break;
        }
        if (cameraY == 0) scrollStep = -scrollStep;
        cameraY += scrollStep;
        if (cameraY == i)
        {
            // Flipping at the target leaves scrollStep at its starting sign, ready for the next
            // intro.
            scrollStep = -scrollStep;
            mode = scene;
        }
        switch (scene)
        {
        case MODE_TABLE: 
            if (cameraY == 56 && scrollStep == 8) playSound(0);
            drawGameScene(g);
            break;
        case MODE_BOARD:
            drawBoardScene(g);
            break;
        case MODE_MUMMY:
            drawMummyScene(g);
            break;
        case MODE_FOOTBALL: 
            drawFieldScene(g);
            break;
        }
    }

    /**
     * Draws the top three scores as "rank. score points" rows 20 px apart around the screen
     * centre, with a Hi-Scores heading and a confirm prompt near the bottom.
     */
    void drawHiScores(Graphics g)
    {
        int len = 3;
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xffffff);
        for (int i = 0; i < len; i++)
            g.drawString(i + 1 + ".     " + scoreValues[i] + " points", (screenWidth >> 1) - 25, (screenHeight >> 1) - 30 + (i * 20), 16 | 4);

        g.setColor(0xffffff);
        g.drawString("Hi-Scores", screenWidth >> 1, 9, 16 | 1);
        g.drawString("Please Confirm", screenWidth >> 1, screenHeight - 22, 16 | 1);
    }
    /**
     * Writes the score and ball.lives at fixed y 110 in the play area, unaffected by cameraY. One
     * StringBuffer is reused for both strings.
     */
    private void drawScoreLives(Graphics g)
    {
        StringBuffer sb = new StringBuffer();
        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        sb.append("Score ");
        sb.append(score);
        g.drawString(sb.toString(), 5, 110, 20);
        sb.delete(0, sb.length());
        sb.append("Lives ");
        sb.append(ball.lives);
        g.drawString(sb.toString(), 90, 110, 20);
        sb = null;
    }
    /**
     * Draws a bar gauge at x 113. Four bars from y 223 upward are always drawn, and one more bar
     * is added for every two points of 8 - ball.flash. Example: flash 0 gives i = 8, so j runs 0,
     * 2, 4, 6 and adds bars at 211, 208, 205 and 202; flash 8 adds none.
     */
    private void drawBallBar(Graphics g)
    {
        int i = 8 - ball.flash;
        g.setColor(6750003);
        for (int j = 0; j < 4; j++)
            g.fillRect(113, 223 - (j * 3) + cameraY, 8, 1);

        for (int j = 0; j < i; j += 2)
            g.fillRect(113, 211 - (j / 2 * 3) + cameraY, 8, 1);
    }

    /**
     * Draws the board bonus scene and steps its bumpers. A bumper in a state below 10 moves 6 px
     * per paint around its rectangle. A state from 10 to 13 plays a three-frame burst, one step
     * per paint, with a sound at 11 and 100 points at 13. A bumper in state 14 is neither moved
     * nor drawn, and paint switches to the boss once all four reach 14.
     */
    private void drawBoardScene(Graphics g)
    {
        for (int i = 0; i < 11; i++)
        {
            for (int j = 0; j < 6; j++)
            {
                g.setColor(0);
                g.fillRect(j * 16 + 16, i * 16 + 16 + cameraY, 16, 16);
                g.setColor(1716822);
                g.fillRect(j * 16 + 16 + 1, i * 16 + 16 + cameraY + 1, 15, 15);
                g.setColor(73287);
                g.fillRect(j * 16 + 16 + 2, i * 16 + 16 + cameraY + 2, 14, 14);
                g.setColor(0);
                g.fillRect(j * 16 + 16 + 12, i * 16 + 16 + cameraY + 4, 3, 1);
                g.fillRect(j * 16 + 16 + 13, i * 16 + 16 + cameraY + 3, 1, 3);
            }
        }
        g.drawImage(imgBorder, 0, cameraY, 4 | 16);
        g.drawImage(imgDi, 16, 157 + cameraY, 4 | 16);

        drawMirrored(imgDi, g, 92, 157 + cameraY, 16 | 8);
        leftPaddle.paint(g);
        rightPaddle.paint(g);
        g.drawImage(imgBorderTop, 112, cameraY, 20);
        g.drawImage(imgBorderTop, 112, cameraY + 112, 20);
        g.drawImage(imgBorderSide, 0, 16 + cameraY, 20);
        g.drawImage(imgBorderSide, 0, 128 + cameraY, 20);

        for (int i = 0; i < 4; i++)
            if (bumperStates[i] < 10)
            {
                switch (bumperDirs[i])
                {
                case 1:
                    bumperX[i] += 6;
                    break;
                case 2:
                    bumperY[i] += 6;
                    break;
                case 3:
                    bumperX[i] -= 6;
                    break;
                case 4:
                    bumperY[i] -= 6;
                    break;
                }
                // The bumpers go clockwise round a rectangle with corners (36,48), (90,48),
                // (90,120) and (36,120). Direction 1 is right, 2 down, 3 left and 4 up. The sides
                // are 54 and 72 px, both multiples of the 6-px step, so exact corner matches are
                // always reached from resetBoard's starting points.
                if (bumperX[i] == 36 && bumperY[i] == 48) bumperDirs[i] = 1;
                else
                if (bumperX[i] == 90 && bumperY[i] == 48) bumperDirs[i] = 2;
                else
                if (bumperX[i] == 90 && bumperY[i] == 120) bumperDirs[i] = 3;
                else
                if (bumperX[i] == 36 && bumperY[i] == 120) bumperDirs[i] = 4;
                // Drawn centred on its point (1|2 is HCENTER|VCENTER), and slot i always uses
                // imgBats[i], so each bumper keeps its own image.
                g.drawImage(imgBats[i], bumperX[i], bumperY[i] + cameraY, 1 | 2);
            } else
            if (bumperStates[i] >= 10 && bumperStates[i] <= 13)
            {
                // The increment comes before the switch, so a bumper set to 10 shows case 11 on
                // its first paint and stops at 14 after three paints.
                bumperStates[i]++;
                switch (bumperStates[i])
                {
                case 11: 
                    playSound(4);
                    g.drawImage(imgLookLeft, bumperX[i], bumperY[i] + cameraY, 1 | 2);
                    g.drawImage(imgNum100, bumperX[i], bumperY[i] + cameraY, 20);
                    break;
                case 12: 
                    g.drawImage(imgLookRight, bumperX[i], bumperY[i] + cameraY, 1 | 2);
                    g.drawImage(imgNum100, bumperX[i], bumperY[i] + cameraY + 6, 20);
                    break;
                case 13: 
                    g.drawImage(imgLeftArc, bumperX[i], bumperY[i] + cameraY, 1 | 2);
                    g.drawImage(imgNum100, bumperX[i], bumperY[i] + cameraY + 12, 20);
                    score += 100;
                    break;
                }
            }
        drawTimer(g);
        ball.paint(g);
    }

    /**
     * Formats timeLeft as a zero-padded 0M:SS and draws it in a small box at the top centre of the
     * play area, unaffected by scrolling. Example: 120 gives minutes 2 and seconds 0, so "02:00";
     * 45 gives "00:45". The leading 0 is always added, so ten minutes or more would show three
     * minute digits.
     */
    private void drawTimer(Graphics g)
    {
        int minutes = timeLeft / 60;
        int seconds = (timeLeft - minutes * 60) % 60;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(0);
        stringbuffer.append(minutes);
        stringbuffer.append(":");
        if (seconds < 10) stringbuffer.append(0);
        stringbuffer.append(seconds);
        g.setColor(0);
        g.fillRect(50, 0, 32, 13);
        g.setColor(9381678);
        g.fillRect(51, 2, 30, 9);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(10025048);
        g.drawString(stringbuffer.toString(), 66, 1, 16 | 1);
    }

    /**
     * Fills the whole canvas black. Play modes call it before translating, so the margins around
     * the 128-px area are cleared too.
     */
    public void clearScreen(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Drops references to the scene-specific images (background, ball, paddles, decorations and
     * all five bat frames) so the next loader starts with that memory freeable. Shared images such
     * as imgMan, imgReels, imgTile, imgMummyBg, imgManWalk and imgRobot are kept, because the
     * result screens and the table still draw them.
     */
    private void releaseImages()
    {
        imgBackground = null;
        imgBall = null;
        imgPaddles[0] = null;
        imgPaddles[1] = null;
        imgLookLeft = null;
        imgDoor = null;
        imgLookRight = null;
        imgHand = null;
        imgDi = null;
        imgBorder = null;
        imgBorderTop = null;
        imgBorderSide = null;
        imgLeftArc = null;
        imgMidArc = null;
        imgDiamond = null;
        for (int i = 0; i < imgBats.length; i++)
            imgBats[i] = null;
    }

    /**
     * Sets up a football round. The camera starts at the lower view with 120 seconds on the clock.
     * Bumpers 0 and 2 start at x 20 heading right and bumpers 1 and 3 at x 94 heading left, on
     * rows 22 px apart. Goals and hits are cleared, the flippers go to y 178 and the robot starts
     * at (53, 18) heading right.
     */
    private void resetFootball()
    {
        cameraTargetY = 192;
        cameraY = -64;
        scrollStep = 16;
        timeLeft = 120;
        bumperDirs[2] = 1;
        bumperDirs[0] = 1;
        bumperDirs[3] = -1;
        bumperDirs[1] = -1;
        bumperX[2] = 20;
        bumperX[0] = 20;
        bumperX[3] = 94;
        bumperX[1] = 94;
        bumperY[0] = 47;
        bumperY[1] = 69;
        bumperY[2] = 91;
        bumperY[3] = 113;
        goals = 0;
        bumperStates[3] = bumperStates[2] = bumperStates[1] = bumperStates[0] = 0;
        for (int i = 0; i < bumperFlash.length; i++)
            bumperFlash[i] = 0;

        leftPaddle.setPosition(34, 178, imgPaddles);
        rightPaddle.setPosition(93, 178, imgPaddles);
        dir = 1;
        robotX = 53;
        robotY = 18;
    }

    /**
     * Clears per-game table state before a new game: lights off, no energy, reels at 0 and active,
     * score 0, camera at the bottom and a random start index for the walking man. Ball state and
     * lives are left alone; the start and play-again paths call ball.reset right after this.
     */
    public void resetGame()
    {
        arrowFrame = 0;
        blinkPhase = 0;
        lightCount = -1;
        energy = 0;
        showMan = true;
        showPipe = true;
        reelsActive = true;
        reelsLost = true;
        cameraY = -96;
        for (int i = 0; i < reels.length; i++)
            reels[i] = 0;

        score = 0;
        spawnSlot = 0;
        // abs of a random int mod 5, plus 1, gives a start index from 1 to 5.
        manFrame = (byte)(Math.abs(random.nextInt()) % 5 + 1);
        dir = 1;
    }

    /**
     * Sets up the mummy round with 45 seconds, no ticks or goals and one ball already saved. Two
     * bumpers start high at y 36 and two low at y 115, and each pair begins moving in opposite
     * directions. The flippers go to y 155.
     */
    private void resetMummy()
    {
        cameraTargetY = 192;
        cameraY = -64;
        scrollStep = 16;
        timeLeft = 45;
        ticks = 0;
        goals = 0;
        ballsSaved = 1;
        bumperDirs[0] = 1;
        bumperDirs[1] = -1;
        bumperDirs[2] = 1;
        bumperDirs[3] = -1;
        bumperX[0] = 21;
        bumperX[1] = 97;
        bumperX[2] = 67;
        bumperX[3] = 51;
        bumperY[0] = 36;
        bumperY[1] = 36;
        bumperY[2] = 115;
        bumperY[3] = 115;
        bumperStates[3] = bumperStates[2] = bumperStates[1] = bumperStates[0] = 0;
        for (int i = 0; i < bumperFlash.length; i++)
            bumperFlash[i] = 0;
        leftPaddle.setPosition(34, 155, imgPaddles);
        rightPaddle.setPosition(94, 155, imgPaddles);
    }
    /**
     * Creates one Sound per slot from the matching soundFiles entry; a failure here throws out of
     * the constructor.
     */
    public void loadSounds()
    {
        for (int i = 0; i < sounds.length; i++)
            sounds[i] = new Sound(soundFiles[i], 1);
    }
    /**
     * Sets up the board round with 120 seconds. Each bumper starts at one corner of the shared
     * rectangle and already points along the next side, so the four circle it together. The
     * flippers go to y 168.
     */
    private void resetBoard()
    {
        cameraTargetY = 192;
        cameraY = -64;
        scrollStep = 16;
        timeLeft = 120;
        bumperDirs[0] = 1;
        bumperDirs[1] = 2;
        bumperDirs[2] = 3;
        bumperDirs[3] = 4;
        bumperX[0] = 36;
        bumperX[1] = 90;
        bumperX[2] = 90;
        bumperX[3] = 36;
        bumperY[0] = 48;
        bumperY[1] = 48;
        bumperY[2] = 120;
        bumperY[3] = 120;
        bumperStates[3] = bumperStates[2] = bumperStates[1] = bumperStates[0] = 0;
        for (int i = 0; i < bumperFlash.length; i++)
            bumperFlash[i] = 1;
        leftPaddle.setPosition(36, 168, imgPaddles);
        rightPaddle.setPosition(92, 168, imgPaddles);
    }

    /**
     * Reads the stored table through HighScores and copies it into scoreValues and nameList, which
     * the screens and insertScore use. HighScores' arrays must be at least as long as scoreValues.
     */
    public void loadScores()
    {
        highScores.loadScores();
        int  i = scoreValues.length;

        for (int j = 0; j < i; j++)
        {
            scoreValues[j] = highScores.scores[j];
            nameList[j] = highScores.names[j];
        }
    }

    /**
     * One step of the football loading pass per call. loadStep 1 to 3 each load a group of images,
     * step 4 resets the round, and any later call does nothing. A failed image load is only
     * printed and the step still counts, so the pass always ends after four calls.
     */
    private void loadFootballImages()
    {
        loadStep++;
        try
        {
            switch (loadStep)
            {
            case 1:
                imgDi = Image.createImage("/images/di.png");
                imgLeftArc = Image.createImage("/images/leftarc.png");
                imgMidArc = Image.createImage("/images/midarc.png");
                imgPaddles[0] = Image.createImage("/images/footpaddle0.png");
                break;
            case 2:
                imgBall = Image.createImage("/images/football.png");
                imgLookLeft = Image.createImage("/images/lookman.png");
                imgLookRight = Image.createImage("/images/lookman1.png");
                imgPaddles[1] = Image.createImage("/images/footpaddle1.png");
                break;
            case 3:
                imgDoor = Image.createImage("/images/balldoor.png");
                imgBats[0] = Image.createImage("/images/normal.png");
                imgBats[1] = Image.createImage("/images/hitted.png");
                break;
            case 4:
                resetFootball();
                break;
            default:
                break;
            }
        }
        catch (Exception exception)
        {
            System.out.println(exception.toString());
        }
    }

    /**
     * One step of the pass that returns to the table after a bonus scene. Step 1 reloads the
     * background, step 2 the ball and paddle images, step 3 does nothing, and step 4 restarts the
     * ball according to returnScreen and moves both flippers back to the table positions.
     */
    private void setupScene()
    {
        loadStep++;
        try
        {
            switch (this.loadStep)
            {
            case 1:
                this.imgBackground = Image.createImage("/images/fristBG.png");
                break;
            case 2:
                this.imgBall = Image.createImage("/images/ball.png");
                this.imgPaddles[0] = Image.createImage("/images/paddle0.png");
                this.imgPaddles[1] = Image.createImage("/images/paddle1.png");
                break;
            case 4:
                int i;
                switch (returnScreen)
                {
                case MODE_BOARD:
                case MODE_BOSS:
                    // After the board or boss, the ball re-enters running with one of six launches
                    // chosen by a random value mod 6. For example, remainder 3 starts at (23, 90)
                    // with dx 3 and dy 2.
                    this.ball.state = Ball.STATE_RUN;
                    this.ball.posX = 15;
                    this.ball.posY = 100;
                    i = Math.abs(this.random.nextInt());
                    if (i % 6 == 0) {
                        this.ball.dx = 3;
                        this.ball.dy = 3;
                    } else if (i % 6 == 1) {
                        this.ball.dx = 2;
                        this.ball.dy = 3;
                    } else if (i % 6 == 2) {
                        this.ball.dx = 1;
                        this.ball.dy = 3;
                    } else if (i % 6 == 3) {
                        this.ball.posX = 23;
                        this.ball.posY = 90;
                        this.ball.dx = 3;
                        this.ball.dy = 2;
                    } else if ((i % 6 == 4 || i % 6 == 5)){
                        this.ball.posX = 23;
                        this.ball.posY = 90;
                        this.ball.dx = 2;
                        this.ball.dy = 3;
                    }
                    this.ball.image = this.imgBall;
                    this.cameraY = -48;
                    this.ball.frame = 0;
                    this.showPipe = true;
                    this.cameraTargetY = 224;
                    this.energy = 0;
                    break;
                // After the mummy scene the ball comes back in STATE_SHOOT_LEFT, with the camera
                // at the top of the table and showMan set.
                case MODE_MUMMY:
                    this.ball.state = Ball.STATE_SHOOT_LEFT;
                    this.ball.image = this.imgBall;
                    this.cameraY = 0;
                    this.cameraTargetY = 224;
                    this.ball.phase = 1;
                    this.ball.limit = 3;
                    this.ball.frame = 3;
                    this.showMan = true;
                    break;
                // After football the ball starts at y 69. Its x (40, 56 or 64) and its speed pair
                // are each chosen by a separate random draw.
                case MODE_FOOTBALL:
                    i = Math.abs(this.random.nextInt()) % 3;
                    if (i == 0) {
                        this.ball.posX = 40;
                    } else if (i == 1) {
                        this.ball.posX = 56;
                    } else {
                        this.ball.posX = 64;
                    }
                    this.ball.posY = 69;
                    this.ball.image = this.imgBall;
                    i = Math.abs(this.random.nextInt()) % 3;
                    if (i == 0) {
                        this.ball.dx = 2;
                        this.ball.dy = 3;
                    } else if (i == 1) {
                        this.ball.dx = 3;
                        this.ball.dy = 2;
                    } else {
                        this.ball.dx = 3;
                        this.ball.dy = 3;
                    }
                    this.manFrame = 5;
                    this.dir = 1;
                    this.ball.state = Ball.STATE_RUN;
                    this.cameraY = 0;
                    this.cameraTargetY = 224;
                }
                this.leftPaddle.setPosition(34, 193, this.imgPaddles);
                this.rightPaddle.setPosition(84, 193, this.imgPaddles);
                break;
            }
        }
        catch (Exception exception)
        {
            System.out.println(exception.toString());
        }
    }

    /**
     * First loading pass, run while scene is MODE_MAIN_MENU. Four calls load the table images,
     * reel symbols, man frames and score popups, and the fourth also calls resetGame. The ball is
     * not created here; paint does that once loadStep reads 4.
     */
    private void loadGameImages()
    {
        loadStep++;
        try
        {
            switch (loadStep)
            {
            case 1:
                imgBackground = Image.createImage("/images/fristBG.png");
                imgDb = Image.createImage("/images/db.png");
                imgRobot = Image.createImage("/images/Lrobot.png");
                imgMummy = Image.createImage("/images/mummy.png");
                imgReels[0] = Image.createImage("/images/chui.png");
                break;

            case 2: 
                imgBall = Image.createImage("/images/ball.png");
                imgManWalk = Image.createImage("/images/footballman.png");
                imgPaddles[0] = Image.createImage("/images/paddle0.png");
                imgLeftArrow = Image.createImage("/images/larrow.png");
                imgReels[1] = Image.createImage("/images/jian.png");
                break;

            case 3: 
                imgMan[0] = Image.createImage("/images/man0.png");
                imgMan[1] = Image.createImage("/images/man1.png");
                imgPpp = Image.createImage("/images/ppp.png");
                imgTile = Image.createImage("/images/tile.png");
                imgReels[2] = Image.createImage("/images/bu.png");
                break;

            case 4: 
                imgPaddles[1] = Image.createImage("/images/paddle1.png");
                imgNum100 = Image.createImage("/images/num100.png");
                imgNum200 = Image.createImage("/images/num200.png");
                imgMummyBg = Image.createImage("/images/mummybg.png");
                imgDownArrow = Image.createImage("/images/darrow.png");
                resetGame();
                break;
            }
        }
        catch (Exception exception)
        {
            System.out.println(exception.toString());
        }
    }

    /**
     * Loads the splash images from the constructor. imgBorder first holds the web splash picture;
     * that splash nulls it, and loadBoardImages later reloads it with the board border.
     */
    private void loadLogos()
    {
        try
        {
        	imgTitleLogo = Image.createImage("/images/M.png");
        	
        	imgLogo = Image.createImage("/images/ilogo0.png");
            imgCursor = Image.createImage("/images/iii.png");
            imgBorder = Image.createImage("/images/www.png");
            imgArrowSelect = Image.createImage("/images/a2.png");
        }
        catch (Exception exception)
        {
            System.out.println(exception.toString());
        }
    }
    /**
     * One step of the mummy loading pass, with the shared fields given this scene's meaning; for
     * example imgDoor holds the mummy arm and imgBats[3] and [4] hold the two hit frames. Step 4
     * calls resetMummy. A failure prints a stack trace and the pass goes on.
     */
    private void loadMummyImages()
    {
        loadStep++;
        try
        {
            switch (loadStep)
            {
            case 1:
                imgBall = Image.createImage("/images/starball.png");
                imgLookLeft = Image.createImage("/images/left.png");
                imgDoor = Image.createImage("/images/mummyarm.png");
                imgBats[0] = Image.createImage("/images/bat0.png");
                imgBats[1] = Image.createImage("/images/bat1.png");
                imgBats[2] = Image.createImage("/images/bat2.png");
                break;
            case 2:
                imgPaddles[0] = Image.createImage("/images/mummypaddle0.png");
                imgPaddles[1] = Image.createImage("/images/mummypaddle1.png");
                imgLookRight = Image.createImage("/images/top.png");
                imgHand = Image.createImage("/images/mummyhand.png");
                imgBats[3] = Image.createImage("/images/mummybom0.png");
                break;
            case 3:
                imgDi = Image.createImage("/images/mummydi.png");
                imgLeftArc = Image.createImage("/images/wood.png");
                imgMidArc = Image.createImage("/images/youngman.png");
                imgDiamond = Image.createImage("/images/diamond.png");
                imgBats[4] = Image.createImage("/images/mummybom1.png");
                break;
            case 4:
                resetMummy();
                break;
            default:
                break;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * One step of the board loading pass. It also loads the images the boss scene draws, because
     * MODE_BOSS follows the board without another load. Step 4 calls resetBoard. A failure prints
     * only loadStep.
     */
    private void loadBoardImages()
    {
        loadStep++;
        try
        {
            switch (loadStep)
            {
            case 1:
                imgBorder = Image.createImage("/images/border.png");
                imgBats[0] = Image.createImage("/images/pink.png");
                imgLookLeft = Image.createImage("/images/bom0.png");
                imgDoor = Image.createImage("/images/fire0.png");
                imgBorderTop = Image.createImage("/images/border90.png");
                imgDiamond = Image.createImage("/images/robot.png");
                break;

            case 2: 
                imgBall = Image.createImage("/images/starball.png");
                imgBats[1] = Image.createImage("/images/yellow.png");
                imgPaddles[1] = Image.createImage("/images/starpaddle1.png");
                imgMidArc = Image.createImage("/images/fire1.png");
                imgBats[4] = Image.createImage("/images/dun1.png");
                break;

            case 3: 
                imgDi = Image.createImage("/images/stardi.png");
                imgBats[2] = Image.createImage("/images/red.png");
                imgLeftArc = Image.createImage("/images/bom2.png");
                imgHand = Image.createImage("/images/dun.png");
                break;

            case 4: 
                imgPaddles[0] = Image.createImage("/images/starpaddle0.png");
                imgBats[3] = Image.createImage("/images/green.png");
                imgLookRight = Image.createImage("/images/bom1.png");
                imgBorderSide = Image.createImage("/images/border270.png");
                resetBoard();
                break;
            }
        }
        catch (Exception exception)
        {
            System.out.println(loadStep);
        }
    }

    /**
     * Stops every clip and then plays the requested one once at gain 255, so one call never leaves
     * two clips playing. Out-of-range indices are ignored, and nothing happens while soundOn is
     * false.
     */
    public void playSound(int index)
    {
        if (index < 0 || index > sounds.length - 1) return;
        if (soundOn)
        {
            for (int j = 0; j < sounds.length; j++)
                sounds[j].stop();

            sounds[index].setGain(255);
            sounds[index].play(1);
        }
    }

    /**
     * Inserts the current score and name into the table in memory, copies the table into
     * HighScores and saves it. The main menu's start entry calls this before resetGame clears the
     * score, and name entry calls it once three letters are in.
     */
    public void saveScores()
    {
        insertScore();
        for (int i = 0; i < highScores.scores.length; i++)
        {
            highScores.scores[i] = scoreValues[i];
            highScores.names[i] = nameList[i];
        }

        highScores.saveScores();
    }

    /**
     * Draws a titled menu. Items are centred as two-tone text, one lineHeight apart, with the
     * block centred vertically. The cursor image sits 20 px left of the text column on the
     * menuIndex row. Its x is taken from the width of "Game Setup", so it does not move with each
     * item's width.
     */
    void drawMenu(Graphics g, String items[])
    {
        int top = (screenHeight - items.length * lineHeight) / 2;
        int cursorX = (screenWidth - font.stringWidth("Game Setup")) / 2;

        g.setFont(font);
        drawBackdrop(g, titles[0], screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);

        for (int item = 0; item < items.length; item++)
        {
            drawShadowText(g, items[item], screenWidth / 2, top + item * lineHeight, Graphics.TOP | Graphics.HCENTER);
            if (item == menuIndex) g.drawImage(imgCursor, cursorX - 20, top + item * lineHeight + 5, Graphics.VCENTER | Graphics.HCENTER);
        }

    }

    /**
     * Fills the menu background with a darker line every 4 px from y 2. If a title is given it is
     * drawn as shadow text; null draws only the background.
     */
    void drawBackdrop(Graphics g, String title, int x, int y, int anchor)
    {
        g.setColor(85, 97, 116);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(53, 66, 88);
        for (int line = 2; line < screenHeight; line += 4)
            g.drawLine(0, line, screenWidth, line);

        if (title != null) drawShadowText(g, title, x, y, anchor);
    }

    // Draws the image mirrored left-to-right, one pixel column at a time.
    public static void drawMirrored(Image image, Graphics g, int x, int y, int anchor)
    {
        // For each column c, the clip is narrowed to the single column x + c and the image is
        // drawn with its left edge at x - width + 2c + 1, so image column width - 1 - c shows
        // there. Example: with width 4, column 0 shows image column 3 and column 3 shows image
        // column 0. The anchor is ignored, and x is always the left edge of the result.
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int width = image.getWidth();
        int height = image.getHeight();
        for (int column = 0; column < width; column++)
        {
            // clipRect intersects with the current clip, so drawing stays inside the caller's
            // play-area clip.
            g.clipRect(x + column, y, 1, height);
            g.drawImage(image, x - width + column * 2 + 1, y, Graphics.TOP | Graphics.LEFT);
            // The clip is restored as a rectangle at the origin with the saved size. That matches
            // the 0,0-based clips the callers set.
            g.setClip(0, 0, clipWidth, clipHeight);
        }
    }

    // Draws the image mirrored top-to-bottom, one pixel row at a time.
    public static void drawFlipped(Image image, Graphics g, int x, int y, int anchor)
    {
		// Same technique as drawMirrored, one row at a time: row r of the result shows image row
		// height - 1 - r. The anchor is ignored, and y is always the top edge.
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int width = image.getWidth();
		int height = image.getHeight();
		for (int row = 0; row < height; row++)
		{
			g.clipRect(x, y + row, width, 1);
			g.drawImage(image, x, y - height + row * 2 + 1, 0);
			g.setClip(0, 0, clipWidth, clipHeight);
		}
    }

    /**
     * Routes each key by mode. It skips splashes, moves through menus with wrap-around, opens and
     * leaves screens, pauses play, handles name entry, and in play modes passes the key to both
     * flippers. Timed changes happen in paint instead.
     */
    protected synchronized  void keyPressed(int keyCode)
    {
        switch (mode)
        {
        // Any key skips a splash. timerStart goes back to 0 so the next splash starts its own
        // timer.
        case MODE_TITLE_SPLASH:
            mode = MODE_LOGO_SPLASH;
            timerStart = 0;
            // Dropping the splash image and calling System.gc makes its memory available before
            // loading starts.
            imgTitleLogo = null;
            System.gc();
            break;
        case MODE_LOGO_SPLASH:
            mode = MODE_WEB_SPLASH;
            timerStart = 0;
            imgLogo = null;
            System.gc();
            break;
        case MODE_MAIN_MENU:
            if (keyCode == KEY_UP)
            {
                menuIndex--;
                if (menuIndex < 0) menuIndex = menuMain.length - 1;
                // serviceRepaints shows the cursor move at once rather than on the next 200 ms
                // tick; the other menus wait for the tick.
                repaint();
                serviceRepaints();
            }
            else if (keyCode == KEY_DOWN)
            {
                menuIndex++;
                if (menuIndex > menuMain.length - 1) menuIndex = 0;
                repaint();
                serviceRepaints();
            }
            else if (keyCode == KEY_SELECT || keyCode == KEY_SOFT_LEFT)
            {
                switch (menuIndex)
                {
                // Start game: scores are saved first, then game state and ball are reset, and the
                // table scrolls in under MODE_SCROLL_INTRO until drawPlayfield switches to
                // MODE_TABLE.
                case 0:
                    saveScores();
                    resetGame();
                    ball.reset();
                    scene = MODE_TABLE;
                    mode = MODE_SCROLL_INTRO;
                    break;
                case 1:
                    subIndex = 0;
                    mode = MODE_SOUND;
                    break;
                case 2:
                    menuIndex = 0;
                    mode = MODE_GAME_SETUP;
                    break;
                case 3:
                    mode = MODE_HI_SCORES;
                    break;
                case 4:
                    mode = MODE_ABOUT;
                    break;
                case 5:
                    // Exit: destroyApp, then notifyDestroyed to tell the platform the MIDlet has
                    // ended.
                    midlet.destroyApp(false);
                    midlet.notifyDestroyed();
                    break;
                }
            }
            break;
        case MODE_SOUND:
            // Left or right toggles sound. Soft-left or back leaves the screen, and any other key
            // does nothing.
            if (keyCode == KEY_LEFT || keyCode == KEY_RIGHT)
                soundOn = !soundOn;
            if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_BACK)
            {
                if (pausedFromGame) mode = MODE_PAUSE;
                else mode = MODE_MAIN_MENU;
            }
            break;

        case MODE_GAME_SETUP: 
            if (keyCode == KEY_UP)
            {
                menuIndex--;
                if (menuIndex < 0) menuIndex = menuOptions.length - 1;
            }else if (keyCode == KEY_DOWN)
            {
                menuIndex++;
                if (menuIndex > menuOptions.length - 1) menuIndex = 0;
            }else if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_SELECT)
            {
                subIndex = 0;
                switch (menuIndex)
                {
                case 0: 
                    mode = MODE_CONTROLS;
                    break;

                case 1: 
                    mode = MODE_SCORING;
                    break;

                case 2: 
                    mode = MODE_HELP;
                    break;

                case 3: 
                    mode = MODE_WEBSITE;
                    break;
                }
            }else if (keyCode == KEY_BACK)
            {
                // Index 2 is the Game Setup entry in both the main and pause menus, so the cursor
                // returns to the entry that opened this screen.
                menuIndex = 2;
                if (pausedFromGame) mode = MODE_PAUSE;
                else
                    mode = MODE_MAIN_MENU;
            }
            break;

        case MODE_HI_SCORES: 
            // Up and down flip between page 0 (entries 1 to 5) and page 1 (entries 6 to 10); there
            // are only these two pages.
            if (keyCode == KEY_UP || keyCode == KEY_DOWN)
            {
                if (subIndex == 0) subIndex = 1;
                else
                    subIndex = 0;
            }
            if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_BACK)
            {
                subIndex = 0;
                mode = MODE_MAIN_MENU;
            }
            break;

        case MODE_TABLE: 
            // While the ball waits at state 100, the left soft key or BACK only marks it held;
            // keyReleased launches it.
            if (ball.state == Ball.STATE_HELD)
            {
                if ((keyCode == KEY_SOFT_LEFT || keyCode == KEY_BACK) && !ball.held) ball.held = true;
            }else if (keyCode == KEY_SOFT_LEFT)
            {
                // Outside the held state, soft-left pauses and the key is not passed to the
                // flippers; back still goes to the flippers like any other key.
                pausedFromGame = true;
                returnScreen = MODE_TABLE;
                mode = MODE_PAUSE;
                break;
            }
            leftPaddle.keyPressed(keyCode);
            rightPaddle.keyPressed(keyCode);
            break;

        case MODE_BOARD: 
        case MODE_MUMMY: 
        case MODE_FOOTBALL: 
        case MODE_BOSS: 
            // Pausing records this mode, so Resume or Back in the pause menu returns to it.
            if (keyCode == KEY_SOFT_LEFT)
            {
                pausedFromGame = true;
                returnScreen = (byte)mode;
                mode = MODE_PAUSE;
                break;
            }
            leftPaddle.keyPressed(keyCode);
            rightPaddle.keyPressed(keyCode);
            break;

        case MODE_ABOUT: 
            mode = MODE_MAIN_MENU;
            break;

        case MODE_PAUSE: 
            if (keyCode == KEY_UP)
            {
                menuIndex--;
                if (menuIndex < 0) menuIndex = menuPause.length - 1;
            }else if (keyCode == KEY_DOWN)
            {
                menuIndex++;
                if (menuIndex > menuPause.length - 1) menuIndex = 0;
            }else if (keyCode == KEY_BACK) mode = returnScreen;
            else
            if (keyCode == KEY_SELECT || keyCode == KEY_SOFT_LEFT)
            {
                switch (menuIndex)
                {
                case 0: 
                    mode = returnScreen;
                    break;

                case 1: 
                    mode = MODE_SOUND;
                    break;

                case 2: 
                    menuIndex = 0;
                    mode = MODE_GAME_SETUP;
                    break;

                case 3: 
                    mode = MODE_MAIN_MENU;
                    pausedFromGame = false;
                    menuIndex = 0;
                    break;

                case 4: 
                    midlet.destroyApp(false);
                    midlet.notifyDestroyed();
                    break;
                }
            }
            break;

        case MODE_GAME_OVER: 
            if (keyCode == KEY_UP)
            {
                menuIndex--;
                if (menuIndex < 0) menuIndex = menuGameOver.length - 1;
            }else if (keyCode == KEY_DOWN)
            {
                menuIndex++;
                if (menuIndex > menuGameOver.length - 1) menuIndex = 0;
            }else if (keyCode == KEY_SELECT || keyCode == KEY_SOFT_LEFT)
            {
                switch (menuIndex)
                {
                // Play again resets game and ball and goes straight to MODE_TABLE, with no scroll
                // intro.
                case 0:
                    resetGame();
                    ball.reset();
                    mode = MODE_TABLE;
                    break;
                case 1:
                    menuIndex = 0;
                    pausedFromGame = false;
                    mode = MODE_MAIN_MENU;
                    break;
                case 2: // exit
                    midlet.destroyApp(false);
                    midlet.notifyDestroyed();
                    break;
                }
            }
            break;

        case MODE_HELP: 
            if (keyCode == KEY_BACK)
            {
                subIndex = 0;
                mode = MODE_GAME_SETUP;
            }
            break;

        case MODE_SCORING: 
            if (keyCode == KEY_BACK)
            {
                subIndex = 0;
                mode = MODE_GAME_SETUP;
            }
            if (keyCode == KEY_DOWN)
            {
                // Pages hold six lines, and down moves on only if the next page has a line.
                // Example: 14 lines allow pages 0, 1 and 2, since 18 is not below 14.
                if ((subIndex + 1) * 6 < scoreLines.length) subIndex++;
            }
            if (keyCode == KEY_UP && subIndex > 0) subIndex--;
            break;

        case MODE_CONTROLS: 
            if (keyCode == KEY_BACK)
            {
                subIndex = 0;
                mode = MODE_GAME_SETUP;
            }
            break;

        case MODE_NAME_ENTRY: 
            // Arrows move within the 6-by-5 grid and stop at its edges. Up is blocked on row 0
            // (cursor below 6), down on row 4 (24 and above), left on column 0, and right on
            // column 5 (5, 11, 17 and so on).
            if (keyCode == KEY_UP)
            {
                if (keyboardCursor < 6) break;
                keyboardCursor -= 6;
            } else
            if (keyCode == KEY_DOWN)
            {
                if (keyboardCursor >= 24) break;
                keyboardCursor += 6;
            } else
            if (keyCode == KEY_LEFT)
            {
                if (keyboardCursor % 6 == 0) break;
                keyboardCursor--;
            } else
            if (keyCode == KEY_RIGHT)
            {
                if ((keyboardCursor - 5) % 6 == 0) break;
                keyboardCursor++;
            } else
            if (keyCode == KEY_SOFT_LEFT || keyCode == KEY_SELECT)
            {
                // Each select adds the cursor's character until three are typed. The next select
                // saves the score under that name, clears the buffer, score and cursor, and opens
                // the game-over menu.
                if (nameLength < 3)
                {
                    nameChars[nameLength++] = indexToChar(keyboardCursor);
                    break;
                }
                if (nameLength == 3)
                {
                    saveScores();
                    for (int j = 0; j < nameChars.length; j++)
                            nameChars[j] = 0;

                    score = 0;
                    nameLength = 0;
                    keyboardCursor = 0;
                    mode = MODE_GAME_OVER;
                }
            } else
            if (keyCode == KEY_BACK && nameLength > 0)
            {
                // Back removes the last character; with nothing typed, back does nothing.
                nameLength--;
                nameChars[nameLength] = 0;
            } else
            {
                break;
            }
        break;

        case MODE_WEBSITE:
            mode = MODE_GAME_SETUP;
            break;

        // Leaves the last splash for MODE_LOADING. imgBorder is freed here and loadBoardImages
        // reloads it when the board is next loaded.
        case MODE_WEB_SPLASH:
            mode = MODE_LOADING;
            timerStart = 0;
            imgBorder = null;
            System.gc();
            break;
        }
    }

    /**
     * Passes releases to the flippers in every play mode, and on the table launches a held ball.
     * Releasing soft-left or back launches it only after a press in keyPressed has marked it held,
     * so a release without that press does nothing.
     */
    protected void keyReleased(int keyCode)
    {
        if (mode == MODE_TABLE || mode == MODE_FOOTBALL || mode == MODE_BOARD || mode == MODE_BOSS || mode == MODE_MUMMY)
        {
            leftPaddle.keyReleased(keyCode);
            rightPaddle.keyReleased(keyCode);
        }
        if (mode == MODE_TABLE && ball.state == Ball.STATE_HELD && ((keyCode == KEY_SOFT_LEFT || keyCode == KEY_BACK) && ball.held))
        {
            // Launch: the ball goes to STATE_IDLE with sound 2, its frame and flash are zeroed,
            // limit is set to 14, and held is cleared so the next launch needs a fresh press.
            ball.state = Ball.STATE_IDLE;
            playSound(2);
            ball.limit = 14;
            ball.frame = 0;
            ball.flash = 0;
            ball.held = false;
        }
    }

    /**
     * Maps a grid cell to its character. Cells 0 to 25 are A to Z, then 26 to 29 are '*', '!', '#'
     * and '.', and anything else gives NUL. Example: 27 gives '!'.
     */
    private char indexToChar(int i)
    {
        if (i < 0 || i > 29)
            return '\0';
        if (i >= 0 && i <= 25)
            return (char)('A' + i);
        if (i == 26)
            return '*';
        if (i == 27)
            return '!';
        if (i == 28)
            return '#';
        else
            return '.';
    }

    /**
     * Draws one frame for the current mode. Timed screens and play modes also advance their state
     * here: splash timers, loading steps, countdowns, bonus-scene exits and ball updates all run
     * in paint, since the repaint loop is the only clock. frame is incremented first, so every
     * modulo test counts paints.
     */
    public void paint(Graphics g)
    {
        frame++;
        switch (mode)
        {
        case MODE_TITLE_SPLASH:
            // The splash is drawn only on its first paint, which also records the start time;
            // later paints only check how much time has passed.
            if (timerStart == 0)
            {
                timerStart = System.currentTimeMillis();
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(imgTitleLogo, screenWidth >> 1, screenHeight >> 1, 1 | 2);
            }
            // After one second it moves on the same way a key press would, freeing the image.
            if (System.currentTimeMillis() - timerStart >= 1000)
            {
                mode = MODE_LOGO_SPLASH;
                timerStart = 0;
                imgTitleLogo = null;
                System.gc();
            }
            break;

        case MODE_LOGO_SPLASH:
            if (timerStart == 0)
            {
                timerStart = System.currentTimeMillis();
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(imgLogo, screenWidth >> 1, screenHeight >> 1, 1 | 2);
            }
            if (System.currentTimeMillis() - timerStart >= 1000)
            {
                mode = MODE_WEB_SPLASH;
                timerStart = 0;
                imgLogo = null;
                System.gc();
            }
            break;

        case MODE_LOADING:
            // loadStep 0 marks the start of a pass, so images of the scene being left are released
            // first. On the first pass returnScreen is -1 and matches none of these cases.
            if (loadStep == 0)
            {
                switch (returnScreen)
                {
                case MODE_TABLE: 
                    releaseImages();
                    break;

                case MODE_MUMMY: 
                    releaseImages();
                    break;

                case MODE_FOOTBALL: 
                    releaseImages();
                    break;
                }

                System.gc();
            }

            // A value of 4 means the loader ran its last step on the previous paint, and this
            // paint completes the pass, so each pass takes five paints.
            if(loadStep == 4)
            {
                loadStep = 0;
            	if (scene == MODE_MAIN_MENU)
                {
                    // The ball is created here, on the first pass only, in STATE_HELD at (117,
                    // 204).
                    ball = new Ball(117, 204, imgBall, this);
                    ball.state = Ball.STATE_HELD;
                    mode = MODE_MAIN_MENU;
                    return;
                }
                if (scene == MODE_TABLE)
                {
                    playSound(0);
                    mode = MODE_TABLE;
                    ball.wait = 0;
                    return;
                }
                if(scene == MODE_FOOTBALL)
                {
                    // Each bonus scene starts the ball at its own entry point in STATE_SWING_RIGHT
                    // and opens with the scroll intro.
                    ball.place(118, 159);
                    ball.image = imgBall;
                    ball.wait = 0;
                    ball.state = Ball.STATE_SWING_RIGHT;
                    mode = MODE_SCROLL_INTRO;
                    return;
                }
                if (scene == MODE_BOARD)
                {
                    ball.place(106, 154);
                    ball.image = imgBall;
                    ball.wait = 0;
                    ball.state = Ball.STATE_SWING_RIGHT;
                    mode = MODE_SCROLL_INTRO;
                    return;
                }
                if (scene == MODE_MUMMY)
                {
                    ball.place(106, 136);
                    ball.image = imgBall;
                    ball.wait = 0;
                    ball.state = Ball.STATE_SWING_RIGHT;
                    mode = MODE_SCROLL_INTRO;
                    return;
                }
            }
            switch (scene)
            {
            case MODE_MAIN_MENU: 
                loadGameImages();
                drawBackdrop(g, null, -1, -1, 0);
                g.setColor(1711697);
                // Bar width is (loadStep - 1) * 36, taken after the loader has advanced: 0, 36, 72
                // and 108 px for steps 1 to 4 inside a 109-px frame.
                g.fillRect(35, screenHeight / 2 + 8, (loadStep - 1) * 36, 9);
                g.setColor(4678);
                g.drawRect(34, screenHeight / 2 + 7, 109, 10);
                g.setFont(font);
                drawShadowText(g, "loading", screenWidth >> 1, screenHeight / 2 - 20, Graphics.TOP | Graphics.HCENTER);
                break;
            case MODE_TABLE: 
                // While returning to the table, the result screen for the bonus scene just
                // finished is drawn on each step, then setupScene advances the pass.
                switch (returnScreen)
                {
                case MODE_BOARD:
                case MODE_BOSS:
                    clearScreen(g);
                    g.translate(offsetX, offsetY);
                    g.setClip(0, 0, 128, 128);
                    for (int i = 0; i < 8; i++)
                        for (int j1 = 0; j1 < 8; j1++)
                        {
                            g.setColor(0);
                            g.fillRect(i * 16, j1 * 16, 16, 16);
                            g.setColor(1716822);
                            g.fillRect(i * 16 + 1, j1 * 16 + 1, 15, 15);
                            g.setColor(73287);
                            g.fillRect(i * 16 + 2, j1 * 16 + 2, 14, 14);
                            g.setColor(0);
                            g.fillRect(i * 16 + 12, j1 * 16 + 4, 3, 1);
                            g.fillRect(i * 16 + 13, j1 * 16 + 3, 1, 3);
                        }
                    // The robot bobs 4 px as loadStep alternates between even and odd.
                    if(loadStep % 2 == 0) 
                        g.drawImage(imgRobot, 64, 64, 1 | 2);
                    else 
                        g.drawImage(imgRobot, 64, 68, 1 | 2);
                    g.translate(-offsetX, -offsetY);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;

                case MODE_MUMMY: // Mummy
                    clearScreen(g);
                    g.translate(offsetX, offsetY);
                    g.setClip(0, 0, 128, 128);
                    for(int i = 0; i < 8; i++)
                        for (int j1 = 0; j1 < 2; j1++)
                            g.drawImage(imgTile, i * 16, j1 * 112, 4 | 16);

                    for(int i = 0; i < 6; i++)
                        for (int j1 = 0; j1 < 2; j1++)
                            g.drawImage(imgTile, j1 * 112, i * 16 + 16, 4 | 16);

                    for (int i = 0; i < 3; i++)
                        for (int j1 = 0; j1 < 3; j1++)
                            g.drawImage(imgMummyBg, i * 32 + 16, j1 * 32 + 16, 16 | 4);

                    g.setColor(4528649);
                    g.drawRect(16, 16, 96, 96);
                    g.fillRoundRect(24, 57, 80, 16, 8, 8);
                    g.setColor(0xffffff);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // The mummy result reads timeLeft: when it has run out the panel says Wins,
                    // and with time left it says Losses.
                    if (timeLeft <= 0)
                        g.drawString("Wins", 64, 59, 16 | 1);
                    else
                        g.drawString("Losses", 64, 59, 16 | 1);
                    g.translate(-offsetX, -offsetY);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
                case MODE_FOOTBALL: 
                    clearScreen(g);
                    g.translate(offsetX, offsetY);
                    g.setClip(0, 0, 128, 128);
                    for(int i = 0; i < 8; i++)
                    {
                        g.setColor(7925816);
                        g.fillRect(0, i * 16, 128, 8);
                        g.setColor(5298224);
                        g.fillRect(0, i * 16 + 8, 128, 8);
                    }
                    g.drawImage(imgManWalk,44 + 10 * loadStep, 52, 1 | 2);
                    g.setColor(3368499);
                    g.drawRoundRect(24, 74, 80, 15, 8, 8);
                    g.setColor(0xffffff);
                    g.fillRoundRect(25, 75, 79, 14, 8, 8);
                    g.setColor(0);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // Shows the football goals count on the result panel.
                    g.drawString((new StringBuffer()).append("Goals    ").append(Integer.toString(goals)).toString(), 64, 76, 16 | 1);
                    g.translate(-offsetX, -offsetY);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    break;
                }
                setupScene();
                break;

            case MODE_BOARD:
                loadBoardImages();
                clearScreen(g);
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, 128, 128);
                for(int i = 0; i < 8; i++)
                    for (int j1 = 0; j1 < 8; j1++)
                    {
                        g.setColor(0);
                        g.fillRect(i * 16, j1 * 16, 16, 16);
                        g.setColor(1716822);
                        g.fillRect(i * 16 + 1, j1 * 16 + 1, 15, 15);
                        g.setColor(73287);
                        g.fillRect(i * 16 + 2, j1 * 16 + 2, 14, 14);
                        g.setColor(0);
                        g.fillRect(i * 16 + 12, j1 * 16 + 4, 3, 1);
                        g.fillRect(i * 16 + 13, j1 * 16 + 3, 1, 3);
                    }
                if (loadStep % 2 == 0) g.drawImage(imgRobot, 64, 64, 1 | 2);
                else
                    g.drawImage(imgRobot, 64, 68, 1 | 2);

                g.translate(-offsetX, -offsetY);
                g.setClip(0, 0, screenWidth, screenHeight);
                break;

            case MODE_MUMMY: // Mummy
                clearScreen(g);
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, 128, 128);
                for(int i = 0; i < 10; i++)
                    for(int j = 0; j < 2; j++)
                        g.drawImage(imgTile, i * 16, j * 112, 4 | 16);

                for (int i = 0; i < 6; i++)
                    for(int j = 0; j < 2; j++)
                        g.drawImage(imgTile, j * 112, i * 16 + 16, 4 | 16);

                for (int i = 0; i < 3; i++)
                    for (int j = 0; j < 3; j++)
                        g.drawImage(imgMummyBg, i * 32 + 16, j * 32 + 16, 16 | 4);

                g.setColor(4528649);
                g.drawRect(16, 16, 96, 96);
                g.fillRoundRect(24, 57, 80, 16, 8, 8);
                g.setColor(0xffffff);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("loading", 64, 59, 16 | 1);
                g.translate(-offsetX, -offsetY);
                g.setClip(0, 0, screenWidth, screenHeight);
                loadMummyImages();
                break;
            case MODE_FOOTBALL: 
                clearScreen(g);
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, 128, 128);
                for (int i = 0; i < 8; i++)
                {
                    g.setColor(7925816);
                    g.fillRect(0, i * 16, screenWidth, 8);
                    g.setColor(5298224);
                    g.fillRect(0, i * 16 + 8, screenWidth, 8);
                }

                // The man moves 10 px right per step, since the loader has not yet advanced
                // loadStep on this paint.
                g.drawImage(imgManWalk, 44 + 10 * loadStep, 64, 1 | 2);
                g.setColor(3368499);
                g.drawRoundRect(24, 74, 80, 15, 8, 8); 
                g.setColor(0xffffff);
                g.fillRoundRect(25, 75, 79, 14, 8, 8);  
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("loading", 64, 76, 16 | 1);
                g.translate(-offsetX, -offsetY);
                g.setClip(0, 0, screenWidth, screenHeight);
                loadFootballImages();
                break;
            }
            break;

        case MODE_MAIN_MENU:
            drawMenu(g, menuMain);
            break;
        //音量菜单
        case MODE_SOUND:
        {
            String s = null;
            g.setFont(font);
            drawBackdrop(g, titles[1], (screenWidth >> 1), 30, Graphics.TOP | Graphics.HCENTER);

            if (soundOn)
                s = titles[4];
            else
                s = titles[5];
            drawShadowText(g, s, (screenWidth >> 1), (screenHeight >> 1) - (lineHeight / 2), Graphics.TOP | Graphics.HCENTER);
            s = null;
            break;
        }

        case MODE_GAME_SETUP: 
        {
            // The title sits one line above the options and they are centred as a block. The
            // cursor's x is taken from the width of menuOptions[3].
            int j = (screenHeight - (menuOptions.length + 1) * lineHeight) / 2;
            int cursorX = (screenWidth - font.stringWidth(menuOptions[3])) / 2;
            g.setFont(font);
            drawBackdrop(g, titles[2], screenWidth >> 1, j - 8, Graphics.TOP | Graphics.HCENTER);
            for (int j1 = 0; j1 < menuOptions.length; j1++)
                drawShadowText(g, menuOptions[j1], screenWidth >> 1, j + lineHeight * (1 + j1), Graphics.TOP | Graphics.HCENTER);

            g.drawImage(imgCursor, cursorX - 20, j + lineHeight * (menuIndex + 1), 4 | 16);
            break;
        }

        case MODE_HI_SCORES: // 排行榜页
        {
            // Seven lines of height: the title plus five entries, with one line to spare, centred
            // vertically.
            int i1 = (screenHeight - 7 * lineHeight) / 2;
            g.setFont(font);
            drawBackdrop(g, titles[3], screenWidth >> 1, i1, Graphics.TOP | Graphics.HCENTER);
            StringBuffer stringbuffer = new StringBuffer();
            // Shows entries subIndex*5 through subIndex*5 + 4, so scoreValues and nameList need
            // ten entries for page 1.
            for (int k1 = subIndex * 5; k1 < subIndex * 5 + 5; k1++)
            {
                stringbuffer.append(k1 + 1);
                stringbuffer.append(". ");
                drawShadowText(g, stringbuffer.toString(), 40, i1 + lineHeight * (k1 + 1 - (subIndex * 5)), 16 | 4);
                drawShadowText(g, nameList[k1], 60, i1 + lineHeight * (k1 + 1 - (subIndex * 5)), 16 | 4);
                drawShadowText(g, Integer.toString(scoreValues[k1]), 97, i1 + lineHeight * (k1 + 1 - (subIndex * 5)), 16 | 4);
                stringbuffer = stringbuffer.delete(0, stringbuffer.length());
            }
            // The page arrow blinks, hidden one paint in four. It is drawn as loaded on page 0 and
            // flipped vertically on page 1.
            if (frame % 4 < 3)
            {
                if (subIndex == 0)
                    g.drawImage(imgArrowSelect, screenWidth / 2 - 9, screenHeight - 15 - 6, 16 | 4);
                else
                    drawFlipped(imgArrowSelect, g, screenWidth / 2 - 9, screenHeight - 15 - 6, 16 | 4);
            }
            stringbuffer = null;
            break;
        }
        case MODE_SCROLL_INTRO: 
            clearScreen(g);
            g.translate(offsetX, offsetY);
            g.setClip(0, 0, 128, 128);
            drawPlayfield(g);
            drawScoreLives(g);
            g.translate(-offsetX, -offsetY);
            g.setClip(0, 0, screenWidth, screenHeight);
            break;

        case MODE_TABLE:
            clearScreen(g);
            g.translate(offsetX, offsetY);
            g.setClip(0, 0, 128, 128);
            // The ball is updated before drawing, so the frame shows its new position.
            ball.pulse();
            ball.updateTable();
            drawGameScene(g);
            g.translate(-offsetX, -offsetY);
            g.setClip(0, 0, screenWidth, screenHeight);
            break;
        
        case MODE_BOARD: 
            // Every five paints a second comes off the clock. At zero the scene ends through a
            // loading pass back to the table, with the board recorded as the scene left.
            if ((frame % 5) == 0) timeLeft--;
            if (timeLeft <= 0)
            {
                mode = MODE_LOADING;
                scene = MODE_TABLE;
                returnScreen = MODE_BOARD;
                break;
            } 
            // When all four bumpers have finished their burst (state 14), the boss is set up
            // instead of drawing. The boss starts at (41, 61) with no hits, the ball goes to its
            // entry point and the camera to -52, and a 20-paint entry flash begins. Nothing is
            // drawn on this paint.
            if (bumperStates[0] == 14 && bumperStates[1] == 14 && bumperStates[2] == 14 && bumperStates[3] == 14)
            {
                bumperX[0] = 41;
                bumperY[0] = 61;
                bumperStates[0] = 0;
                ball.place(106, 154);
                cameraY = -52;
                bumperFlash[0] = 20;
                bumperFlash[1] = 0;
                ball.wait = 0;
                ball.state = Ball.STATE_SWING_RIGHT;
                mode = MODE_BOSS;
            } else
            {
                clearScreen(g);
                g.translate(offsetX, offsetY);
                g.setClip(0, 0, 128, 128);
                ball.updateBoard();
                drawBoardScene(g);
                drawScoreLives(g);
                g.translate(-offsetX, -offsetY);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
            break;
        case MODE_MUMMY: 
            ticks++;
            // The clock only runs while above 0. If it reaches 0 with no goals pending, goals
            // becomes 10, which keeps the exit test below false until goals is 0 again.
            if ((frame % 5 == 0) && timeLeft > 0)
            {
                timeLeft--;
                if (timeLeft == 0 && goals == 0)
                {
                    timeLeft = 0;
                    goals = 10;
                }
            }
            // With goals at 0, one more ball is saved every 16 ticks. Starting from resetMummy's
            // 1, ballsSaved reaches 6 after 80 ticks, about 16 seconds, and the scene ends.
            if ((ticks % 16 == 0) && goals == 0) ballsSaved++;
            if (ballsSaved == 6 || timeLeft <= 0 && goals == 0)
            {
                mode = MODE_LOADING;
                scene = MODE_TABLE;
                returnScreen = MODE_MUMMY;
                break;
            }
            clearScreen(g);
            g.translate(offsetX, offsetY);
            g.setClip(0, 0, 128, 128);
            ball.updateMummy();
            drawMummyScene(g);
            drawScoreLives(g);
            drawTimer(g);
            g.translate(-offsetX, -offsetY);
            g.setClip(0, 0, screenWidth, screenHeight);
            break;
        case MODE_FOOTBALL: 
            if ((frame % 5) == 0) timeLeft--;
            if (timeLeft <= 0)
            {
                mode = MODE_LOADING;
                returnScreen = MODE_FOOTBALL;
                scene = MODE_TABLE;
                break;
            }
            clearScreen(g);
            g.translate(offsetX, offsetY);
            g.setClip(0, 0, 128, 128);
            ball.updateFootball();
            drawFieldScene(g);
            drawScoreLives(g);
            g.translate(-offsetX, -offsetY);
            g.setClip(0, 0, screenWidth, screenHeight);
            break;
        case MODE_BOSS: 
            // The boss round ends when the defeat sequence reaches state 32 or when time runs out.
            if ((frame % 5) == 0) timeLeft--;
            if (bumperStates[0] >= 32 || timeLeft <= 0)
            {
                mode = MODE_LOADING;
                scene = MODE_TABLE;
                returnScreen = MODE_BOSS;
                break;
            }

            // The ball is frozen during the entry flash.
            if (!(bumperFlash[0] > 0))
                ball.updateBoss();
            clearScreen(g);
            g.translate(offsetX, offsetY);
            g.setClip(0, 0, 128, 128);
            drawBossScene(g);
            drawScoreLives(g);
            g.translate(-offsetX, -offsetY);
            g.setClip(0, 0, screenWidth, screenHeight);
            break;
        case MODE_ABOUT: 
        {
            // The title plus infoLines form a block centred vertically. The heading is
            // menuMain[4], the About entry.
            int l = (screenHeight - (infoLines.length + 1) * lineHeight) / 2;
            g.setFont(font);
            drawBackdrop(g, menuMain[4], screenWidth >> 1, l, Graphics.TOP | Graphics.HCENTER);
            for (int i1 = 0; i1 < infoLines.length; i1++)
                g.drawString(infoLines[i1], screenWidth / 2, l + (i1 + 1) * lineHeight, Graphics.TOP | Graphics.HCENTER);
            break;
        }
        case MODE_PAUSE: 
        {
            drawBackdrop(g, null, -1, -1, 0);
            // Pause items are centred as a block. The cursor's x is taken from the width of
            // menuPause[3].
            int i = (screenHeight - menuPause.length * lineHeight) / 2;
            int k = (screenWidth - font.stringWidth(menuPause[3])) / 2;
            g.setFont(font);
            for (int l1 = 0; l1 < menuPause.length; l1++)
                drawShadowText(g, menuPause[l1], (screenWidth >> 1) + 2, i + lineHeight * l1, Graphics.TOP | Graphics.HCENTER);

            g.drawImage(imgCursor, k - 20, i + lineHeight * menuIndex, 4 | 16);
            break;
        }
        // 游戏结束
        case MODE_GAME_OVER: 
        {
            drawBackdrop(g, null, -1, -1, 0);
            // Game-over items are centred the same way, with the cursor's x taken from the width
            // of menuGameOver[1].
            int j2 = (screenWidth - font.stringWidth(menuGameOver[1])) / 2;
            int l = (screenHeight - menuGameOver.length * lineHeight) / 2;
            g.setFont(font);
            for (int j1 = 0; j1 < menuGameOver.length; j1++)
                drawShadowText(g, menuGameOver[j1], (screenWidth >> 1) + 2, l + lineHeight * j1, Graphics.TOP | Graphics.HCENTER);

            g.drawImage(imgCursor, j2 - 20, l + lineHeight * menuIndex, 4 | 16);
            break;
        }
        // 游戏帮助
        case MODE_HELP: 
        {
            // Help text is left-aligned at the x that centres its first line, under the Help entry
            // of menuOptions, with a Back label at the bottom right.
            int k2 = (screenHeight - (helpLines.length + 1) * lineHeight) / 2;
            int textX = (screenWidth - font.stringWidth(helpLines[0])) / 2;
            drawBackdrop(g, null, -1, -1, 0);
            g.setColor(0xffffff);
            for (int k1 = 0; k1 < helpLines.length; k1++)
                g.drawString(helpLines[k1], textX, k2 + lineHeight * (k1 + 1), 4 | 16);

            g.drawString(menuOptions[2], screenWidth >> 1, k2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Back", (screenWidth - font.stringWidth("Back")) - 5, screenHeight - lineHeight, 4 | 16);
            break;
        }

        // 分数
        case MODE_SCORING: 
        {
            drawBackdrop(g, null, -1, -1, 0);
            g.setColor(0xffffff);
            int l2 = (screenHeight - 7 * lineHeight) / 2;
            int textX = (screenWidth - font.stringWidth(scoreLines[0])) / 2;
            // Shows six lines starting at subIndex * 6, stopping at the last line.
            for (int l1 = subIndex * 6; l1 < subIndex * 6 + 6 && l1 <= scoreLines.length - 1; l1++)
                g.drawString(scoreLines[l1], textX, l2 + (l1 + 1 - (subIndex * 6)) * lineHeight, 4 | 16);

            g.drawString(menuOptions[1], screenWidth >> 1, l2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Back", (screenWidth - font.stringWidth("Back")) - 5, screenHeight - lineHeight, 4 | 16);
            break;
        }
        // 控制界面
        case MODE_CONTROLS: 
        {
            // Controls text is left-aligned at the x that centres its first line, under the
            // menuOptions[0] heading, with a Back label at the bottom right.
            int i3 = (screenHeight - 7 * lineHeight) / 2;
            int textX = (screenWidth - font.stringWidth(controlLines[0])) / 2;
            drawBackdrop(g, null, -1, -1, 0);
            g.setColor(0xffffff);
            for (int i2 = 0; i2 < controlLines.length; i2++)
                g.drawString(controlLines[i2], textX, i3 + lineHeight * (i2 + 1), 4 | 16);

            g.drawString(menuOptions[0], screenWidth >> 1, i3, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Back", (screenWidth - font.stringWidth("Back")) - 5, screenHeight - lineHeight, 4 | 16);
            break;
        }
        case MODE_NAME_ENTRY:
            drawNameEntry(g);
            break;

        case MODE_WEBSITE: 
            g.setFont(font);
            drawBackdrop(g, menuOptions[3], screenWidth >> 1, 30, Graphics.TOP | Graphics.HCENTER);
            drawShadowText(g, "www.game.example", (screenWidth >> 1), (screenHeight >> 1) - (lineHeight / 2), Graphics.TOP | Graphics.HCENTER);
            break;

        case MODE_WEB_SPLASH: 
            // Drawn once when the timer starts. After two seconds it hands over to MODE_LOADING
            // and frees imgBorder.
            if (timerStart == 0)
            {
                g.drawImage(imgBorder, screenWidth >> 1, screenHeight >> 1, 1 | 2);
                timerStart = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - timerStart >= 2000)
            {
                mode = MODE_LOADING;
                timerStart = 0;
                imgBorder = null;
                System.gc();
            }
            break;
        }
    }

	/**
	 * For as long as thread is non-null, asks for a repaint and then sleeps 200 ms. Game time
	 * passes only in paint, so this sleep sets the tick rate. Interruptions and any other
	 * exceptions from sleep are ignored.
	 */
	public void run()
	{
		while (thread != null)
		{
			repaint();
			try
			{
				Thread.sleep(200L);
			} 
			catch (Exception exception)
			{
				
			}
		}
	}
    /**
     * Inserts the current score into the descending table. i stops at the first entry not greater
     * than the score, lower entries shift down one place and the last one drops off. Example: with
     * 500, 300, 100 and so on, a score of 300 gives i = 1, so the new 300 goes above the old one.
     */
    private void insertScore()
    {
        int i;
        for (i = 0; i < scoreValues.length && scoreValues[i] > score; i++);
        // The cut-off is the literal 10, matching the two five-entry pages of the hi-score screen;
        // a score below every entry leaves the table unchanged.
        if (i < 10)
        {
            for (int j = scoreValues.length - 1; j > i; j--)
            {
                scoreValues[j] = scoreValues[j - 1];
                nameList[j] = nameList[j - 1];
            }

            scoreValues[i] = score;
            // The name is built from the first three chars of nameChars, leaving out the fourth
            // slot, which stays 0.
            nameList[i] = new String(nameChars, 0, nameChars.length - 1);  
        }
    }
}
