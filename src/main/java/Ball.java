/*
 * Moves and draws one pinball ball on a main table and on four other scenes (football, boss, mummy
 * and board), each of which has its own update method that advances the ball by one tick. Every
 * update method is a state machine over state. Scripted states step along fixed point lists or
 * guide lines one step per call. STATE_RUN adds dx and dy in eight substeps and, after each one,
 * tests walls, paddles, bumpers and exits. The ball reads and writes fields of its PinballCanvas
 * directly, and leaves a scene by setting mode to MODE_LOADING together with scene and
 * returnScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields are package-private, so other classes in the package can read or set position, state
 * and counters directly. Values such as frame must stay inside the array that the current state
 * indexes with them.
 */
class Ball {
    /**
     * These are table pixels, not screen pixels. Every scene test compares posX and posY with
     * fixed table coordinates, and only paint adds game.cameraY.
     */
    int posX;
    int posY;
    /**
     * Velocity per substep, used in STATE_RUN. Each run tick adds dx and dy eight times, so dy = 3
     * carries the ball 24 pixels down in one call unless a test changes it. Collision bands are
     * only a few pixels wide, so much larger values could carry the ball across a band between two
     * checks.
     */
    int dx;
    int dy;
    /**
     * Shared step counter. Depending on state it holds idle ticks, an index into the current point
     * list, or a count of guide steps. States that index an array with it rely on the code that
     * entered the state to set it first; place resets it to 0.
     */
    int frame;
    Image image;
    /**
     * Canvas that the ball shares state with. Every update method reads or writes its frame
     * counter, random source, paddles, bumper arrays, score, camera and scene fields.
     */
    PinballCanvas game;
    /**
     * Values kept in state. They are only compared with ==, so their numbers matter only in being
     * distinct from one another.
     */
    static final byte STATE_LEFT_OUTLANE = 1;
    static final byte STATE_LEFT_INLANE = 6;
    static final byte STATE_IDLE = 0;
    static final byte STATE_AIM = 3;
    static final byte STATE_SHOOT_LEFT = 4;
    static final byte STATE_SHOOT_RIGHT = 5;
    static final byte STATE_SWING_LEFT = 20;
    static final byte STATE_SWING_RIGHT = 21;
    static final byte STATE_DROP_LEFT = 22;
    static final byte STATE_DROP_RIGHT = 23;
    static final byte STATE_HELD = 100;
    static final byte STATE_RUN = 101;
    /**
     * Cap for flash. paint draws a held ball (flash / 2) * 3 pixels lower, so at the cap the ball
     * sits 12 pixels below posY.
     */
    static final byte MAX_FLASH = 8;
    static final byte STATE_RIGHT_INLANE = 8;
    static final byte STATE_LEFT_FLIPPER = 7;
    static final byte STATE_LEFT_DRAIN = 10;
    static final byte STATE_RIGHT_FLIPPER = 9;
    static final byte STATE_RIGHT_DRAIN = 11;
    static final byte STATE_RIGHT_OUTLANE = 2;
    /**
     * Points walked by STATE_SHOOT_RIGHT. Entering that state sets limit to route.length - 1 = 14
     * and frame to 0. frame is raised before use, so points 1 to 14 are shown, and the 15th call
     * launches the ball from point 14.
     */
    static final ShortPoint[] route = new ShortPoint[] {
            new ShortPoint(16, 69),
            new ShortPoint(14, 56),
            new ShortPoint(16, 44),
            new ShortPoint(20, 34),
            new ShortPoint(28, 24),
            new ShortPoint(40, 14),
            new ShortPoint(52, 10),
            new ShortPoint(64, 9),
            new ShortPoint(76, 11),
            new ShortPoint(88, 15),
            new ShortPoint(98, 22),
            new ShortPoint(108, 37),
            new ShortPoint(113, 50),
            new ShortPoint(113, 65),
            new ShortPoint(105, 81)
    };
    /**
     * Points for STATE_LEFT_DRAIN, ending at (57, 218). After the last one the ball falls with dx
     * 0 and dy 2.
     */
    static final ShortPoint[] pathTop = new ShortPoint[] {
            new ShortPoint(26, 200),
            new ShortPoint(38, 207),
            new ShortPoint(57, 218)
    };
    static final ShortPoint[] pathLeft;
    static final ShortPoint[] pathUp;
    /**
     * Right-hand counterpart of pathTop, walked by STATE_RIGHT_DRAIN and ending at (59, 218).
     */
    static final ShortPoint[] pathLower = new ShortPoint[] {
            new ShortPoint(91, 200),
            new ShortPoint(79, 207),
            new ShortPoint(59, 218)
    };
    static final ShortPoint[] pathRight;
    static final ShortPoint[] pathReturn;
    /**
     * Non-zero while the ball is in the arc started by the lower guide hits in updateTable. During
     * the arc, advanceLoop raises dy step by step and clears this flag when dy reaches 3. The
     * inlane, outlane and flipper states clear it together with loopCount.
     */
    byte loopFlag = 0;
    /**
     * Starts at 3 and drops by one each time updateTable loses the ball off the table. At 0 or
     * below, every update method does nothing except updateTable, which ends the game.
     */
    int lives;
    /**
     * Read only together with flash. pulse grows flash, and paint lowers the image, only while
     * this is true; paint also needs STATE_HELD. The constructor, reset and a lost ball all set it
     * to false.
     */
    boolean held;
    /**
     * Holds one of the STATE_ constants. Each update method acts only on the states it lists and
     * leaves any other value untouched for that call.
     */
    int state;
    /**
     * Ticks to wait before a STATE_SWING_RIGHT step in the football, boss, mummy and board
     * updates. While it is positive, the call only decrements it.
     */
    int wait;
    /**
     * Grows in pulse up to MAX_FLASH. reset and a lost ball set it back to 0.
     */
    byte flash;
    /**
     * Calls left before the ball is served again after a goal in updateFootball.
     */
    int pause;
    /**
     * Counts advanceLoop calls. Its parity decides which calls change dy, so the guide hits set it
     * to 0 or 1 to choose whether the first change comes on the next call or one call later.
     */
    int loopCount;
    /**
     * Target frame for STATE_IDLE, STATE_SHOOT_RIGHT and STATE_SHOOT_LEFT. Example: on the right
     * lane it is 3 when showMan is set, so the climb stops three points up pathReturn; otherwise
     * it is 5 and the whole list is climbed.
     */
    int limit;
    /**
     * Factor on every score added in updateTable. It starts at 1 and becomes 2 when the lights
     * fill for the first time.
     */
    int multiplier;
    /**
     * Leg marker for the outlane and shoot states; 0 means the state is finished. In the outlanes,
     * 1 is the trip down and -1 the climb back. In the shoot states, -1 is the first leg, and for
     * STATE_SHOOT_LEFT, 1 is the way back.
     */
    int phase;
    static {
      // pathLeft and pathRight are the points a ball rolls along on a lowered left or right
      // paddle. Their x values run toward the centre (43 to 53, and 76 to 64), so updateTable can
      // pick the first point at or past posX. The flipper states release the ball at (58, 205)
      // after the last point.
      pathLeft = new ShortPoint[] {
              new ShortPoint(43, 193),
              new ShortPoint(48, 197),
              new ShortPoint(53, 201)
      };
      // Right-lane climb from (112, 70) up to (116, 18). STATE_SHOOT_LEFT walks it up to limit and
      // back down, then launches the ball from point 0.
      pathReturn = new ShortPoint[] {
              new ShortPoint(112, 70),
              new ShortPoint(113, 58),
              new ShortPoint(116, 46),
              new ShortPoint(116, 34),
              new ShortPoint(116, 22),
              new ShortPoint(116, 18)
      };
      pathRight = new ShortPoint[] {
              new ShortPoint(76, 193),
              new ShortPoint(70, 197),
              new ShortPoint(64, 201)
      };
      // Three points walked by STATE_RIGHT_INLANE. STATE_LEFT_INLANE uses the same count, with its
      // own points mirrored about x = 58.
      pathUp = new ShortPoint[] {
              new ShortPoint(90, 171),
              new ShortPoint(90, 185),
              new ShortPoint(82, 190)
      };
    }
    /**
     * Creates a still ball with three lives, multiplier 1 and nothing held. state, limit and phase
     * are left at 0, and 0 is STATE_IDLE, so the first updateTable call runs the idle sequence
     * unless state is set first.
     */
    Ball(int startX, int startY, Image image, PinballCanvas game) {
        this.pause = 0;
        this.loopCount = 0;
        this.wait = 0;
        this.multiplier = 1;
        this.game = game;
        this.posX = startX;
        this.posY = startY;
        this.image = image;
        this.dx = 0;
        this.dy = 0;
        this.lives = 3;
        this.flash = 0;
        this.held = false;

        this.frame = 0;
    }
    /**
     * Adds a little randomness after bounces. On every fourth game frame it moves dx or dy by one,
     * taking each choice from the parity of nextInt. It undoes the change when the new size would
     * be 1 or less, or 5 or more. Example: dx = 4 with step +1 gives 5 and is undone; dx = -3 with
     * step +1 gives -2 and stays. After that it enforces a minimum speed on each axis.
     */
    void jitterVelocity() {
        int step;

        // Signs are read before the random step. A zero component counts as positive, so a stalled
        // axis restarts moving right or down.
        int signX = this.dx >= 0 ? 1 : -1;
        int signY = this.dy >= 0 ? 1 : -1;
        if ((this.game.frame % 4) == 0) {
            // nextInt can be negative, but % 2 gives 0 only for even values. The step is therefore
            // -1 for even results and +1 for odd ones.
            if ((this.game.random.nextInt() % 2) == 0) {
                step = -1;
            } else {
                step = 1;
            }
            if ((this.game.random.nextInt() % 2) == 0) {
                int oldDx = this.dx;
                this.dx += step;
                // A change that would cross zero has to pass through size 0 or 1 and is undone, so
                // the random step never flips a direction.
                if (Math.abs(this.dx) <= 1 || Math.abs(this.dx) >= 5) {
                    this.dx = oldDx;
                }
            } else {
                int oldDy = this.dy;
                this.dy += step;
                if (Math.abs(this.dy) <= 1 || Math.abs(this.dy) >= 5) {
                    this.dy = oldDy;
                }
            }
        }
        // Off the main table, each component is pushed to at least size 2 in its original
        // direction; on the table, only a zero becomes ±1. Example: dy = 0 becomes 2 in the other
        // scenes but 1 on the table.
        if (this.game.mode != PinballCanvas.MODE_TABLE) {
            if (this.dx > -2 && this.dx < 2) {
                this.dx = signX * 2;
            }
            if (this.dy > -2 && this.dy < 2) {
                this.dy = signY * 2;
            }
        } else {
            if (this.dx == 0) {
              this.dx = signX;
            }
            if(this.dy == 0) {
                    this.dy = signY;
            }
        }
    }
    /**
     * Only acts while held. flash climbs by one on calls made on even game frames and stops at
     * MAX_FLASH, so from 0 it reaches the cap after eight such calls.
     */
    public void pulse() {
        if(this.held) {
            if(this.game.frame % 2 == 0) {
                this.flash++;
            }
            if(this.flash > MAX_FLASH) {
                this.flash = MAX_FLASH;
            }
        }
    }
    /**
     * Runs once per updateTable run tick, before the substeps, and only while loopFlag is set. On
     * calls where loopCount is even, it raises dy by one if dy is negative or between 0 and 2.
     * When dy reaches 3 the arc ends. Example from dy = -2 and loopCount 0: dy becomes -1, 0, 1, 2
     * and 3 on calls 1, 3, 5, 7 and 9.
     */
    private void advanceLoop() {
        if(this.loopFlag != 0) {
            if(this.dy < 0) {
                if((this.loopCount % 2) == 0) {
                    this.dy++;
                }
            }
            else if(this.dy < 3 && this.dy >= 0 && (this.loopCount % 2) == 0) {
                this.dy++;
                if(this.dy == 3) {
                    this.loopFlag = 0;
                    this.loopCount = 0;
                }
            }
            // This count also runs on the call that ends the arc, so loopCount is 1 afterwards.
            // Every path that sets loopFlag to 1 sets loopCount first.
            this.loopCount++;
        }
    }
    /**
     * Lines the ball up with one of four straight guide pieces, so the SWING or DROP steps that
     * follow continue along a clean track. The ball is moved to its piece's anchor, frame is set
     * to the number of 4-pixel steps between posX and that anchor, and those steps are replayed.
     * If posX is in none of the four ranges, nothing changes.
     */
    private void snapToLane(int lo, int mid, int hi, int low2, int step) {
        // The football call (10, 58, 118, 70, 8) gives leftEnd 42 and rightStart 86. The boss and
        // board call (21, 56, 106, 72, 4) gives 37 and 90.
        int leftEnd = lo + 4 * step;
        int rightStart = hi - 4 * step;
        if(this.posX >= lo && this.posX <= leftEnd) {
            // Integer division drops the remainder, so the ball can move back up to 3 pixels
            // toward the anchor. Example in football: posX 27 gives frame 4, and after the replay
            // the ball is at posX 26 and posY 158 + 8 = 166.
            this.frame = (this.posX - lo) / 4;
            this.posX = lo;
            // Anchor rows per scene: 158 and 174 for football, 154 and 164 for board and boss. In
            // any other mode posY keeps its value and is only shifted by the replay.
            if(this.game.mode == PinballCanvas.MODE_FOOTBALL) {
                this.posY = 158;
            }
            else if(this.game.mode == PinballCanvas.MODE_BOARD || this.game.mode == PinballCanvas.MODE_BOSS) {
                this.posY = 154;
            }
            // Replays frame steps of 4 across and 2 down. This is the same step the SWING and DROP
            // states take in updateFootball, so the animation resumes at step frame.
            for(int i = 0; i < this.frame; i++) {
                this.posX += 4;
                this.posY += 2;
            }
            return;
        }
        // Inner left piece, from just past leftEnd up to mid, anchored at leftEnd on the lower
        // row.
        if(this.posX > leftEnd && this.posX <= mid) {
            this.frame = (this.posX - leftEnd) / 4;
            this.posX = leftEnd;
            if(this.game.mode == PinballCanvas.MODE_FOOTBALL) {
                this.posY = 174;
            }
            else if(this.game.mode == PinballCanvas.MODE_BOARD || this.game.mode == PinballCanvas.MODE_BOSS) {
                this.posY = 164;
            }
            for(int i = 0; i < this.frame; i++) {
                this.posX += 4;
                this.posY += 2;
            }
            return;
        }
        // Inner right piece, anchored at rightStart. Its steps go left (posX -= 4) while still
        // moving down.
        if(this.posX <= rightStart && this.posX >= low2) {
            this.frame = (rightStart - this.posX) / 4;
            this.posX = rightStart;
            if(this.game.mode == PinballCanvas.MODE_FOOTBALL) {
                this.posY = 174;
            }
            else if(this.game.mode == PinballCanvas.MODE_BOARD || this.game.mode == PinballCanvas.MODE_BOSS) {
                this.posY = 164;
            }
            for(int i = 0; i < this.frame; i++) {
                this.posX -= 4;
                this.posY += 2;
            }
            return;
        }
        // Outer right piece, anchored at hi on the upper row. Example in football: posX 110 gives
        // frame (118 - 110) / 4 = 2 and ends at (110, 162).
        if(this.posX > rightStart && this.posX <= hi) {
            this.frame = (hi - this.posX) / 4;
            this.posX = hi;
            if(this.game.mode == PinballCanvas.MODE_FOOTBALL) {
                this.posY = 158;
            }
            else if(this.game.mode == PinballCanvas.MODE_BOARD || this.game.mode == PinballCanvas.MODE_BOSS) {
                this.posY = 154;
            }
            for(int i = 0; i < this.frame; i++) {
                this.posX -= 4;
                this.posY += 2;
            }
            return;
        }
    }
    /**
     * Same idea as snapToLane, for the guides used by updateMummy, with anchors (22, 136), (38,
     * 150), (90, 150) and (106, 136). On the outer pieces the replayed steps match updateMummy's
     * SWING steps (4 across, 4 down). On the inner pieces they match its DROP steps (2 down on
     * frames 0 and 2, 1 down otherwise). So the animation carries on from frame without a jump.
     */
    private void snapToArc() {
        // Outer left piece, anchored at (22, 136). posX 21 gives (21 - 22) / 4, which Java
        // truncates to 0, so the ball snaps to the anchor itself.
        if(this.posX >= 21 && this.posX <= 38) {
            this.frame = (this.posX - 22) / 4;
            this.posX = 22;
            this.posY = 136;
            for(int i = 0; i < this.frame; i++) {
                this.posX += 4;
                this.posY += 4;
            }
            return;
        }
        // Inner left piece, anchored at (38, 150). Example: posX 50 gives frame 3; the steps move
        // the ball 2, 1 and 2 pixels down, ending at (50, 155).
        if(this.posX > 38 && this.posX <= 58) {
            this.frame = (this.posX - 38) / 4;
            this.posX = 38;
            this.posY = 150;
            for(int i = 0; i < this.frame; i++) {
                if(i != 0 && i != 2) {
                    this.posX += 4;
                    this.posY++;
                }
                else {
                    this.posX += 4;
                    this.posY += 2;
                }
            }
            return;
        }
        // Inner right piece, anchored at (90, 150). posX 78 gives frame 3 and ends at (78, 155).
        if(this.posX >= 70 && this.posX < 90) {
            this.frame = (90 - this.posX) / 4;
            this.posX = 90;
            this.posY = 150;
            for(int i = 0; i < this.frame; i++) {
                if(i != 0 && i != 2) {
                    this.posX -= 4;
                    this.posY++;
                }
                else {
                    this.posX -= 4;
                    this.posY += 2;
                }
            }
            return;
        }
        // Every posX not matched above is treated as the outer right piece, anchored at (106,
        // 136). Example: posX 98 gives frame 2 and ends at (98, 144).
        this.frame = (106 - this.posX) / 4;
        this.posX = 106;
        this.posY = 136;
        for(int i = 0; i < this.frame; i++) {
            this.posX -= 4;
            this.posY += 4;
        }
    }
    // Scrolls the view down once the ball leaves the top part of the table.
    private void updateOffset() {
        // Rows above 0 and rows below 120 both count as outside the top area. The view then shifts
        // by 96 on the main table and by 64 elsewhere. Example: posY 150 on the table gives
        // cameraY -96 and a screen row of 54. The run states call this after every substep, so the
        // camera follows within the same tick.
        if (this.posY < 0 || this.posY > 120) {
        if (this.game.mode == PinballCanvas.MODE_TABLE) {
            this.game.cameraY = -96;
        } else {
            this.game.cameraY = -64;
        }
        } else {
            this.game.cameraY = 0;
        }
    }
    void paint(Graphics g) {
        // && binds tighter than ||, so the ball is drawn in every state except STATE_IDLE. In
        // STATE_IDLE it is drawn only when frame is outside 8..12 and is not 14. The idle sequence
        // therefore hides it near the end of its climb and on the call after its jump to (96, 8).
        if ((this.state != STATE_IDLE) || ((this.frame < 8) || (this.frame > 12)) && (this.frame != 14)) {
            if ((this.state == STATE_HELD) && this.held) {
                // Integer division: flash 5 gives offset 2, which draws the ball 6 pixels lower.
                int offset = this.flash / 2;
                // posX and posY are the centre of the image; cameraY shifts it with the view.
                g.drawImage(this.image, this.posX, this.posY + offset * 3 + this.game.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(this.image, this.posX, this.posY + this.game.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }
    /**
     * place moves the ball to (117, 204), lowers both paddles, and clears frame and the arc
     * fields. Score, multiplier and game.cameraY are left as they are.
     */
    public void reset() {
        this.place(117, 204);
        this.dx = 0;
        this.dy = 0;
        this.lives = 3;
        this.flash = 0;
        this.held = false;
        this.state = STATE_HELD;
    }
    /**
     * One tick of the football scene. The ball enters on a side guide in a SWING state and moves 4
     * across and 2 down per call; DROP steps follow, and then it falls straight in STATE_RUN. In
     * STATE_RUN it bounces off walls, paddles, four bumpers and the robot, scores a goal at the
     * top, and hands over through MODE_LOADING with scene MODE_TABLE once it goes off the area.
     */
    public void updateFootball() {
        if(this.lives > 0) {
            if(this.state == STATE_SWING_RIGHT) {
                // While wait is positive, the call only counts it down and the ball does not move.
                if(this.wait > 0) {
                    this.wait--;
                    return;
                }
                if(this.wait <= 0) {
                    this.posX -= 4;
                    this.posY += 2;
                    this.frame++;
                    // Eight steps end the swing. A raised right paddle (frame 1) undoes the eighth
                    // step on each call, so the ball waits on step 7 until the paddle drops and
                    // then moves into STATE_DROP_RIGHT.
                    if(this.frame >= 8) {
                        if (this.game.rightPaddle.frame == 1) {
                            this.frame--;
                            this.posX += 4;
                            this.posY -= 2;
                        } else {
                            this.frame = 0;
                            this.state = STATE_DROP_RIGHT;
                        }
                    }
                }
            }
            else if(this.state == STATE_SWING_LEFT) {
                // Mirror of STATE_SWING_RIGHT, without the wait. The left paddle holds the ball in
                // the same way.
                this.posX += 4;
                this.posY += 2;
                this.frame++;
                if(this.frame >= 8) {
                    if (this.game.leftPaddle.frame == 1) {
                        this.frame--;
                        this.posX -= 4;
                        this.posY -= 2;
                    } else {
                        this.frame = 0;
                        this.state = STATE_DROP_LEFT;
                    }
                }
            }
            else if(this.state == STATE_DROP_LEFT) {
                // Five drop steps of 4 across and 2 down, after which the ball falls straight with
                // dx 0 and dy 3.
                this.posX += 4;
                this.posY += 2;
                this.frame++;
                if(this.frame >= 5) {
                    this.dy = 3;
                    this.dx = 0;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
            }
            else if(this.state == STATE_DROP_RIGHT) {
                this.posX -= 4;
                this.posY += 2;
                this.frame++;
                if(this.frame >= 5) {
                    this.dy = 3;
                    this.dx = 0;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
            }
            else if(this.state == STATE_RUN) {
                // The goal test below sets pause to 20. While it counts down, the ball stays
                // still. On the call that reaches 0, the ball is served again from (118, 159) on
                // the right guide with cameraY -64, 100 points and one more goal. place also
                // resets frame, so the swing starts at step 0.
                if(this.pause > 0) {
                    this.pause--;
                    if(this.pause == 0) {
                        this.place(118, 159);
                        this.game.cameraY = -64;
                        this.game.score += 100;
                        this.game.goals++;
                        this.state = STATE_SWING_RIGHT;
                    }
                    return;
                }
                // Eight substeps per call. Each moves the ball and then runs the tests below on
                // the new position. A test that returns ends the whole call, so the later substeps
                // of that tick are skipped.
                for(int i = 0; i < 8; i++) {
                    this.posX += this.dx;
                    this.posY += this.dy;
                    this.updateOffset();
                    // Side walls at x 10 and 118. The direction check lets a wall act only on a
                    // ball moving into it, so a ball that has already turned back is not flipped
                    // again while it is still past the wall.
                    if(this.posX <= 10 && this.dx < 0 || this.posX >= 118 && this.dx > 0) {
                        this.dx = -this.dx;
                    }

                    // The top corners reflect a rising ball at row 30 and above. The gap between x
                    // 34 and 87 stays open, so the goal test further down can see the ball.
                    if(this.posX >= 10 && this.posX <= 33 && this.posY <= 30 && this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    if(this.posX <= 118 && this.posX >= 88 && this.posY <= 30 && this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    // Left outer guide: a falling ball within 4 pixels of the line from (39, 176)
                    // to (6, 161) is put on the guide and starts swinging. cameraY -64 keeps the
                    // lower part in view.
                    if(this.posX >= 10 && this.posX <= 41 && this.posY >= 158 && this.posY <= 178 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(39, 176), new ShortPoint(6, 161))) {
                        this.snapToLane(10, 58, 118, 70, 8);
                        this.game.cameraY = -64;
                        this.state = STATE_SWING_LEFT;
                        return;
                    }

                    // Right outer guide, the mirror of the left one.
                    if(this.posX >= 87 && this.posX <= 118 && this.posY >= 158 && this.posY <= 178 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(88, 177), new ShortPoint(122, 161))) {
                        this.snapToLane(10, 58, 118, 70, 8);
                        this.game.cameraY = -64;
                        this.state = STATE_SWING_RIGHT;
                        return;
                    }

                    // Inner left guide, active only while the left paddle is down (frame 0). The
                    // ball skips the swing and starts dropping. With the paddle up, the kick test
                    // below covers the same area instead.
                    if(this.posX >= 42 && this.posX <= 58 && this.posY >= 174 && this.posY <= 184 && this.dy > 0
                            && this.game.leftPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(55, 186), new ShortPoint(40, 178))) {
                        this.snapToLane(10, 58, 118, 70, 8);
                        this.game.cameraY = -64;
                        this.state = STATE_DROP_LEFT;
                        return;
                    }

                    // Inner right guide, the mirror of the left one, active while the right paddle
                    // is down.
                    if(this.posX >= 70 && this.posX <= 88 && this.posY >= 174 && this.posY <= 184 && this.dy > 0
                            && this.game.rightPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(72, 186), new ShortPoint(89, 178))) {
                        this.snapToLane(10, 58, 118, 70, 8);
                        this.game.cameraY = -64;
                        this.state = STATE_DROP_RIGHT;
                        return;
                    }

                    // A raised right paddle kicks a falling ball up at dy -3, angled by where it
                    // lands: x 70..76 gives dx -3, 77..82 gives -2, and 83..86 gives -1. Example:
                    // a ball at posX 80 leaves with (-2, -3). The return ends the tick right after
                    // the kick.
                    if(this.posX >= 70 && this.posX <= 86 && this.posY >= 174 && this.posY < 184 && this.dy > 0
                            && this.game.rightPaddle.frame == 1) {
                        if(this.posX <= 76) {
                            this.dx = -3;
                        }
                        else if (this.posX > 76 && this.posX <= 82) {
                            this.dx = -2;
                        }
                        else {
                            this.dx = -1;
                        }
                        this.dy = -3;
                        return;
                    }

                    // Raised left paddle: x 42..48 gives dx 1, 49..53 gives 2, and 54..58 gives 3,
                    // all with dy -3.
                    if(this.posX >= 42 && this.posX <= 58 && this.posY >= 174 && this.posY <= 184 && this.dy > 0
                            && this.game.leftPaddle.frame == 1) {
                        if(this.posX <= 48) {
                            this.dx = 1;
                        }
                        else if(this.posX > 48 && this.posX < 54) {
                            this.dx = 2;
                        }
                        else {
                            this.dx = 3;
                        }
                        this.dy = -3;
                        return;
                    }

                    // Four bumpers, placed by bumperX and bumperY. Each is a box that reflects the
                    // ball on the face it moves into: just right of bumperX up to +6 for rightward
                    // motion, +6..+12 for leftward, rows 0..10 below bumperY for downward and
                    // 10..20 for upward. The else-if chain lets one bumper turn only one component
                    // per substep. The arrays need at least four entries.
                    for(int b = 0; b < 4; b++) {
                        if(this.posX > this.game.bumperX[b] && this.posX <= this.game.bumperX[b] + 6
                                && this.posY >= this.game.bumperY[b] - 4 && this.posY <= this.game.bumperY[b] + 24 && this.dx > 0) {
                            this.dx = -this.dx;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            // A hit sets the bumper's state to 1 only if it was 0; any other state
                            // is kept.
                            if(this.game.bumperStates[b] == 0) {
                                this.game.bumperStates[b] = 1;
                            }
                        }
                        else if(this.posX <= this.game.bumperX[b] + 12 && this.posX >= this.game.bumperX[b] + 6
                                && this.posY >= this.game.bumperY[b] - 4 && this.posY <= this.game.bumperY[b] + 24 && this.dx < 0) {
                            this.dx = -this.dx;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            if(this.game.bumperStates[b] == 0) {
                                this.game.bumperStates[b] = 1;
                            }
                        }
                        else if(this.posX >= this.game.bumperX[b] - 4 && this.posX <= this.game.bumperX[b] + 16
                                && this.posY >= this.game.bumperY[b] && this.posY <= this.game.bumperY[b] + 10 && this.dy > 0) {
                            this.dy = -this.dy;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            if(this.game.bumperStates[b] == 0) {
                                this.game.bumperStates[b] = 1;
                            }
                        }
                        else if(this.posX >= this.game.bumperX[b] - 4 && this.posX <= this.game.bumperX[b] + 16
                                && this.posY <= this.game.bumperY[b] + 20 && this.posY >= this.game.bumperY[b] + 10 && this.dy < 0) {
                            this.dy = -this.dy;
                            this.jitterVelocity();
                            this.game.playSound(5);
                            if(this.game.bumperStates[b] == 0) {
                                this.game.bumperStates[b] = 1;
                            }
                        }
                    }

                    // The robot at robotX, robotY: its lower band reflects a rising ball back
                    // down.
                    if(this.posX >= this.game.robotX - 2 && this.posX <= this.game.robotX + 20
                            && this.posY >= this.game.robotY + 5 && this.posY <= this.game.robotY + 18 && this.dy < 0) {
                        this.dy = -this.dy;
                        this.game.playSound(5);
                    }

                    // Both side bands act on a ball moving right, and each sends it back the way
                    // it came by reversing both components.
                    if(this.posX >= this.game.robotX - 2 && this.posX <= this.game.robotX + 6
                            && this.posY >= this.game.robotY && this.posY <= this.game.robotY + 20 && this.dx > 0) {
                        this.dx = -this.dx;
                        this.dy = -this.dy;
                        this.game.playSound(5);
                    }

                    if(this.posX >= this.game.robotX + 8 && this.posX <= this.game.robotX + 20
                            && this.posY >= this.game.robotY && this.posY <= this.game.robotY + 20 && this.dx > 0) {
                        this.dx = -this.dx;
                        this.dy = -this.dy;
                        this.game.playSound(5);
                    }

                    // Goal: a rising ball in x 37..84 at row 24 or above sets pause to 20 and
                    // plays sound 6. The return freezes the ball here until the pause countdown
                    // above serves it again.
                    if(this.posX >= 37 && this.posX <= 84 && this.posY <= 24 && this.dy < 0) {
                        this.pause = 20;
                        this.game.playSound(6);
                        return;
                    }

                    // Off the area means below row 245, above row 0, or outside 0..128 across. The
                    // scene then hands over through MODE_LOADING with scene MODE_TABLE and
                    // returnScreen MODE_FOOTBALL; state and position are left unchanged.
                    if(this.posY > 245 || this.posY < 0 || this.posX < 0 || this.posX > 128) {
                        this.game.mode = PinballCanvas.MODE_LOADING;
                        this.game.returnScreen = PinballCanvas.MODE_FOOTBALL;
                        this.game.scene = PinballCanvas.MODE_TABLE;
                        return;
                    }
                }
                return;
            }
        }
    }
    /**
     * One tick of the boss scene. As in updateFootball, the ball swings and drops in along side
     * guides and then runs in eight substeps. Here, though, the scripted steps happen only on even
     * game frames, the paddle kicks do not end the tick, and bumper 0 is a single large block that
     * counts hits in bumperStates[0].
     */
    public void updateBoss() {
        if(this.lives > 0) {
            // Once the block has taken 20 counted hits, the ball no longer moves at all.
            if(this.game.bumperStates[0] >= 20) {
                return;
            }

            if(this.state == STATE_SWING_RIGHT) {
                if(this.wait > 0) {
                    this.wait--;
                    return;
                }
                // Steps happen only on even game frames, so each scripted step spans two ticks and
                // a four-step swing takes about eight ticks.
                if((this.game.frame % 2) == 0) {
                    this.posX -= 4;
                    this.posY += 2;
                    this.frame++;
                    // Four steps here, against eight in updateFootball.
                    if(this.frame == 4) {
                        if(this.game.rightPaddle.frame == 1) {
                            this.frame--;
                            this.posX += 4;
                            this.posY -= 2;
                        }
                        else {
                            this.frame = 0;
                            this.state = STATE_DROP_RIGHT;
                        }
                    }
                }
            }
            else if(this.state == STATE_SWING_LEFT) {
                if((this.game.frame % 2) == 0) {
                    this.posX += 4;
                    this.posY += 2;
                    this.frame++;
                    if(this.frame == 4) {
                        if(this.game.leftPaddle.frame == 1) {
                            this.frame--;
                            this.posX -= 4;
                            this.posY -= 2;
                        }
                        else {
                            this.frame = 0;
                            this.state = STATE_DROP_LEFT;
                        }
                    }
                }
            }
            else if(this.state == STATE_DROP_LEFT) {
                // Six drop steps of 4 across and 2 down. STATE_DROP_RIGHT below takes 3 down per
                // step instead.
                if((this.game.frame % 2) == 0) {
                    this.posX += 4;
                    this.posY += 2;
                    this.frame++;
                    if(this.frame == 6) {
                        this.dy = 3;
                        this.dx = 0;
                        this.frame = 0;
                        this.state = STATE_RUN;
                    }
                }
            }
            else if(this.state == STATE_DROP_RIGHT) {
                if((this.game.frame % 2) == 0) {
                    this.posX -= 4;
                    this.posY += 3;
                    this.frame++;
                    if(this.frame == 6) {
                        this.dy = 3;
                        this.dx = 0;
                        this.frame = 0;
                        this.state = STATE_RUN;
                    }
                }
            }
            else if(this.state == STATE_RUN) {
                // Eight substeps per call, as in updateFootball. Here only the guide tests and the
                // exit return early.
                for(int i = 0; i < 8; i++) {
                    this.posX += this.dx;
                    this.posY += this.dy;
                    this.updateOffset();
                    // Walls at x 21 and 107, and a ceiling at row 22, each acting only on a ball
                    // moving into it.
                    if(this.posX <= 21 && this.dx < 0 || this.posX >= 107 && this.dx > 0) {
                        this.dx = -this.dx;
                    }

                    if(this.posY <= 22 && this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    // Outer left guide on the line (18, 157)-(58, 183). The inner left test below
                    // uses the same line and differs only in its x range and paddle state. No
                    // cameraY is set here, because updateOffset has already placed the camera in
                    // this substep.
                    if(this.posX >= 21 && this.posX <= 35 && this.posY >= 153 && this.posY <= 168 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(18, 157), new ShortPoint(58, 183))) {
                        // With these arguments the pieces are [21, 37], (37, 56], [72, 90] and
                        // (90, 106], and the anchor rows are 154 and 164.
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_SWING_LEFT;
                        return;
                    }

                    if(this.posX >= 94 && this.posX <= 108 && this.posY >= 153 && this.posY <= 168 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(71, 183), new ShortPoint(111, 157))) {
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_SWING_RIGHT;
                        return;
                    }

                    if(this.posX >= 36 && this.posX <= 56 && this.posY >= 160 && this.posY <= 184 && this.dy > 0
                            && this.game.leftPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(18, 157), new ShortPoint(58, 183))) {
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_DROP_LEFT;
                        return;
                    }

                    if(this.posX >= 74 && this.posX <= 94 && this.posY >= 160 && this.posY <= 184 && this.dy > 0
                            && this.game.rightPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(71, 183), new ShortPoint(111, 157))) {
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_DROP_RIGHT;
                        return;
                    }

                    // Unlike updateFootball, these kicks do not return, so the remaining tests still
                    // run in the same substep.
                    if(this.posX >= 66 && this.posX <= 94 && this.posY >= 160 && this.posY < 184 && this.dy > 0
                            && this.game.rightPaddle.frame == 1) {
                        // Kick angles: x 66..74 gives dx -3, 75..82 gives -2, and 83..94 gives -1.
                        if(this.posX <= 74) {
                            this.dx = -3;
                        }
                        else if(this.posX > 74 && this.posX <= 82) {
                            this.dx = -2;
                        }
                        else {
                            this.dx = -1;
                        }
                        this.dy = -3;
                    }

                    if(this.posX >= 36 && this.posX <= 60 && this.posY >= 160 && this.posY <= 184 && this.dy > 0
                            && this.game.leftPaddle.frame == 1) {
                        // x 36..42 gives dx 1, 43..49 gives 2, and 50..60 gives 3.
                        if(this.posX <= 42) {
                            this.dx = 1;
                        }
                        else if(this.posX > 42 && this.posX < 50) {
                            this.dx = 2;
                        }
                        else {
                            this.dx = 3;
                        }
                        this.dy = -3;
                    }

                    // The block spans roughly bumperX[0] to +46 across and bumperY[0] to +42 down,
                    // with 5-pixel bands round each edge; each face reflects the component the
                    // ball moves in. A face counts a hit (bumperStates[0] + 1 and sound 5) only
                    // while bumperFlash[1] is 0 or less, but the bounce happens either way.
                    // reelsActive, which updateTable uses for its reels, serves here as the arm
                    // flag.
                    if(this.game.reelsActive && this.game.bumperStates[0] < 20) {
                        if(this.posX >= this.game.bumperX[0] + 45 && this.posX <= this.game.bumperX[0] + 51
                                && this.posY >= this.game.bumperY[0] - 5 && this.posY <= this.game.bumperY[0] + 48 && this.dx < 0) {
                            this.dx = -this.dx;
                            if(this.game.bumperFlash[1] <= 0) {
                                this.game.bumperStates[0]++;
                                this.game.playSound(5);
                            }
                            // Disarming here stops hits on later substeps until the re-arm test
                            // below finds the ball outside the block's area.
                            this.game.reelsActive = false;
                        }

                        if(this.posX >= this.game.bumperX[0] - 5 && this.posX <= this.game.bumperX[0] + 1
                                && this.posY >= this.game.bumperY[0] - 5 && this.posY <= this.game.bumperY[0] + 48 && this.dx > 0) {
                            this.dx = -this.dx;
                            if(this.game.bumperFlash[1] <= 0) {
                                this.game.bumperStates[0]++;
                                this.game.playSound(5);
                            }
                            this.game.reelsActive = false;
                        }

                        if(this.posY >= this.game.bumperY[0] - 5 && this.posY <= this.game.bumperY[0]
                                && this.posX >= this.game.bumperX[0] - 5 && this.posX <= this.game.bumperX[0] + 51 && this.dy > 0) {
                            this.dy = -this.dy;
                            if(this.game.bumperFlash[1] <= 0) {
                                this.game.bumperStates[0]++;
                                this.game.playSound(5);
                            }
                            this.game.reelsActive = false;
                        }

                        if(this.posY >= this.game.bumperY[0] + 42 && this.posY <= this.game.bumperY[0] + 48
                                && this.posX >= this.game.bumperX[0] - 5 && this.posX <= this.game.bumperX[0] + 51 && this.dy < 0) {
                            this.dy = -this.dy;
                            if(this.game.bumperFlash[1] <= 0) {
                                this.game.bumperStates[0]++;
                                this.game.playSound(5);
                            }
                            this.game.reelsActive = false;
                        }
                    }

                    // Re-arm the block once the ball has left its area.
                    if((this.posX < this.game.bumperX[0] - 5 || this.posX > this.game.bumperX[0] + 51
                            || this.posY < this.game.bumperY[0] - 5 || this.posY > this.game.bumperY[0] + 48)
                            && !this.game.reelsActive) {
                        this.game.reelsActive = true;
                    }

                    // Exit at row 210 or more, or off the sides or top. The scene hands over with
                    // scene MODE_TABLE and returnScreen MODE_BOSS.
                    if(this.posY >= 210 || this.posY < 0 || this.posX < 0 || this.posX > 128) {
                        this.game.mode = PinballCanvas.MODE_LOADING;
                        this.game.scene = PinballCanvas.MODE_TABLE;
                        this.game.returnScreen = PinballCanvas.MODE_BOSS;
                        return;
                    }
                }
                return;
            }
        }
    }
    /**
     * One tick of the mummy scene. Its guides are steeper (swing steps go 4 down, drop steps 2 or
     * 1 down), and snapToArc lines the ball up with them. In STATE_RUN, a block placed by
     * game.ballsSaved moves 9 pixels right with each hit, four bumpers flash, and the paddle kicks
     * do not end the tick.
     */
    public void updateMummy() {
        if(this.lives > 0) {
            // While game.goals is above zero, each call only lowers it by one, so the ball stands
            // still for that many ticks before anything else runs.
            if(this.game.goals > 0) {
                this.game.goals--;
                return;
            }

            if(this.state == STATE_SWING_RIGHT) {
                if(this.wait > 0) {
                    this.wait--;
                    return;
                }

                // Swing steps are 4 across and 4 down, the same as the outer pieces in snapToArc.
                this.posX -= 4;
                this.posY += 4;
                this.frame++;
                // Four steps end the swing. A raised right paddle holds the ball on step 3, in the
                // same way as in updateFootball.
                if(this.frame >= 4) {
                    if (this.game.rightPaddle.frame == 1) {
                        this.frame--;
                        this.posX += 4;
                        this.posY -= 4;
                    } else {
                        this.frame = 0;
                        this.state = STATE_DROP_RIGHT;
                    }
                }
            }
            else if(this.state == STATE_SWING_LEFT) {
                    this.posX += 4;
                    this.posY += 4;
                    this.frame++;
                    if(this.frame >= 4) {
                        if (this.game.leftPaddle.frame == 1) {
                            this.frame--;
                            this.posX -= 4;
                            this.posY -= 4;
                        } else {
                            this.frame = 0;
                            this.state = STATE_DROP_LEFT;
                        }
                    }
            }
            else if (this.state == STATE_DROP_LEFT) {
                // Steps 0 and 2 drop 2 pixels and the others drop 1, so the six drop steps move 24
                // across and 8 down in total.
                if (this.frame != 0 && this.frame != 2) {
                    this.posX += 4;
                    this.posY++;
                } else {
                    this.posX += 4;
                    this.posY += 2;
                }

                this.frame++;
                if (this.frame >= 6) {
                    this.dy = 3;
                    this.dx = 0;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
            }
            else if(this.state == STATE_DROP_RIGHT) {
                if(this.frame != 0 && this.frame != 2) {
                    this.posX -= 4;
                    this.posY++;
                }
                else {
                    this.posX -= 4;
                    this.posY += 2;
                }

                this.frame++;
                if(this.frame >= 6) {
                    this.dy = 3;
                    this.dx = 0;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
            }
            else if(this.state == STATE_RUN) {
                for(int i = 0; i < 8; i++) {
                    this.posX += this.dx;
                    this.posY += this.dy;
                    this.updateOffset();
                    // jitterVelocity keeps the signs, so the flip that follows still turns the
                    // ball away from the wall.
                    if(this.posX <= 21 && this.dx < 0 || this.posX >= 107 && this.dx > 0) {
                        this.jitterVelocity();
                        this.dx = -this.dx;
                    }

                    // Ceiling at row 23.
                    if(this.posY <= 23 && this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    // Outer left guide on (18, 140)-(29, 150). Its x range 21..38 matches the
                    // outer left piece in snapToArc.
                    if(this.posX >= 21 && this.posX <= 38 && this.posY >= 136 && this.posY <= 159 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(18, 140), new ShortPoint(29, 150))) {
                        this.snapToArc();
                        this.state = STATE_SWING_LEFT;
                        return;
                    }

                    if(this.posX >= 90 && this.posX <= 106 && this.posY >= 136 && this.posY <= 159 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(110, 139), new ShortPoint(98, 151))) {
                        this.snapToArc();
                        this.state = STATE_SWING_RIGHT;
                        return;
                    }

                    // The inner guides need the paddle down and a ball between rows 151 and 159.
                    // The raised-paddle kicks below cover the same area.
                    if(this.posX > 38 && this.posX <= 62 && this.posY > 150 && this.posY <= 159 && this.dy > 0
                            && this.game.leftPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(58, 162), new ShortPoint(41, 156))) {
                        this.snapToArc();
                        this.state = STATE_DROP_LEFT;
                        return;
                    }

                    if(this.posX >= 66 && this.posX < 90 && this.posY > 150 && this.posY <= 159 && this.dy > 0
                            && this.game.rightPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(71, 162), new ShortPoint(88, 156))) {
                        this.snapToArc();
                        this.state = STATE_DROP_RIGHT;
                        return;
                    }

                    // Kick angles: on the right, x 66..78 gives dx -3, 79..84 gives -2, and 85..89
                    // gives -1; on the left, 39..42 gives 1, 43..49 gives 2, and 50..62 gives 3.
                    // Neither kick returns, so the tests below still run in this substep.
                    if(this.posX >= 66 && this.posX < 90 && this.posY > 150 && this.posY < 159 && this.dy > 0
                            && this.game.rightPaddle.frame == 1) {
                        if(this.posX <= 78) {
                            this.dx = -3;
                        } else if(this.posX > 78 && this.posX <= 84) {
                            this.dx = -2;
                        } else {
                            this.dx = -1;
                        }
                        this.dy = -3;
                    }

                    if(this.posX > 38 && this.posX <= 62 && this.posY > 150 && this.posY <= 159 && this.dy > 0
                            && this.game.leftPaddle.frame == 1) {
                        if(this.posX <= 42) {
                            this.dx = 1;
                        } else if(this.posX > 42 && this.posX < 50) {
                            this.dx = 2;
                        } else {
                            this.dx = 3;
                        }
                        this.dy = -3;
                    }

                    // Fixed block at x 21..55, rows about 54..100. Its top band turns a falling
                    // ball and its bottom band a rising one; otherwise its right side, x 50..55,
                    // turns a ball moving left.
                    if(this.posX >= 21 && this.posX <= 55 && this.posY >= 54 && this.posY <= 60 && this.dy > 0
                            || this.posX >= 21 && this.posX <= 55 && this.posY >= 94 && this.posY <= 100 && this.dy < 0) {
                        this.dy = -this.dy;
                    } else if(this.posY >= 54 && this.posY <= 100 && this.posX <= 55 && this.posX >= 50 && this.dx < 0) {
                        this.dx = -this.dx;
                    }

                    // Block whose left edge is at 89 - 9 * ballsSaved, 32 pixels wide. Each hit
                    // lowers ballsSaved, never below 1, which moves the block 9 pixels right.
                    // Example: ballsSaved 3 gives x 58..90; after a hit it is 2 and the span is
                    // 67..99. The top band (rows 55..59) turns a falling ball and the bottom band
                    // (83..89) a rising one.
                    if(this.posX >= 89 - 9 * this.game.ballsSaved - 4 && this.posX <= 89 - 9 * this.game.ballsSaved + 28
                            && this.posY >= 55 && this.posY <= 59 && this.dy > 0
                            || this.posX >= 89 - 9 * this.game.ballsSaved - 4 && this.posX <= 89 - 9 * this.game.ballsSaved + 28
                            && this.posY >= 83 && this.posY <= 89 && this.dy < 0) {
                        this.dy = -this.dy;
                        this.game.ballsSaved--;
                        if(this.game.ballsSaved < 1) {
                            this.game.ballsSaved = 1;
                        }
                        this.jitterVelocity();
                    }

                    // Side bands of the same block, each 6 pixels wide, with n = ballsSaved: 85 -
                    // 9n to 91 - 9n for a ball moving right, and 111 - 9n to 117 - 9n for a ball
                    // moving left.
                    if(this.posX >= 89 - 9 * this.game.ballsSaved - 4 && this.posX <= 89 - 9 * this.game.ballsSaved + 2
                            && this.posY >= 60 && this.posY <= 87 && this.dx > 0
                            || this.posX <= 89 - 9 * this.game.ballsSaved + 28 && this.posX >= 89 - 9 * this.game.ballsSaved + 22
                            && this.posY >= 60 && this.posY <= 87 && this.dx < 0) {
                        this.dx = -this.dx;
                        this.game.ballsSaved--;
                        if(this.game.ballsSaved < 1) {
                            this.game.ballsSaved = 1;
                        }
                        this.jitterVelocity();
                    }

                    // A second area from 99 - 9 * ballsSaved to 106: rows 81..86 turn a rising
                    // ball and rows 67..82 a falling one. Its right edge stays at 106 while its
                    // left edge follows ballsSaved, and its hits lower ballsSaved like the block
                    // above.
                    if(this.posX >= 103 - this.game.ballsSaved * 9 - 4 && this.posX <= 106 && this.posY <= 86 && this.posY >= 81 && this.dy < 0
                            || this.posX >= 103 - this.game.ballsSaved * 9 - 4 && this.posX <= 106 && this.posY >= 67 && this.posY <= 82 && this.dy > 0) {
                        this.dy = -this.dy;
                        this.game.ballsSaved--;
                        if(this.game.ballsSaved < 1) {
                            this.game.ballsSaved = 1;
                        }
                        this.jitterVelocity();
                    }

                    // Four bumpers: the band from bumperX - 5 to bumperX acts on rightward motion,
                    // bumperX..+15 on leftward, rows bumperY - 6 to bumperY on downward, and
                    // +6..+12 on upward. These are separate ifs, so one bumper can turn both
                    // components in the same substep.
                    for(int b = 0; b < 4; b++) {
                        if(this.posX >= this.game.bumperX[b] - 5 && this.posX <= this.game.bumperX[b]
                                && this.posY >= this.game.bumperY[b] - 6 && this.posY <= this.game.bumperY[b] + 12 && this.dx > 0) {
                            this.dx = -this.dx;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            // bumperFlash[b] is set to 8 only from 0; a non-zero value is left as
                            // it is.
                            if(this.game.bumperFlash[b] == 0) {
                                this.game.bumperFlash[b] = 8;
                            }
                        }
                        if(this.posX >= this.game.bumperX[b] && this.posX <= this.game.bumperX[b] + 15
                                && this.posY >= this.game.bumperY[b] - 6 && this.posY <= this.game.bumperY[b] + 12 && this.dx < 0) {
                            this.dx = -this.dx;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            if(this.game.bumperFlash[b] == 0) {
                                this.game.bumperFlash[b] = 8;
                            }
                        }
                        if(this.posX >= this.game.bumperX[b] - 5 && this.posX <= this.game.bumperX[b] + 15
                                && this.posY >= this.game.bumperY[b] - 6 && this.posY <= this.game.bumperY[b] && this.dy > 0) {
                            this.dy = -this.dy;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            if(this.game.bumperFlash[b] == 0) {
                                this.game.bumperFlash[b] = 8;
                            }
                        }
                        if(this.posX >= this.game.bumperX[b] - 5 && this.posX <= this.game.bumperX[b] + 15
                                && this.posY >= this.game.bumperY[b] + 6 && this.posY <= this.game.bumperY[b] + 12 && this.dy < 0) {
                            this.dy = -this.dy;
                            this.game.playSound(5);
                            this.jitterVelocity();
                            if(this.game.bumperFlash[b] == 0) {
                                this.game.bumperFlash[b] = 8;
                            }
                        }
                    }

                    // Exit at row 210 or more, or off the sides or top, with returnScreen
                    // MODE_MUMMY.
                    if(this.posY >= 210 || this.posY < 0 || this.posX < 0 || this.posX > 128) {
                        this.game.mode = PinballCanvas.MODE_LOADING;
                        this.game.scene = PinballCanvas.MODE_TABLE;
                        this.game.returnScreen = PinballCanvas.MODE_MUMMY;
                        return;
                    }
                }
                return;
            }
        }
    }
    /**
     * Variant with four round targets, using the same guide layout as updateBoss.
     */
    public void updateBoard() {
        if(this.lives > 0) {
            // Unlike updateBoss, the scripted states step on every call. The step sizes match it:
            // swings go 4 across and 2 down, DROP_LEFT 2 down per step and DROP_RIGHT 3 down.
            if (this.state == STATE_SWING_RIGHT) {
                if (this.wait > 0) {
                    this.wait--;
                    return;
                }

                this.posX -= 4;
                this.posY += 2;
                this.frame++;
                if (this.frame >= 4) {
                    if (this.game.rightPaddle.frame == 1) {
                        this.frame--;
                        this.posX += 4;
                        this.posY -= 2;
                    } else {
                        this.frame = 0;
                        this.state = STATE_DROP_RIGHT;
                    }
                }
            } else if (this.state == STATE_SWING_LEFT) {
                this.posX += 4;
                this.posY += 2;
                this.frame++;
                if (this.frame >= 4) {
                    if (this.game.leftPaddle.frame == 1) {
                        this.frame--;
                        this.posX -= 4;
                        this.posY -= 2;
                    } else {
                        this.frame = 0;
                        this.state = STATE_DROP_LEFT;
                    }
                }
            } else if (this.state == STATE_DROP_LEFT) {
                this.posX += 4;
                this.posY += 2;
                this.frame++;
                if (this.frame >= 6) {
                    this.dy = 3;
                    this.dx = 0;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
            } else if (this.state == STATE_DROP_RIGHT) {
                this.posX -= 4;
                this.posY += 3;
                this.frame++;
                if (this.frame >= 6) {
                    this.dy = 3;
                    this.dx = 0;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
            } else if (this.state == STATE_RUN) {
                for(int i = 0; i < 8; i++) {
                    this.posX += this.dx;
                    this.posY += this.dy;
                    this.updateOffset();
                    if(this.posX <= 21 && this.dx < 0 || this.posX >= 107 && this.dx > 0) {
                        this.dx = -this.dx;
                    }

                    if(this.posY <= 22 && this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    // The guides, kicks and walls use the same lines, ranges and angles as
                    // updateBoss.
                    if(this.posX >= 21 && this.posX <= 35 && this.posY >= 153 && this.posY <= 168 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(18, 157), new ShortPoint(58, 183))) {
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_SWING_LEFT;
                        return;
                    }

                    if(this.posX >= 94 && this.posX <= 108 && this.posY >= 153 && this.posY <= 168 && this.dy > 0
                            && this.hitsSegment(new ShortPoint(71, 183), new ShortPoint(111, 157))) {
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_SWING_RIGHT;
                        return;
                    }

                    if(this.posX >= 36 && this.posX <= 56 && this.posY >= 160 && this.posY <= 184 && this.dy > 0
                            && this.game.leftPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(58, 183), new ShortPoint(18, 157))) {
                        // The line's points are listed the other way round from updateBoss.
                        // hitsSegment measures distance to the line through both points, so the
                        // order does not change the result.
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_DROP_LEFT;
                        return;
                    }

                    if(this.posX >= 74 && this.posX <= 94 && this.posY >= 160 && this.posY <= 184 && this.dy > 0
                            && this.game.rightPaddle.frame == 0
                            && this.hitsSegment(new ShortPoint(71, 183), new ShortPoint(111, 157))) {
                        this.snapToLane(21, 56, 106, 72, 4);
                        this.state = STATE_DROP_RIGHT;
                        return;
                    }

                    if(this.posX >= 66 && this.posX <= 94 && this.posY >= 160 && this.posY < 184 && this.dy > 0
                            && this.game.rightPaddle.frame == 1) {
                        if(this.posX <= 74) {
                            this.dx = -3;
                        } else if(this.posX > 74 && this.posX <= 82) {
                            this.dx = -2;
                        } else {
                            this.dx = -1;
                        }
                        this.dy = -3;
                    }

                    if(this.posX >= 36 && this.posX <= 60 && this.posY >= 160 && this.posY <= 184 && this.dy > 0
                            && this.game.leftPaddle.frame == 1) {
                        if(this.posX <= 42) {
                            this.dx = 1;
                        } else if(this.posX > 42 && this.posX < 50) {
                            this.dx = 2;
                        } else {
                            this.dx = 3;
                        }
                        this.dy = -3;
                    }

                    // Round targets: hit within a radius of 13, re-armed once the ball moves away.
                    for(int b = 0; b < 4; b++) {
                        if(this.game.bumperStates[b] < 10) {
                            int distX = this.game.bumperX[b] - this.posX;
                            int distY = this.game.bumperY[b] - this.posY;
                            // A hit needs the target to be armed (bumperFlash 1). Example: a ball
                            // 5 across and 12 down from the centre gives 25 + 144 = 169, which is
                            // inside, so both components reverse. This method raises bumperStates
                            // only on a hit and ignores targets at 10 or more, so a target
                            // starting from 0 takes at most ten hits here.
                            if(distX * distX + distY * distY <= 169 && this.game.bumperFlash[b] == 1) {
                                this.dx = -this.dx;
                                this.dy = -this.dy;
                                this.game.bumperFlash[b] = 0;
                                this.game.bumperStates[b]++;
                                this.game.playSound(5);
                                this.jitterVelocity();
                            }
                            // A target re-arms only when the ball is outside the radius, so a ball
                            // that stays inside after a bounce cannot score twice.
                            if(distX * distX + distY * distY > 169 && this.game.bumperFlash[b] == 0) {
                                this.game.bumperFlash[b] = 1;
                            }
                        }
                    }

                    // Exit at row 225 or more, or off the sides or top, with returnScreen
                    // MODE_BOARD.
                    if(this.posY >= 225 || this.posY < 0 || this.posX < 0 || this.posX > 128) {
                        this.game.mode = PinballCanvas.MODE_LOADING;
                        this.game.scene = PinballCanvas.MODE_TABLE;
                        this.game.returnScreen = PinballCanvas.MODE_BOARD;
                        return;
                    }
                }
                return;
            }
        }
    }
    /**
     * Main-table tick. Every state sets posX and posY for this call, and STATE_RUN moves in 8
     * substeps.
     */
    public void updateTable() {
       if (this.lives <= 0) {
            // With no lives left the name buffer is cleared. The score is kept only if it reaches
            // the last entry of GameText.scoreValues; otherwise it is zeroed before mode 27. The
            // check has to come before the reset.
            for(int i = 0; i < this.game.nameChars.length; ++i) {
                this.game.nameChars[i] = 0;
            }

            if(this.game.score >= GameText.scoreValues[GameText.scoreValues.length - 1]) {
                this.game.mode = PinballCanvas.MODE_NAME_ENTRY;
                return;
            }

            this.game.score = 0;
            this.game.mode = PinballCanvas.MODE_GAME_OVER;
            return;
        }
        // Idle sequence: each call adds one to frame. Frames 1 to 12 raise the ball 16 pixels each
        // (192 in all) and reset the camera on frame 5. Frame 13 jumps the ball to (96, 8). The
        // call where frame equals limit picks a direction and starts STATE_RUN. The limit test
        // comes first, so a limit of 13 or less starts the run before the jump.
        if(this.state == STATE_IDLE) {
            this.frame++;
            if(this.frame == this.limit) {
                // Cases 0 and 1 share (3, 3), so that launch comes up about twice as often as each
                // of the others. Case 6 also moves the ball 6 pixels right.
                switch(Math.abs(this.game.random.nextInt()) % 7) {
                    case 0:
                    case 1:
                        this.dx = 3;
                        this.dy = 3;
                        break;
                    case 2:
                        this.dx = 2;
                        this.dy = 3;
                        break;
                    case 3:
                        this.dx = 1;
                        this.dy = 3;
                        break;
                    case 4:
                        this.dx = -1;
                        this.dy = 3;
                        break;
                    case 5:
                        this.dx = -3;
                        this.dy = 3;
                        break;
                    case 6:
                        this.posX += 6;
                        this.dx = -2;
                        this.dy = 3;
                        break;
                    case 7:
                        this.dx = 1;
                        this.dy = 3;
                        break;
                    default:
                        break;
                }

                this.state = STATE_RUN;
            }
            else if(this.frame == 13) {
                this.posX = 96;
                this.posY = 8;
            }
            else if(this.frame >= 1 && this.frame <= 12) {
                this.posY -= 16;
                if(this.frame == 5) {
                    this.game.cameraY = 0;
                }
            }
        }
        else if(this.state == STATE_AIM) {
            // Entered from the far left hole with frame 0. The first call parks the ball at (12,
            // 105). The second call either drops it back into play or, when showPipe is false,
            // starts the board scene.
            if(this.frame == 0) {
                this.posX = 12;
                this.posY = 105;
                this.frame++;
            }
            else if(this.frame == 1) {
                if(this.game.showPipe) {
                    // dx is 2 when the game frame % 4 is 2 and 1 otherwise, so the exit angle
                    // varies a little.
                    if((this.game.frame % 4) == 2) {
                        this.dx = 2;
                    }
                    else {
                        this.dx = 1;
                    }

                    this.dy = 3;
                    this.frame = 0;
                    this.state = STATE_RUN;
                }
                else {
                    // The ball waits at (12, 121), still in STATE_AIM with frame 0, so the next
                    // updateTable call starts this sequence again from its first step.
                    this.posX = 12;
                    this.posY = 121;
                    this.frame = 0;
                    this.game.scene = PinballCanvas.MODE_BOARD;
                    this.game.returnScreen = PinballCanvas.MODE_TABLE;
                    this.game.mode = PinballCanvas.MODE_LOADING;
                    this.game.playSound(1);
                }
            }
        }
        else if(this.state == STATE_SHOOT_RIGHT) {
            // While phase is -1, frame grows by one per call and the point at frame is shown. Once
            // frame passes limit, the ball leaves from the last point shown with a random leftward
            // direction and scores 100 times multiplier.
            if(this.phase == -1) {
                this.frame++;
                if(this.frame > this.limit) {
                    this.frame = 0;
                    this.phase = 0;
                    switch(Math.abs(this.game.random.nextInt()) % 5) {
                        case 0:
                            this.dx = -2;
                            this.dy = 3;
                            break;
                        case 1:
                            this.dx = -3;
                            this.dy = 2;
                            break;
                        case 2:
                            this.dx = -3;
                            this.dy = 1;
                            break;
                        case 3:
                            this.posX -= 4;
                            this.posY += 10;
                            this.dx = -3;
                            this.dy = 3;
                            break;
                        case 4:
                            this.posX -= 4;
                            this.dx = -3;
                            this.dy = 1;
                            break;
                        default:
                            break;
                    }

                    // Example: multiplier 2 gives 200 points for the lane.
                    this.game.score += 100 * this.multiplier;
                    this.state = STATE_RUN;
                    return;
                }
            }

            this.posX = route[this.frame].x;
            this.posY = route[this.frame].y;
        }
        else if(this.state == STATE_SHOOT_LEFT) {
            // The first leg (phase -1) climbs pathReturn one point per call until frame reaches
            // limit. Phase 1 then walks back down and, at point 0, launches the ball in a random
            // leftward, downward direction. Reaching the top either scores the showMan target or
            // starts the mummy scene.
            if(this.phase == -1) {
                this.frame++;
                if(this.frame >= this.limit) {
                    this.frame = this.limit;
                    this.phase = 1;
                    // With showMan set, the climb stops at point 3: sound 5, 20 times multiplier
                    // points, and showMan is cleared, so the next climb goes to the top.
                    if(this.game.showMan) {
                        this.game.playSound(5);
                        this.game.score += 20 * this.multiplier;
                        this.game.showMan = false;
                    }
                    else {
                        // phase is already 1 here, so the next time updateTable runs the ball
                        // walks back down from the top.
                        this.game.returnScreen = PinballCanvas.MODE_TABLE;
                        this.game.mode = PinballCanvas.MODE_LOADING;
                        this.game.scene = PinballCanvas.MODE_MUMMY;
                        this.game.playSound(1);
                    }
                }
            }
            else {
                this.frame--;
                if(this.frame <= 0) {
                    this.frame = 0;
                    this.phase = 0;
                    // roll % 5 picks one of five launches from (112, 70). Cases 2 and 4 also start
                    // 6 pixels further left and 8 lower.
                    int roll = Math.abs(this.game.random.nextInt());
                    this.posX = pathReturn[this.frame].x;
                    this.posY = pathReturn[this.frame].y;
                    if(roll % 5 == 0) {
                        this.dx = -2;
                        this.dy = 3;
                    }
                    else if(roll % 5 == 1) {
                        this.dx = -1;
                        this.dy = 3;
                    }
                    else if(roll % 5 == 2) {
                        this.posX -= 6;
                        this.posY += 8;
                        this.dx = -2;
                        this.dy = 3;
                    }
                    else if(roll % 5 == 3) {
                        this.dx = -3;
                        this.dy = 2;
                    }
                    else if(roll % 5 == 4) {
                        this.posX -= 6;
                        this.posY += 8;
                        this.dx = -3;
                        this.dy = 2;
                    }

                    this.state = STATE_RUN;
                    return;
                }
            }

            this.posX = pathReturn[this.frame].x;
            this.posY = pathReturn[this.frame].y;
        }
        else if(this.state == STATE_LEFT_OUTLANE) {
            // Outlane trip down and back up the column at x 14. posY is 164 + 15 * frame, so the
            // ball visits rows 164, 179, 194 and 209. At 194, with reelsLost set, it goes into
            // STATE_LEFT_DRAIN instead. Otherwise it turns round once past 206 and climbs back.
            if(this.phase == 1) {
                this.posX = 14;
                this.posY = 164 + this.frame * 15;
                this.frame++;
                if(this.posY == 194 && this.game.reelsLost) {
                    this.phase = 0;
                    this.frame = 0;
                    this.limit = 0;
                    this.state = STATE_LEFT_DRAIN;
                }

                // frame has already been raised to 4, so stepping back to 3 makes the return leg
                // start at row 209 again.
                if(this.posY >= 206) {
                    this.frame--;
                    this.phase = -1;
                }
            }
            else if(this.phase == -1) {
                // Return leg: rows 209, 194, 179 and 164. At 164 the ball leaves the lane rising
                // at (2, -3); frame went to -1 on that call and is reset to 0.
                this.posX = 14;
                this.posY = 164 + this.frame * 15;
                this.frame--;
                if(this.posY == 164) {
                    this.dy = -3;
                    this.dx = 2;
                    this.phase = 0;
                    this.frame = 0;
                    this.limit = 0;
                    this.state = STATE_RUN;
                }
            }
        }
        else if(this.state == STATE_LEFT_DRAIN) {
            // Walks pathTop from the current frame, then falls with dy 2. The outlane enters this
            // state at frame 0; the drain-line test enters it at the last point, which takes a
            // single call.
            this.posX = pathTop[this.frame].x;
            this.posY = pathTop[this.frame].y;
            this.frame++;
            if(this.frame == pathTop.length) {
                this.dy = 2;
                this.dx = 0;
                this.state = STATE_RUN;
            }
        }
        else if(this.state == STATE_RIGHT_OUTLANE) {
            // Mirror of the left outlane in the column at x 102; the climb ends with (-2, -3).
            if(this.phase == 1) {
                this.posX = 102;
                this.posY = 164 + this.frame * 15;
                this.frame++;
                if(this.posY == 194 && this.game.reelsLost) {
                    this.phase = 0;
                    this.frame = 0;
                    this.limit = 0;
                    this.state = STATE_RIGHT_DRAIN;
                }

                if(this.posY >= 206) {
                    this.frame--;
                    this.phase = -1;
                }
            }
            else if(this.phase == -1) {
                this.posX = 102;
                this.posY = 164 + this.frame * 15;
                this.frame--;
                if(this.posY == 164) {
                    this.dy = -3;
                    this.dx = -2;
                    this.phase = 0;
                    this.frame = 0;
                    this.limit = 0;
                    this.state = STATE_RUN;
                }
            }
        }
        else if(this.state == STATE_RIGHT_DRAIN) {
            // Mirror of STATE_LEFT_DRAIN, walking pathLower.
            this.posX = pathLower[this.frame].x;
            this.posY = pathLower[this.frame].y;
            this.frame++;
            if(this.frame == pathLower.length) {
                this.dy = 2;
                this.dx = 0;
                this.state = STATE_RUN;
            }
        }
        else if(this.state == STATE_RIGHT_INLANE) {
            // Walks pathUp to (82, 190). While the right paddle is raised (frame 1), the ball
            // stays on the last point; after that it moves on to STATE_RIGHT_FLIPPER at frame 0.
            this.posX = pathUp[this.frame].x;
            this.posY = pathUp[this.frame].y;
            this.frame++;
            if(this.frame == pathUp.length) {
                if(this.game.rightPaddle.frame == 1) {
                    this.frame--;
                }
                else {
                    this.frame = 0;
                    this.state = STATE_RIGHT_FLIPPER;
                }
            }
        }
        else if(this.state == STATE_RIGHT_FLIPPER) {
            // Rolls along pathRight, advancing only on even game frames, so each point shows for
            // about two ticks. After the last point the ball drops from (58, 205) with dy 3.
            // loopFlag and loopCount are cleared on every call so that no guide arc carries over.
            this.loopFlag = 0;
            this.loopCount = 0;
            this.posX = pathRight[this.frame].x;
            this.posY = pathRight[this.frame].y;
            if((this.game.frame % 2) == 0) {
                this.frame++;
            }

            if(this.frame == pathRight.length) {
                this.frame = 0;
                this.posX = 58;
                this.posY = 205;
                this.dx = 0;
                this.dy = 3;
                this.state = STATE_RUN;
            }
        }
        else if(this.state == STATE_LEFT_INLANE) {
            // Left counterpart of STATE_RIGHT_INLANE. The three points mirror pathUp about x = 58,
            // and pathUp.length serves as the point count.
            switch(this.frame) {
                case 0:
                    this.posX = 26;
                    this.posY = 171;
                    break;
                case 1:
                    this.posX = 26;
                    this.posY = 185;
                    break;
                case 2:
                    this.posX = 34;
                    this.posY = 190;
                    break;
                default:
                    break;
            }

            this.frame++;
            if(this.frame == pathUp.length) {
                if(this.game.leftPaddle.frame == 1) {
                    this.frame--;
                }
                else {
                    this.frame = 0;
                    this.state = STATE_LEFT_FLIPPER;
                }
            }
        }
        else if(this.state == STATE_LEFT_FLIPPER) {
            // Left counterpart of STATE_RIGHT_FLIPPER, walking pathLeft.
            this.posX = pathLeft[this.frame].x;
            this.posY = pathLeft[this.frame].y;
            this.loopFlag = 0;
            this.loopCount = 0;
            if((this.game.frame % 2) == 0) {
                this.frame++;
            }

            if(this.frame == pathLeft.length) {
                this.frame = 0;
                this.posX = 58;
                this.posY = 205;
                this.dx = 0;
                this.dy = 3;
                this.state = STATE_RUN;
            }
        }
        else if(this.state == STATE_RUN) {
            // advanceLoop runs once per call, before the eight substeps, so an arc changes dy by
            // at most one per call.
            this.advanceLoop();
            for(int i = 0; i < 8; i++) {
                this.posX += this.dx;
                this.posY += this.dy;
                this.updateOffset();
                // A short wall at x 101..110, rows 7..27, turns a ball moving right.
                if(this.posY >= 7 && this.posY <= 27 && this.posX <= 110 && this.posX >= 101 && this.dx > 0) {
                    this.dx = -this.dx;
                }

                // Top lanes: a falling ball in one of four zones sets spawnSlot and is snapped to
                // a slot exit, each scoring times multiplier: slot 1 at (70, 41) for 5, slot 2 at
                // (82, 39) for 10, slot 3 at (94, 41) for 5. The snap rows lie below the zones, so
                // a lane scores once per pass. This left zone also makes dx non-negative.
                if(this.posX >= 59 && this.posX <= 70 && this.posY >= 30 && this.posY <= 35 && this.dy > 0) {
                    if(this.dx < 0) {
                        this.dx = -this.dx;
                    }

                    this.game.spawnSlot = 1;
                    this.game.score += 5 * this.multiplier;
                    this.posX = 70;
                    this.posY = 41;
                }
                else if(this.posX > 70 && this.posX < 82 && this.posY >= 26 && this.posY <= 33 && this.dy > 0) {
                    if(this.dx <= 0) {
                        this.dx = -this.dx;
                        this.game.spawnSlot = 1;
                        this.game.score += 5 * this.multiplier;
                        this.posX = 70;
                        this.posY = 41;
                    }
                    else {
                        this.game.spawnSlot = 2;
                        this.game.score += 10 * this.multiplier;
                        this.posX = 82;
                        this.posY = 39;
                    }
                }
                else if(this.posX >= 82 && this.posX < 94 && this.posY >= 26 && this.posY < 33 && this.dy > 0) {
                    if(this.dx <= 0) {
                        this.game.spawnSlot = 2;
                        this.game.score += 10 * this.multiplier;
                        this.posX = 82;
                        this.posY = 39;
                    }
                    else {
                        this.game.spawnSlot = 3;
                        this.game.score += 5 * this.multiplier;
                        this.posX = 94;
                        this.posY = 41;
                    }
                }
                else if(this.posX >= 94 && this.posX < 106 && this.posY >= 30 && this.posY < 35 && this.dy > 0) {
                    if(this.dx > 0) {
                        this.dx = -this.dx;
                    }

                    this.game.spawnSlot = 3;
                    this.game.score += 5 * this.multiplier;
                    this.posX = 94;
                    this.posY = 41;
                }

                // Three reel targets on rows 134..142, at x 34..42, 54..62 and 74..85. While they
                // are armed, a hit steps that reel through 0, 1, 2 and back to 0, scores 5 times
                // multiplier, and disarms all three.
                if(this.game.reelsActive) {
                    if(this.posX >= 34 && this.posX <= 42 && this.posY >= 134 && this.posY <= 142) {
                        this.game.reelsActive = false;
                        this.game.reels[0]++;
                        this.game.score += 5 * this.multiplier;
                        if(this.game.reels[0] > 2) {
                            this.game.reels[0] = 0;
                        }
                    }
                    else if(this.posX >= 54 && this.posX <= 62 && this.posY >= 134 && this.posY <= 142) {
                        this.game.reels[1]++;
                        this.game.reelsActive = false;
                        this.game.score += 5 * this.multiplier;
                        if(this.game.reels[1] > 2) {
                            this.game.reels[1] = 0;
                        }
                    }
                    else if(this.posX >= 74 && this.posX <= 85 && this.posY >= 134 && this.posY <= 142) {
                        this.game.reels[2]++;
                        this.game.reelsActive = false;
                        this.game.score += 5 * this.multiplier;
                        if(this.game.reels[2] > 2) {
                            this.game.reels[2] = 0;
                        }
                    }
                }
                else if(this.posY > 142 || this.posY < 134 || this.posX < 34 || this.posX > 85
                        || this.posX > 42 && this.posX < 54 || this.posX > 62 && this.posX < 74) {
                    // The targets re-arm only once the ball is outside all three, either off their
                    // rows or in the gaps at 43..53 and 63..73, so one pass scores once.
                    this.game.reelsActive = true;
                }

                // Runs on every substep, whether or not a reel changed.
                this.game.checkReels();
                // Centre obstacle around x 63..103, rows 42..73. A falling ball on its top (x
                // 75..92) is pushed to its left side at (72, 60) when moving left, or to its right
                // side at (95, 60) otherwise, for 10 times multiplier. The else-if chain from here
                // lets only one obstacle or wall test act per substep.
                if(this.posX > 74 && this.posX < 93 && this.posY > 56 && this.posY < 63 && this.dy > 0) {
                    if(this.dx < 0) {
                        this.posX = 72;
                        this.posY = 60;
                    }
                    else {
                        this.posX = 95;
                        this.posY = 60;
                    }

                    this.game.score += 10 * this.multiplier;
                }
                else if(this.posX < 80 && this.posX > 70 && this.posY < 58 && this.posY >= 42 && this.dx < 0
                        || this.posX < 103 && this.posX > 93 && this.posY > 42 && this.posY <= 58 && this.dx < 0
                        || this.posX > 82 && this.posX <= 91 && this.posY >= 57 && this.posY < 73 && this.dx < 0
                        || this.posX > 75 && this.posX <= 85 && this.posY > 57 && this.posY <= 73 && this.dx > 0
                        || this.posX > 85 && this.posX < 95 && this.posY > 42 && this.posY <= 58 && this.dx > 0) {
                    // Side faces: dx reverses and any upward motion becomes downward, so the ball
                    // falls away from the obstacle.
                    this.dx = -this.dx;
                    if (this.dy <= 0) {
                        this.dy = -this.dy;
                    }

                    this.game.score += 10 * this.multiplier;
                }
                else if((this.posX < 80 && this.posX >= 63 && this.posY >= 49 && this.posY <= 59 && this.dy < 0
                        || this.posX >= 86 && this.posX < 103 && this.posY >= 49 && this.posY <= 59 && this.dy < 0
                        || this.posX > 75 && this.posX <= 92 && this.posY <= 73 && this.posY >= 64 && this.dy < 0) && this.dy < 0) {
                    // The undersides turn a rising ball down.
                    this.dy = -this.dy;
                    this.game.score += 10 * this.multiplier;
                }
                else if(this.posX >= GameText.manX[this.game.manFrame] && this.posX <= GameText.manX[this.game.manFrame] + 16
                        && this.posY >= 65 && this.posY <= 69 && this.dy < 0) {
                    // Target at x GameText.manX[game.manFrame], 16 pixels wide. A rising ball on
                    // its lower edge bounces down with jitter, sound 5 and 10 times multiplier.
                    this.dy = -this.dy;
                    this.jitterVelocity();
                    this.game.playSound(5);
                    this.game.score += 10 * this.multiplier;
                }
                else if(this.posX <= GameText.manX[this.game.manFrame] + 22 && this.posX >= GameText.manX[this.game.manFrame] + 12
                        && this.posY <= 69 && this.posY >= 43 && this.dx < 0) {
                    // Right side of the same target, manX + 12 to +22: a ball moving left is
                    // turned right and sent downward.
                    this.dx = -this.dx;
                    if(this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    this.game.playSound(5);
                    this.game.score += 10 * this.multiplier;
                }
                else if(this.posY >= 47 && this.posY < 75 && this.posX <= 25 && this.posX >= 18 && this.dx < 0) {
                    this.dx = -this.dx;
                }
                else if(this.posY <= 71 && this.posY >= 43 && this.dx > 0 && this.posX <= GameText.manX[this.game.manFrame] + 4
                        && this.posX >= GameText.manX[this.game.manFrame] - 4) {
                    // Left side of the target, manX - 4 to +4: a ball moving right is turned back
                    // and sent downward.
                    this.dx = -this.dx;
                    this.game.score += 10 * this.multiplier;
                    if(this.dy < 0) {
                        this.dy = -this.dy;
                    }

                    this.game.playSound(5);
                }
                else if(this.posX >= 52 && this.posX <= 71 && this.posY >= 49 && this.posY <= 60 && this.dy < 0) {
                    // Each hit here adds one to lightCount, held at lights.length − 1. The
                    // first time it gets there (timerStart still 0), timerStart is set to 50 and
                    // the multiplier to 2. The new multiplier already applies to the 50 points of
                    // this same hit.
                    this.game.lightCount++;
                    if(this.game.lightCount >= GameText.lights.length - 1) {
                        if(this.game.timerStart == 0L) {
                            this.game.timerStart = 50L;
                            this.multiplier = 2;
                        }

                        this.game.lightCount = (byte) (GameText.lights.length - 1);
                    }

                    this.game.score += 50 * this.multiplier;
                    this.dy = -this.dy;
                    this.game.playSound(5);
                }
                else if(this.posX >= 49 && this.posX <= 58 && this.posY >= 43 && this.posY <= 54) {
                    this.dx = -this.dx;
                }
                else {
                    // A rising ball in x 20..57, rows 37..42, starts the football scene with sound
                    // 1, and the return ends the tick.
                    if(this.posX >= 20 && this.posX <= 57 && this.posY < 43 && this.posY >= 37 && this.dy < 0) {
                        this.game.mode = PinballCanvas.MODE_LOADING;
                        this.game.scene = PinballCanvas.MODE_FOOTBALL;
                        this.game.returnScreen = PinballCanvas.MODE_TABLE;
                        this.game.playSound(1);
                        return;
                    }

                    // Left post, x 17..28, rows 108..138. Each hit adds one to energy, up to 4,
                    // and scores 20 times multiplier unless energy was already 4. showPipe is true
                    // after a hit below 4 and false at 4, which sends STATE_AIM into the board
                    // scene. Example: energy 3 becomes 4, scores, clears showPipe and carries on;
                    // energy 1 becomes 2, sets showPipe and ends the tick.
                    if(this.posX <= 28 && this.posX >= 17 && this.posY <= 138 && this.posY >= 108 && this.dx < 0) {
                        this.dx = -this.dx;
                        this.game.energy++;
                        this.game.playSound(5);
                        if(this.game.energy > 4) {
                            this.game.energy = 4;
                        }
                        else {
                            this.game.score += 20 * this.multiplier;
                        }

                        this.game.showPipe = false;
                        if(this.game.energy != 4) {
                            this.game.showPipe = true;
                            return;
                        }
                    }
                    else if(this.posY >= 138 && this.posY <= 153 && this.posX <= 24 && this.posX >= 18 && this.dx < 0) {
                        this.dx = -this.dx;
                    }
                    else if(this.posX <= 43 && this.posX >= 32 && this.posY >= 163 && this.posY <= 187
                            && this.hitsSegment(new ShortPoint(34, 167), new ShortPoint(40, 185)) && this.dx < 0) {
                        if(this.loopFlag != 0) {
                            this.posY++;
                            this.dx = -this.dx;
                            this.dy = -1;
                            this.loopCount = 0;
                        }
                        else {
                            // Above row 171 the ball is also moved 4 left and 4 down and starts
                            // steeper (dy -2) with loopCount 0, so advanceLoop changes dy on its
                            // next call.
                            if(this.posY < 171) {
                                this.posX -= 4;
                                this.posY += 4;
                                this.loopCount = 0;
                                this.dx = 1;
                                this.dy = -2;
                            }
                            else {
                                // Lower hits start at dy -1 with loopCount 1, so advanceLoop skips
                                // its next call and changes dy on the one after.
                                this.dx = 1;
                                this.dy = -1;
                                this.loopCount = 1;
                            }

                            this.loopFlag = 1;
                        }

                        this.game.score += 10 * this.multiplier;
                    }
                    else if(this.posX <= 88 && this.posX >= 73 && this.posY >= 163 && this.posY <= 187
                            && this.hitsSegment(new ShortPoint(82, 167), new ShortPoint(76, 185)) && this.dx > 0) {
                        if(this.loopFlag != 0) {
                            this.posY++;
                            this.dx = -this.dx;
                            this.dy = -1;
                            this.loopCount = 0;
                        }
                        else {
                            if(this.posY < 171) {
                                this.posX += 6;
                                this.loopCount = 0;
                                this.dx = -1;
                                this.dy = -2;
                            }
                            else {
                                this.dx = -1;
                                this.dy = -1;
                                this.loopCount = 1;
                            }

                            this.loopFlag = 1;
                        }

                        this.game.score += 10 * this.multiplier;
                    }
                    else if(this.posX >= 100 && this.posX <= 111 && this.posY >= 106 && this.posY <= 132 && this.dx > 0) {
                        this.dx = -this.dx;
                        this.game.playSound(5);
                        this.jitterVelocity();
                    }
                    else if(this.posX >= 94 && this.posX <= 110 && this.posY > 108 && this.posY < 141 && this.dx > 0
                            && this.hitsSegment(new ShortPoint(97, 141), new ShortPoint(110, 120))) {
                        int oldDx = this.dx;
                        this.dx = -this.dy;
                        this.dy = oldDx;
                    }
                    else if(this.posY >= 138 && this.posY <= 153 && this.posX >= 94 && this.posX <= 98 && this.dx > 0) {
                        this.dx = -this.dx;
                    }
                    else if(this.posX >= 102 && this.posX <= 109 && this.posY <= 73 && this.posY >= 43 && this.dx > 0) {
                        this.dx = -this.dx;
                        if(this.dy < 0) {
                            this.dy = -this.dy;
                        }
                    }
                    else if(this.posX >= 99 && this.posX <= 112 && this.posY >= 69 && this.posY <= 105 && this.dy > 0 && this.dx > 0
                            && this.hitsSegment(new ShortPoint(103, 109), new ShortPoint(116, 69))) {
                        int oldDx = this.dx;
                        this.dx = -this.dy;
                        this.dy = 2;
                    }
                    else {
                        // Right lane: a ball moving up or level near the line (116, 68)-(103,
                        // 106), or inside the box x 106..117, rows 71..85, starts
                        // STATE_SHOOT_LEFT. limit 3 stops the climb at the showMan target;
                        // otherwise pathReturn.length - 1 = 5 takes the ball to the top.
                        if(this.posX >= 100 && this.posX <= 109 && this.posY >= 86 && this.posY < 104 && this.dy <= 0
                                && this.hitsSegment(new ShortPoint(116, 68), new ShortPoint(103, 106))) {
                            this.phase = -1;
                            this.frame = 0;
                            if(this.game.showMan) {
                                this.limit = 3;
                            }
                            else {
                                this.limit = pathReturn.length - 1;
                            }

                            this.state = STATE_SHOOT_LEFT;
                            return;
                        }

                        if(this.posX >= 106 && this.posX <= 117 && this.posY > 70 && this.posY < 86 && this.dy <= 0) {
                            this.phase = -1;
                            this.frame = 0;
                            if(this.game.showMan) {
                                this.limit = 3;
                            }
                            else {
                                this.limit = pathReturn.length - 1;
                            }

                            this.state = STATE_SHOOT_LEFT;
                            return;
                        }

                        // Left lane: a ball moving up and left in x 20..24, rows 75..94, follows
                        // route in STATE_SHOOT_RIGHT with limit 14.
                        if(this.posX >= 20 && this.posX <= 24 && this.posY >= 75 && this.posY <= 94 && this.dy < 0 && this.dx < 0) {
                            this.limit = route.length - 1;
                            this.frame = 0;
                            this.state = STATE_SHOOT_RIGHT;
                            this.phase = -1;
                            return;
                        }

                        // Far left hole: STATE_AIM from frame 0. There is no return, so the
                        // remaining substeps still move the ball, but the next call puts it at
                        // (12, 105) regardless.
                        if(this.posY >= 87 && this.posY <= 111 && this.posX >= 7 && this.posX <= 23 && this.dx < 0) {
                            this.frame = 0;
                            this.phase = 1;
                            this.state = STATE_AIM;
                        }
                        else if(this.posY >= 163 && (this.posY <= 170 & this.posX >= 21) && this.posX <= 32 && this.dy >= 0) {
                            // Left inlane entry, x 21..32, rows 163..170, for a ball falling or
                            // level. The arc fields are cleared so that advanceLoop stays idle
                            // afterwards.
                            this.frame = 0;
                            this.phase = 1;
                            this.loopFlag = 0;
                            this.loopCount = 0;
                            this.state = STATE_LEFT_INLANE;
                            return;
                        }
                    }
                }

                // The tests from here on run on every substep, outside the obstacle chain. This
                // one is the right inlane entry, x 82..94, rows 163..170.
                if(this.posY >= 163 && (this.posY <= 170 & this.posX >= 82) && this.posX <= 94 && this.dy >= 0) {
                    this.frame = 0;
                    this.phase = 1;
                    this.loopFlag = 0;
                    this.loopCount = 0;
                    this.state = STATE_RIGHT_INLANE;
                    return;
                }

                // Left outlane entry, x 16..23, rows 153..169.
                if(this.posY > 152 && this.posY < 170 && this.posX <= 23 && this.posX > 15 && this.dy >= 0) {
                    this.frame = 0;
                    this.phase = 1;
                    this.loopFlag = 0;
                    this.loopCount = 0;
                    this.state = STATE_LEFT_OUTLANE;
                    return;
                }

                // Right outlane entry, x 94..102. At x 94 in rows 163..169, the right inlane test
                // above matches first.
                if(this.posY > 152 && this.posY < 170 && this.posX >= 94 && this.posX <= 102 && this.dy >= 0) {
                    this.frame = 0;
                    this.phase = 1;
                    this.loopFlag = 0;
                    this.loopCount = 0;
                    this.state = STATE_RIGHT_OUTLANE;
                    return;
                }

                // Only a fully raised right paddle (the last entry of Flipper.frames) kicks here,
                // and the kick angle depends on posX. The middle band 69..74 resets the ball to
                // (73, 196) before a random angle.
                if(this.posX >= 64 && this.posX <= 82 && this.posY <= 204 && this.posY >= 189 && this.dy > 0) {
                    if(this.game.rightPaddle.frame == Flipper.frames.length - 1) {
                        if(this.posX <= 68) {
                            this.dx = -1;
                            this.dy = -3;
                        }
                        else if(this.posX > 68 && this.posX <= 74) {
                            // roll 0 gives (-1, -2), and roll 1 gives (-2, -3).
                            int roll = Math.abs(this.game.random.nextInt()) % 2;
                            this.posX = 73;
                            this.posY = 196;
                            if(roll == 0) {
                                this.dy = -2;
                                this.dx = -1;
                            }
                            else if(roll == 1) {
                                this.dy = -3;
                                this.dx = -2;
                            }
                            else {
                                this.dy = -3;
                                this.dx = -3;
                            }
                        }
                        else {
                            this.dy = -3;
                            this.dx = -1;
                        }
                    }
                }

                // Raised left paddle: x 49..54 is snapped to (52, 190) with dx 1 or 2 at random;
                // 43..48 goes to (44, 190) with dx 1, or to x 40 with dx 2; 34..42 keeps its place
                // with dx 1. All leave at dy -3. Unlike the right paddle, this one also acts on a
                // level ball (dy 0).
                if(this.posX >= 34 && this.posX <= 54 && this.posY <= 204 && this.posY >= 189 && this.dy >= 0) {
                    if(this.game.leftPaddle.frame == Flipper.frames.length - 1) {
                        if(this.posX >= 49) {
                            this.posX = 52;
                            this.posY = 190;
                            if(Math.abs(this.game.random.nextInt()) % 2 == 0) {
                                this.dx = 1;
                            }
                            else {
                                this.dx = 2;
                            }
                        }
                        else if(this.posX > 42 && this.posX < 49) {
                            this.posX = 44;
                            this.posY = 190;
                            if(Math.abs(this.game.random.nextInt()) % 2 == 0) {
                                this.dx = 1;
                            }
                            else {
                                this.posX -= 4;
                                this.dx = 2;
                            }
                        }
                        else {
                            this.dx = 1;
                        }

                        // No return is needed: with dy now -3, the lowered-paddle and drain tests
                        // below, which need dy above 0, cannot match in this substep.
                        this.dy = -3;
                    }
                }

                // Lowered left paddle: the ball joins pathLeft at the first point whose x is at
                // least posX and rolls in through STATE_LEFT_FLIPPER. Example: posX 46 passes 43
                // and stops at 48, so the ball moves to (48, 197) with frame 1. If posX is beyond
                // 53, the call just returns, still in STATE_RUN.
                if(this.posX <= 54 && this.posX >= 36 && this.posY >= 189 && this.posY <= 204 && this.dy > 0
                        && this.game.leftPaddle.frame == 0
                        && this.hitsSegment(new ShortPoint(51, 204), new ShortPoint(38, 193))) {
                    int step = 0;
                    while(true) {
                        if(step >= pathLeft.length) {
                            return;
                        }
                        if(this.posX <= pathLeft[step].x) {
                            break;
                        }
                        step++;
                    }

                    this.frame = step;
                    this.posX = pathLeft[step].x;
                    this.posY = pathLeft[step].y;
                    this.state = STATE_LEFT_FLIPPER;
                    return;
                }

                // Lowered right paddle: the ball joins pathRight at the first point whose x is at
                // most posX. Example: posX 72 gives point 1, (70, 197). Below 64 the call returns,
                // still in STATE_RUN.
                if(this.posX <= 82 && this.posX >= 62 && this.posY >= 189 && this.posY <= 204 && this.dy > 0
                        && this.game.rightPaddle.frame == 0
                        && this.hitsSegment(new ShortPoint(66, 204), new ShortPoint(79, 193))) {
                    int step = 0;
                    while(true) {
                        if(step >= pathRight.length) {
                            return;
                        }
                        if(this.posX >= pathRight[step].x) {
                            break;
                        }
                        step++;
                    }

                    this.frame = step;
                    this.posX = pathRight[step].x;
                    this.posY = pathRight[step].y;
                    this.state = STATE_RIGHT_FLIPPER;
                    return;
                }

                // Right drain line (91, 206)-(68, 218): STATE_RIGHT_DRAIN at its last point, which
                // shows (59, 218) for one call before the ball falls with dy 2.
                if(this.posX >= 65 && this.posX <= 72 && this.posY >= 212 && this.posY <= 216 && this.dy > 0
                        && this.hitsSegment(new ShortPoint(91, 206), new ShortPoint(68, 218))) {
                    this.state = STATE_RIGHT_DRAIN;
                    this.frame = pathLower.length - 1;
                    return;
                }

                // Left drain on (26, 206)-(49, 218). The lost-ball test is the else branch of this
                // box, so it is skipped in any substep where the ball is inside the box, even when
                // it is off the line.
                if(this.posX >= 41 && this.posX <= 51 && this.posY >= 212 && this.posY <= 216 && this.dy > 0) {
                    if(this.hitsSegment(new ShortPoint(26, 206), new ShortPoint(49, 218))) {
                        this.state = STATE_LEFT_DRAIN;
                        this.frame = pathTop.length - 1;
                        return;
                    }
                }
                else if(this.posY > 226 || this.posX < 0 || this.posX > 128 || this.posY < 0) {
                    // Lost ball: below row 226, or off the sides or top. A life goes, place puts
                    // the ball back at (117, 204) with both paddles down, and state becomes
                    // STATE_HELD, which updateTable itself does not move. multiplier and score are
                    // kept.
                    this.lives--;
                    this.place(117, 204);
                    this.state = STATE_HELD;
                    this.flash = 0;
                    this.game.spawnSlot = 0;
                    this.held = false;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Used by reset, the football serve and the lost ball. Besides setting the position, it clears
     * frame and the arc fields and forces both paddles' frame to 0, so paddle tests see them
     * lowered straight afterwards.
     */
    void place(int x, int y) {
        this.posX = x;
        this.posY = y;
        this.loopFlag = 0;
        this.loopCount = 0;
        this.frame = 0;
        this.game.rightPaddle.frame = 0;
        this.game.leftPaddle.frame = 0;
    }

    // True when the ball lies within 4 pixels of the line through a and b.
    private boolean hitsSegment(ShortPoint a, ShortPoint b) {
        int diffY = a.y - b.y;
        int diffX = a.x - b.x;
        // cross is the cross product of (a - b) and (ball - a), up to sign. Its size is the
        // distance to the line times the length from a to b, so comparing squares against 4 * 4
        // times the squared length avoids a square root.
        int cross = diffX * (a.y - this.posY) + diffY * (this.posX - a.x);
        // Example with a = (39, 176) and b = (6, 161): the squared length is 33 * 33 + 15 * 15 =
        // 1314, so the bound is 21024. A ball at (20, 168) gives cross 264 - 285 = -21, and 441 is
        // within the bound. The callers' x and y ranges keep the test to the part of the line near
        // the segment.
        return cross * cross <= (diffY * diffY + diffX * diffX) * 4 * 4;
    }
}
