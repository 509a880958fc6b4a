/*
 * Runs a fixed 180×208 game screen on a MIDP GameCanvas. One thread, started by startLoop, repeats
 * every 150 ms: it gates and polls input, reveals the board piece by piece, starts or stops music,
 * draws a frame through drawScreen and advances the elapsed-time counter. Before a game, the
 * screen plays an intro of about 12 seconds and then shows the menu sprites held by
 * GameController. Key presses become numbered actions 1–9; these go to GameController.handleKey
 * while no game is active, and its result switches gameActive on, or to
 * BoxPushController.applyMove during play. Time spent hidden, whether from the system or from the
 * in-game exit overlay, is added to pausedTotalSeconds and taken off the shown timer; clearing
 * running destroys the app on the next pass.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// ==========================================================================
// CLASS GameView
// ==========================================================================
public final class GameView extends GameCanvas implements Runnable {

    /**
     * Application object used for its app properties, for requestExit from the exit overlay, and
     * for destroyApp/notifyDestroyed when the loop ends.
     */
    private Chess chess;
    /**
     * Loop flag read at the top of every pass of run; once false, the next pass destroys the app
     * instead of drawing.
     */
    public boolean running = false;
    private Thread gameThread = null;

    /**
     * Fixed at 180×208 by the constructor and used only for the clip rectangle; drawScreen clears
     * the same area with literal numbers, and sizeChanged ignores new sizes.
     */
    private int canvasWidth;
    private int canvasHeight;

    // -------------------------------------------------------------------------
    // Menu / UI state
    // -------------------------------------------------------------------------
    public Graphics graphics = null;
    public boolean downLatch;
    /**
     * Static, so it is shared by every instance. It is set from the boolean that
     * GameController.handleKey returns, and it switches rendering, input routing and music between
     * the menu and the game.
     */
    public static boolean gameActive = false;
    public int heldMan;

    // -------------------------------------------------------------------------
    // Sprite references
    // -------------------------------------------------------------------------
    public GameController menuSprites;    // holds all image/sprite fields + loadResources()
    private GameBoard     boardSprites;   // board sprites and layers
    private BoxPushController     gameLogic;      // game-rule controller

    // -------------------------------------------------------------------------
    // Font resources
    // -------------------------------------------------------------------------
    public Font        font;
    public BitmapFont  textRenderer;

    // -------------------------------------------------------------------------
    // Layout state booleans
    // -------------------------------------------------------------------------
    public boolean newGameMenuOpen;
    public boolean moreMenuOpen;
    public boolean rightLatch;
    public boolean highScoreShown;
    public boolean leftLatch;
    public boolean controlsShown;

    // -------------------------------------------------------------------------
    // Game play state booleans
    // -------------------------------------------------------------------------
    public boolean upLeftLatch;
    /**
     * Nothing in this class assigns it, yet the game branches of run and drawScreen read its
     * scoreA, scoreB and moveNumber once gameActive is true, so it has to be set before a game
     * starts.
     */
    public AiPlayer gameState;
    /**
     * Only read here: while true, it blocks the game-logic tick, in-game input, the credits scroll
     * and the help scroll.
     */
    public boolean pausedByUser;
    public boolean manHeld;
    public boolean downLeftLatch;
    public boolean downRightLatch;
    /**
     * Highest elapsed second seen. The first visible frame seeds it with raw wall-clock seconds,
     * and later frames raise it whenever elapsedSeconds exceeds it.
     */
    public int  maxSeconds = 0;
    /**
     * Seconds shown to the player: whole seconds since startMillis minus pausedTotalSeconds. The
     * intro phases, the input gate and the 240-second limit of timed games all read it.
     */
    public int  elapsedSeconds  = 0;
    public int  elapsedMillis       = 0;
    /**
     * Becomes true the first time a pass sees gameActive, so the layout reference is re-read once;
     * nothing here sets it back.
     */
    public boolean cleared         = false;
    public boolean upRightLatch;

    // -------------------------------------------------------------------------
    // Sequencer state booleans
    // -------------------------------------------------------------------------
    public boolean upLatch;


    // -------------------------------------------------------------------------
    // Board reveal state
    // -------------------------------------------------------------------------
    public static int placedMen  = 0;   // tokens placed  (0..20)
    public static int placedTigers = 0; // markers placed (0..2)
    /**
     * Static flag that turns true once all 20 tokens and both markers are placed. It enables
     * in-game input, the score overlay and the piece counts, and it restarts the clock.
     */
    public static boolean ready             = false;
    public boolean newGameMenuShown      = false;
    /**
     * Makes the menu images load on the first menu frame only.
     */
    public boolean firstFrame      = true;
    public boolean creditsRolling      = false;
    public boolean helpRolling  = false;
    public boolean midletInfoShown     = false;

    /**
     * Vertical offset of the credits text. run lowers it by 3 per unpaused visible pass, and
     * drawCredits adds a fixed offset to it for each line.
     */
    public int  creditsY            = 0;
    /**
     * Vertical offset of the help text; only Up/Down presses in handleKeyInput change it, in steps
     * of 2.
     */
    public int  helpY;
    /**
     * Milliseconds since samplePoint, the last time a reveal step was allowed; used to pace the
     * board reveal.
     */
    public int frameMillis;

    // -------------------------------------------------------------------------
    // Timing
    // -------------------------------------------------------------------------
    public long startMillis;
    /**
     * Time of the most recent visible frame. While hidden, run measures the pause from this point.
     */
    public long pauseStartMillis;
    public long pauseEndMillis         = 0;
    /**
     * Whole seconds of the current pause. It is zeroed when a pause begins and added to
     * pausedTotalSeconds when play resumes.
     */
    public int  pausedSeconds       = 0;

    // -------------------------------------------------------------------------
    // Volume / input state
    // -------------------------------------------------------------------------
    public boolean pausedByHost          = false;
    public boolean   settingsMenuOpen      = false;
    /**
     * Percentage kept between 0 and 100 in steps of 5 by handleKeyInput, and drawn as text while
     * volumeMode is on.
     */
    public int   volume                = 100;
    /**
     * While true, Left/Right change the volume and most other navigation in handleKeyInput is
     * skipped.
     */
    public boolean   volumeMode            = false;
    /**
     * Device name of the last key pressed. handleKeyInput compares it against several spellings
     * because devices name the same key differently.
     */
    public String  lastKeyName;
    public boolean gameOverHandled     = false;  // prevents repeat score-saves
    /**
     * Set by hideNotify and by the exit overlay. It stops key polling, the reveal, the timer and
     * the music, and it makes run measure pause time instead.
     */
    public boolean   hidden                = false;
    /**
     * Static running total of paused seconds, subtracted from elapsedSeconds; it is reset to 0
     * when the board becomes ready.
     */
    public static int pausedTotalSeconds = 0;
    /**
     * Starts true and is cleared after the first font load in drawScreen, so the fonts load once.
     */
    public boolean fontsLoaded = true;
    /**
     * True while the in-game exit overlay is up; it hides the in-game text and makes
     * handleKeyInput ignore keys.
     */
    public boolean exitConfirm        = false;

    /**
     * Top y of the closing lines shown after the credits finish scrolling; each line sits 25 px
     * below the previous one.
     */
    public int creditsBaseY = 40;

    // =========================================================================
    // Constructor
    // =========================================================================
    public GameView(Chess chess, Display display) {
        // Passing false keeps key events flowing to keyPressed as well as to getKeyStates, so both
        // input paths in this class work.
        super(false);
        this.chess = chess;
        canvasWidth  = 180;
        canvasHeight = 208;
        try {
            // GameController receives this view and the app object; run later takes the game-logic
            // controller and the board layout from it.
            menuSprites = new GameController(this, chess);
        } catch (Exception ex) {
        }
    }

    // =========================================================================
    // Lifecycle
    // =========================================================================
    public final void startLoop() {
        // A new thread runs this object's run method; running must be true before start, or the
        // first pass would destroy the app.
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void stopLoop() {
        // Does not stop the thread directly: run sees running false on its next pass and ends the
        // app there.
        running = false;
        gameThread = null;
    }

    /**
     * Animation / loading loop (delay = 150 ms).
     */
    public final void run() {
        // Marks whether the first visible frame has been timed, because that frame seeds
        // maxSeconds instead of elapsedSeconds.
        boolean firstTick = false;
        // This Graphics is reused for every frame; drawScreen paints into it and flushGraphics
        // pushes it to the screen.
        graphics = this.getGraphics();
        startMillis = System.currentTimeMillis();
        long samplePoint = System.currentTimeMillis();
        graphics.setClip(0, 0, canvasWidth, canvasHeight);
        // Both references are taken once when the thread starts; boardSprites is re-read by
        // syncSprites when the game becomes active.
        gameLogic = menuSprites.gameLogic;
        boardSprites = menuSprites.layout;
        do {
            // Checked before any work, so setting running false, through stopLoop or an
            // interrupted sleep, ends the app after at most one more pass.
            if (!running) {
                chess.destroyApp(true);
                chess.notifyDestroyed();
                return;
            }

            // Runs on the first pass with an active game so the loop uses the layout
            // GameController holds at that moment.
            if (gameActive && !cleared) {
                syncSprites();
                cleared = true;
            }

            // ---- Game logic tick (only when a game is running and not paused) ----
            if (gameActive && !pausedByUser && gameLogic.pushed && !manHeld && !gameLogic.menToMove) {
                // Hand-off with BoxPushController: when it has set pushed and menToMove is false,
                // and no man is held, the other side moves once. Then pushed is cleared and
                // menToMove set, so the same push cannot trigger a second move.
                gameState.movePlayers();
                gameLogic.pushed           = false;
                gameLogic.menToMove = true;
            }

            // ---- Frame timing ----
            long nowMillis = System.currentTimeMillis();
            // samplePoint moves only when a reveal step is allowed, so this value keeps growing
            // across passes until it reaches 250.
            frameMillis     = (int)(nowMillis - samplePoint);

            boolean inputAllowed;
            if (!gameActive) {
                // Pre-game (menu): let keys through after the intro timer
                inputAllowed = elapsedSeconds > 12;
            } else {
                // During play, input waits until the board is fully revealed and stops once either
                // end animation is visible; keyPressed applies the same test.
                inputAllowed = !pausedByUser && ready
                               && !boardSprites.bottomAnim.isVisible()
                               && !boardSprites.topAnim.isVisible();
            }
            // Only the fire key is polled here; directions and digits arrive through keyPressed.
            if (!hidden && inputAllowed) {
                pollKeys();
            }

            // ---- Reveal one board piece every 250 ms ----
            synchronized (this) {
                if (!hidden) {
                    // Passes are at least 150 ms apart, so 250 ms is reached about every second
                    // pass: one piece is placed, then the timer restarts from this pass.
                    if (frameMillis >= 250) {
                        if (!ready && gameActive) {
                            placeNextPiece();
                        }
                        samplePoint = nowMillis;
                    }
                    // Placement ends after 20 tokens and 2 markers. The clock restarts here, so
                    // the game timer counts from the moment the board is complete, and earlier
                    // pauses are dropped.
                    if (placedMen > 19 && placedTigers > 1 && !ready) {
                        ready            = true;
                        startMillis      = System.currentTimeMillis();
                        elapsedSeconds       = 0;
                        pausedTotalSeconds = 0;
                    }
                }
            }

            // ---- Music: silent during play, during the intro and while hidden ----
            if (gameActive && !boardSprites.bottomAnim.isVisible() && !boardSprites.topAnim.isVisible()
                    || elapsedSeconds < 12 || hidden) {
                // The condition groups as (active game with no end animation) or intro or hidden,
                // so music plays on the menu after the intro and during the end animations.
                // Failures to start or stop are ignored.
                try { menuSprites.musicController.musicPlayer.stop();  } catch (Exception e) {}
            } else {
                try { menuSprites.musicController.musicPlayer.start(); } catch (Exception e) {}
            }

            // ---- Render ----
            drawScreen(graphics);

            // ---- Elapsed time tracking (only on visible frames) ----
            if (!hidden) {
                // elapsedMillis counts from startMillis, which is reset when the board becomes
                // ready. For example, 125,400 ms with 5 paused seconds gives 125 − 5 = 120
                // seconds.
                pauseStartMillis    = System.currentTimeMillis();
                elapsedMillis       = (int)(pauseStartMillis - startMillis);
                // The first visible frame only records maxSeconds; elapsedSeconds is first updated
                // on the next frame.
                if (!firstTick) {
                    maxSeconds = elapsedMillis / 1000;
                    firstTick = true;
                } else {
                    elapsedSeconds     = elapsedMillis / 1000;
                    elapsedSeconds    -= pausedTotalSeconds;
                }
                if (elapsedSeconds > maxSeconds) maxSeconds = elapsedSeconds;
            } else {
                // pauseStartMillis stays at the last visible frame, so each hidden pass recomputes
                // the whole pause. For example, 5,400 ms hidden gives 5 seconds after integer
                // division.
                pauseEndMillis            = System.currentTimeMillis();
                pausedSeconds         = (int)(pauseEndMillis - pauseStartMillis);
                pausedSeconds        /= 1000; 
            }

            // ---- Frame delay ----
            try {
                // This fixed sleep sets the frame rate, so each pass takes at least 150 ms plus
                // the time spent drawing.
                Thread.sleep(150L);
            } catch (InterruptedException ie) {
                // An interrupt lets the current pass finish; the running check at the top then
                // ends the app.
                running = false;
            }

            // Credits move up 3 px per visible, unpaused pass. From 0, the closing lines appear
            // after 141 such passes, because 141 × 3 = 423.
            if (!pausedByUser && creditsRolling && !hidden) {
                creditsY -= 3;
            }

        } while (true);

    }

    private void pollKeys() {
        // getKeyStates also reports presses that happened since the previous call, so a short tap
        // between passes is still seen.
        int keysNow = getKeyStates();
        // The exact comparison means fire held together with any
        // other key is ignored. Action 5 goes to the menu before a game starts and to the game
        // logic during one.
        if (keysNow == FIRE_PRESSED) {
            if (!gameActive) {
                gameActive = menuSprites.handleKey(5);
            } else {
                gameLogic.applyMove(5);
            }
        }
    }

    /**
     * Called by the platform on its event thread, separately from the loop thread that reads the
     * same fields.
     */
    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);
        int gameKey = getGameAction(keyCode);
        lastKeyName = getKeyName(keyCode);
        if (gameActive) {
            // ---- Pause / resume (softkey) ----
            if (keyCode == -6) {
                // Opening the exit overlay reuses the hidden state, so the loop freezes the timer
                // and measures pause time from here.
                hidden      = true;
                exitConfirm = true;
                menuSprites.overlaySprite.setVisible(true);
                // With hidden just set, pausedSeconds is zeroed so the pause is measured from 0;
                // it is credited when "2" closes the overlay.
                if (hidden) pausedSeconds = 0;
                if (!hidden) pausedTotalSeconds += pausedSeconds;
            }
            // While the overlay is open, "2" resumes play and credits the hidden seconds, and is
            // not passed on as Up; "1" calls chess.requestExit.
            if (exitConfirm) {
            // ---- Sub-menu choice while paused ----
                if (lastKeyName.compareTo("2") == 0) {
                    hidden      = false;
                    exitConfirm = false;
                    menuSprites.overlaySprite.setVisible(false);
                    // Adds the seconds measured while the overlay was open, so the shown timer
                    // does not advance for the paused time.
                    pausedTotalSeconds += pausedSeconds;
                    return;
                }
                if (lastKeyName.compareTo("1") == 0) {
                    // Execution continues after this call; because hidden is still true, the key
                    // is not passed to handleKeyInput.
                    chess.requestExit();
                    
                }
            }
        }
        // Applies the same gate as the loop's input check, so menu keys work only after the intro
        // and game keys only between the reveal and any end animation.
        if (!hidden) {
            boolean allowed;
            if (!gameActive) {
                allowed = elapsedSeconds > 12;
            } else {
                allowed = !pausedByUser && ready
                          && !boardSprites.bottomAnim.isVisible()
                          && !boardSprites.topAnim.isVisible();
            }
            if (allowed) handleKeyInput(); // main keypad & nav handling chain
        }
    }

    // =========================================================================
    // Rendering — called every frame from run()
    // =========================================================================

    private void drawScreen(Graphics g) {
        // White is set before the clear below, which paints the whole screen white each frame.
        g.setColor(255, 255, 255);

        // ---- First-frame initialisation ----
        if (fontsLoaded) {
            // Three of these lookups are discarded; only the bold medium font is kept and later
            // set on the Graphics in drawSpriteStates.
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,  Font.SIZE_LARGE);
            Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,  Font.SIZE_SMALL);
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,  Font.SIZE_MEDIUM);
            // Bitmap font used for all text drawn through textRenderer; it is loaded with the
            // fonts so the first frame already has it.
            textRenderer = BitmapFont.loadFont("/font.PNG", 8, 0, 128);
            fontsLoaded = false;
        }

        // Full-screen clear with the same 180×208 size as the clip set in run.
        g.fillRect(0, 0, 180, 208);

        // Layers are painted before any text, so the text drawn afterwards appears on top of the
        // board and menu sprites.
        boardSprites.layers.paint(g, 0, 0);

        // This label is drawn during play only while the exit overlay is closed.
        if (gameActive && !exitConfirm)
            textRenderer.drawString(g, " EXIT ", 5, 180, 0);

        // While pieces are still being placed, the status sprite is hidden and a loading line is
        // shown; once ready, the status sprite is shown again.
        if (gameActive && !ready && !exitConfirm) {
            boardSprites.status.setVisible(false);
            drawLoading();
        }
        if (gameActive && ready)
            boardSprites.status.setVisible(true);

        // ---- In-game score / timer overlay ----
        if (gameActive && ready) {
            // Timed games show the clock while some count is non-zero, moveNumber is at most 20
            // and under 240 seconds have passed; otherwise only the score remains.
            if (menuSprites.timedGame) {
                if ((gameState.scoreA != 0 || gameState.scoreB != 0) && gameState.moveNumber <= 20 && elapsedSeconds < 240 && !exitConfirm) {
                    // Minutes and seconds are not zero-padded: 125 seconds shows as "2:5".
                    textRenderer.drawString(g, "" + (elapsedSeconds / 60) + ":" + (elapsedSeconds % 60), 130, 10, 0);
                    textRenderer.drawString(g, "" + computeScore(), 45, 10, 0);
                    g.setColor(255, 153, 51);
                    textRenderer.drawString(g, "SCORE:", 8, 10, 0);
                } else if (!((gameState.scoreA != 0 || gameState.scoreB != 0) && gameState.moveNumber <= 20 && elapsedSeconds < 240) && !exitConfirm) {
                    // Repeats the first test negated, so when the game has ended by moves, time or
                    // counts, the score is still shown without the clock.
                    textRenderer.drawString(g, "" + computeScore(), 45, 10, 0);
                    textRenderer.drawString(g, "SCORE:", 8, 10, 0);
                }
            }
            // Untimed games use the same rule without the 240-second limit.
            if (!menuSprites.timedGame) {
                if ((gameState.scoreA != 0 || gameState.scoreB != 0) && gameState.moveNumber <= 20 && !exitConfirm) {
                    textRenderer.drawString(g, "" + (elapsedSeconds / 60) + ":" + (elapsedSeconds % 60), 130, 10, 0);
                    textRenderer.drawString(g, "" + computeScore(), 45, 10, 0);
                    textRenderer.drawString(g, "SCORE:", 8, 10, 0);
                } else if (!((gameState.scoreA != 0 || gameState.scoreB != 0) && gameState.moveNumber <= 20) && !exitConfirm) {
                    textRenderer.drawString(g, "" + computeScore(), 45, 10, 0);
                    textRenderer.drawString(g, "SCORE:", 8, 10, 0);
                }
            }
        }

        // ---- Lazy-load image resources (once, on first frame of the menu) ----
        if (!gameActive && firstFrame) {
            // Any exception during loading is swallowed, and firstFrame is cleared even if it
            // fails, so loading is not retried.
            try {
                menuSprites.loadResources(
                    "/want_to_exit.PNG",
                    "/settings.PNG",
                    "/optns.PNG",
                    "/ctrls.PNG",
                    "/p_5.PNG",
                    "/network1.PNG",
                    "/bakgrnd1.PNG",
                    "/bakgrnd3.PNG",
                    "/tt.PNG",
                    "/new.PNG",
                    "/credit.PNG",
                    "/exit.PNG",
                    "/highlight2.PNG",
                    "/network.PNG"
                );
            } catch (Exception e) {}
            firstFrame = false;
        }

        // ---- Menu screen ----
        if (!gameActive) {
            // Menu sprite visibility is recomputed every frame from the intro time and the menu
            // flags.
            drawSpriteStates();


            // Shown only on the plain menu, not over the credits or help screens.
            if (!menuSprites.settings.soundOn && !creditsRolling && !helpRolling && !gameActive)
                textRenderer.drawString(g, " SOUND OFF ", 42, 0, 0);

            // Help scroll arrows
            if (helpRolling && helpY + 280 > 157) {
                // The down arrow shows while more help text lies below (helpY > −123); the up
                // arrow shows once the text has scrolled past −9 (helpY < −9). These are the same
                // bounds handleKeyInput uses to allow scrolling.
                g.setColor(74, 236, 227);
                g.fillTriangle(30, 176, 24, 171, 36, 171);
            }
            if (helpRolling && helpY + 60 < 51) {
                g.setColor(74, 236, 227);
                g.fillTriangle(30, 43, 24, 50, 36, 50);
            }

            // Volume slider
            if (settingsMenuOpen) {
                // The settings screen overrides the main-menu sprites each frame; the hint sprite
                // follows volumeMode.
                menuSprites.tigerSprite.setVisible(true);
                menuSprites.tigerSprite.setPosition(45, 29);
                menuSprites.manSprite.setVisible(true);
                menuSprites.mainMenuSprite.setVisible(false);
                menuSprites.altSprite2.setVisible(true);
                menuSprites.hintSprite.setVisible(volumeMode);
                // The volume is reapplied on every frame while volumeMode is on, so key changes
                // take effect on the next frame.
                if (volumeMode) {
                    menuSprites.musicController.applyVolume();
                    textRenderer.drawString(g, "" + volume + "%", 130, 86, 0);
                }
            }
        }

        // ---- In-game animations & prompts ----
        if (gameActive) {
            // Moves left is 21 − moveNumber, so move 1 shows 20. It is hidden once the top end
            // animation runs, and in timed games also after 240 seconds.
            if (menuSprites.timedGame && ready
                    && (gameState.scoreA != 0 || gameState.scoreB != 0)
                    && !boardSprites.topAnim.isVisible()
                    && !(elapsedSeconds >= 240)
                    && !exitConfirm) {
                textRenderer.drawString(g, "" + (21 - gameState.moveNumber),
                    boardSprites.originX + 50, boardSprites.originY + 106, 0);
            }
            if (!menuSprites.timedGame && ready
                    && (gameState.scoreA != 0 || gameState.scoreB != 0)
                    && !boardSprites.topAnim.isVisible()
                    && !exitConfirm) {
                textRenderer.drawString(g, "" + (21 - gameState.moveNumber),
                    boardSprites.originX + 50, boardSprites.originY + 106, 0);
            }

            // Draw game-over screen for tiger side
            if (menuSprites.timedGame && (gameState.moveNumber > 20 || (elapsedSeconds >= 240 && !boardSprites.bottomAnim.isVisible()))) {
                // Timed end: more than 20 moves, or 240 seconds reached while the bottom animation
                // is not already showing. The top animation advances one frame per drawn frame.
                hideAllSprites();
                if (!gameOverHandled) {
                    menuSprites.settings.saveScores();
                    gameOverHandled = true;
                }
                boardSprites.topAnim.setVisible(true);
                boardSprites.overlay.setVisible(true);
                boardSprites.topAnim.nextFrame();
            }

            // Draw game-over screen for man side
            if (!menuSprites.timedGame && gameState.moveNumber > 20 && !boardSprites.bottomAnim.isVisible()) {
                // Untimed end depends only on the move count; the bottom-animation test keeps it
                // from overlapping the both-zero end below.
                hideAllSprites();
                if (!gameOverHandled) {
                    menuSprites.settings.saveScores();
                    gameOverHandled = true;
                }
                boardSprites.topAnim.setVisible(true);
                boardSprites.overlay.setVisible(true);
                boardSprites.topAnim.nextFrame();
            }

            // Draw game-over screen when both counts are zero
            if (gameState.scoreA == 0 && gameState.scoreB == 0) {
                // When both counts reach zero, this ending takes the bottom animation; its
                // visibility then blocks the other two endings and in-game input.
                hideAllSprites();
                if (!gameOverHandled) {
                    menuSprites.settings.saveScores();
                    gameOverHandled = true;
                }
                boardSprites.bottomAnim.setVisible(true);
                boardSprites.dialog.setVisible(true);
                boardSprites.bottomAnim.nextFrame();
            }

            // Piece counts (timed mode)
            if (menuSprites.timedGame && ready
                    && (gameState.scoreA != 0 || gameState.scoreB != 0)
                    && !(elapsedSeconds >= 240)
                    && !exitConfirm) {
                // Piece counts follow the same visibility rule as the moves-left number, without
                // the end-animation test.
                gameLogic.drawCounts();
            }

            // Piece counts (untimed mode)
            if (!menuSprites.timedGame && ready
                    && (gameState.scoreA != 0 || gameState.scoreB != 0)
                    && !exitConfirm) {
                gameLogic.drawCounts();
            }

        }

        // Nothing drawn to the off-screen buffer appears on screen until this call.
        flushGraphics();
    }


    /**
     * Intro timeline by elapsedSeconds: 0–7 cursor sprite only, 8 panel, 9–11 panel with
     * highlight, and 12 onward the main menu. Each sub-screen afterwards forces its own sprites
     * visible on top of this.
     */
    private void drawSpriteStates() {

        int pointerX = menuSprites.pointerSprite.getX();
        int pointerY = menuSprites.pointerSprite.getY();

        graphics.setColor(255, 0, 0);
        graphics.setFont(font);

        // Every branch sets the same group of sprites, so a sprite left visible by the previous
        // phase is switched off.
        if (elapsedSeconds < 8) {
            menuSprites.cursorSprite.setVisible(true);
            boardSprites.panel.setVisible(false);
            menuSprites.tigerSprite.setVisible(false);
            menuSprites.manSprite.setVisible(false);
            menuSprites.pointerSprite.setVisible(false);
            menuSprites.mainMenuSprite.setVisible(false);
        } else if (elapsedSeconds < 9) {
            menuSprites.highlightSprite.setVisible(false);
            menuSprites.cursorSprite.setVisible(false);
            boardSprites.panel.setVisible(true);
            menuSprites.tigerSprite.setVisible(false);
            menuSprites.manSprite.setVisible(false);
            menuSprites.pointerSprite.setVisible(false);
            menuSprites.mainMenuSprite.setVisible(false);
        } else if (elapsedSeconds >= 9 && elapsedSeconds < 12) {
            menuSprites.highlightSprite.setVisible(true);
            menuSprites.cursorSprite.setVisible(false);
            boardSprites.panel.setVisible(true);
            menuSprites.tigerSprite.setVisible(false);
            menuSprites.manSprite.setVisible(false);
            menuSprites.pointerSprite.setVisible(false);
            menuSprites.mainMenuSprite.setVisible(false);
        } else if (!creditsRolling && !settingsMenuOpen && !highScoreShown && !moreMenuOpen) {
            // The main menu is drawn only when no other screen is open; the credits, settings,
            // high-score and more screens set their own sprites.
            boardSprites.panel.setVisible(true);
            menuSprites.tigerSprite.setVisible(true);
            menuSprites.tigerSprite.setPosition(45, 29);
            menuSprites.manSprite.setVisible(true);
            menuSprites.pointerSprite.setVisible(true);

            if (!newGameMenuOpen) {
                menuSprites.highlightSprite.setVisible(false);
                menuSprites.newGameMenuSprite.setVisible(false);
                menuSprites.mainMenuSprite.setVisible(true);
                menuSprites.hintSprite.setVisible(false);
                menuSprites.controlsSprite.setVisible(false);
                menuSprites.altSprite.setVisible(false);
                menuSprites.altSprite2.setVisible(false);
            }

            // The new-game menu appears only when both flags are set; otherwise the main menu
            // sprite stays.
            if (newGameMenuOpen && newGameMenuShown) {
                menuSprites.tigerSprite.setVisible(true);
                menuSprites.tigerSprite.setPosition(45, 29);
                menuSprites.manSprite.setVisible(true);
                menuSprites.mainMenuSprite.setVisible(false);
                menuSprites.newGameMenuSprite.setVisible(true);
                menuSprites.hintSprite.setVisible(true);
            }
        }

        // The more screen shows its own sprite only when none of its three sub-panels (help, info,
        // controls) is open.
        if (moreMenuOpen && !helpRolling && !midletInfoShown && !controlsShown) {
            menuSprites.tigerSprite.setVisible(true);
            menuSprites.tigerSprite.setPosition(45, 29);
            menuSprites.manSprite.setVisible(true);
            menuSprites.mainMenuSprite.setVisible(false);
            menuSprites.controlsSprite.setVisible(false);
            menuSprites.altSprite.setVisible(true);
        }

        // Credits screen
        if (creditsRolling) {
            // Credits lines are drawn only inside the 50–158 band, so text enters and leaves in
            // that window as creditsY falls.
            menuSprites.tigerSprite.setVisible(true);
            menuSprites.tigerSprite.setPosition(45, 29);
            menuSprites.hintSprite.setVisible(true);

            drawCredits();

            // At −423, the last credits entry (offset 468) sits at y 45, outside the band, so the
            // closing lines replace a list that has already scrolled away.
            if (creditsY <= -423) {
                menuSprites.tigerSprite.setVisible(false);
                menuSprites.hintSprite.setVisible(true);
                textRenderer.drawString(graphics, "THANKS", 90, creditsBaseY,        17);
                textRenderer.drawString(graphics, "TO",     90, creditsBaseY + 25, 17);
                textRenderer.drawString(graphics, "ALL",    90, creditsBaseY + 50, 17);
                textRenderer.drawString(graphics, "OUR",    90, creditsBaseY + 75, 17);
                textRenderer.drawString(graphics, "WELWISHERS", 90, creditsBaseY + 100, 17);
            }
        }

        // Help scroll panel
        if (helpRolling) {
            // Exceptions from drawing the help text are swallowed so that a single frame fails
            // without stopping the loop.
            try {
                menuSprites.tigerSprite.setVisible(true);
                menuSprites.tigerSprite.setPosition(45, 29);
                menuSprites.hintSprite.setVisible(true);
                menuSprites.altSprite.setVisible(false);
                drawHelp();
            } catch (Exception e) {}
        }

        // Controls panel
        if (controlsShown) {
            // The controls panel places the tiger sprite at y 5 instead of 29, unlike the other
            // panels.
            menuSprites.tigerSprite.setVisible(true);
            menuSprites.tigerSprite.setPosition(45, 5);
            menuSprites.hintSprite.setVisible(true);
            showControls();
        }

        // MIDlet info panel
        if (midletInfoShown) {
            menuSprites.tigerSprite.setVisible(true);
            menuSprites.tigerSprite.setPosition(45, 29);
            menuSprites.manSprite.setVisible(true);
            menuSprites.altSprite.setVisible(false);

            // These values come from the application descriptor; the three headings are drawn 40
            // px apart, with each value 12 px below its heading.
            String version    = chess.getAppProperty("MIDlet-Version");
            String displayName = chess.getAppProperty("MIDlet-Name");
            String vendor     = chess.getAppProperty("MIDlet-Vendor");
            menuSprites.hintSprite.setVisible(true);
            textRenderer.drawString(graphics, " MIDlet-Name:",    80,  60, 17);
            textRenderer.drawString(graphics, " MIDlet-Vendor:",  80, 100, 17);
            textRenderer.drawString(graphics, " MIDlet-Version:", 80, 140, 17);
            textRenderer.drawString(graphics, displayName, 80,  72, 17);
            textRenderer.drawString(graphics, vendor,      80, 112, 17);
            textRenderer.drawString(graphics, version,     80, 152, 17);
        }

        // High-score panel
        if (highScoreShown) {
            menuSprites.tigerSprite.setVisible(true);
            menuSprites.tigerSprite.setPosition(45, 29);
            menuSprites.hintSprite.setVisible(true);
            menuSprites.manSprite.setVisible(true);

            // Reads the first three entries of the saved score table; the array must hold at least
            // three elements.
            textRenderer.drawString(graphics, "HIGH  SCORE 1 : " + menuSprites.settings.scores[0], 45, 80, 0);
            textRenderer.drawString(graphics, "HIGH  SCORE 2 : " + menuSprites.settings.scores[1], 45, 95, 0);
            textRenderer.drawString(graphics, "HIGH  SCORE 3 : " + menuSprites.settings.scores[2], 45, 110, 0);
        }
    }

    /**
     * Left empty, so the fixed 180×208 layout is kept whatever size the platform reports.
     */
    public final void sizeChanged(int w, int h) {
    }

    private void syncSprites() {
        // Re-reads the layout, in case GameController has replaced it since the thread started.
        boardSprites = menuSprites.layout;
    }

    public final void resetCounters() {
        // Clears GameController's static menu position and submenu flag.
        GameController.menuIndex = 0;
        GameController.secondIndex = 0;
        GameController.inSubmenu = false;
    }

    // =========================================================================
    // Board reveal
    // =========================================================================

    /**
     * Called every 250 ms from run() while the game is not yet ready.
     * Places the 20 tokens one by one, then the 2 markers.
     */
    private void placeNextPiece() {
        // Tokens always come before markers. Calls 1–19 place tokens 0–18. Call 20 places token 19
        // and then marker 0 in the same call, because placedMen is already 20 when the
        // second check runs. Call 21 places marker 1, and later calls do nothing.
        if (placedMen <= 19) {
            boardSprites.placeToken(placedMen);
            placedMen++;
        }

        // Once all 20 tokens are placed, place the 2 markers
        if (placedMen > 19 && placedTigers <= 1) {
            boardSprites.placeMarker(placedTigers);
            placedTigers++;
        }
    }

    // =========================================================================
    // Credits (text)
    // =========================================================================

    private void drawCredits() {
        // Each line is drawn only while its y lies strictly between 50 and 158; titles and names
        // sit at fixed offsets from creditsY.
        if (creditsY + 158 > 50 && creditsY + 158 < 158) textRenderer.drawString(graphics, " PROJECT LEADER ", 90, creditsY + 158, 17);
        if (creditsY + 188 > 50 && creditsY + 188 < 158) textRenderer.drawString(graphics, " ART DIRECTOR ", 90, creditsY + 188, 17);
        if (creditsY + 218 > 50 && creditsY + 218 < 158) textRenderer.drawString(graphics, " DESIGNER ", 90, creditsY + 218, 17);
        if (creditsY + 248 > 50 && creditsY + 248 < 158) textRenderer.drawString(graphics, " ASSOCIATE PROGRAMMERS ", 90, creditsY + 248, 17);
        if (creditsY + 288 > 50 && creditsY + 288 < 158) textRenderer.drawString(graphics, " ARTIST ", 90, creditsY + 288, 17);
        if (creditsY + 318 > 50 && creditsY + 318 < 158) textRenderer.drawString(graphics, " SOUND ", 90, creditsY + 318, 17);
        if (creditsY + 348 > 50 && creditsY + 348 < 158) textRenderer.drawString(graphics, " CHIEF EXECUTIVE OFFICER ", 90, creditsY + 348, 17);
        if (creditsY + 378 > 50 && creditsY + 378 < 158) textRenderer.drawString(graphics, " ADMINISTRATOR ", 90, creditsY + 378, 17);
        if (creditsY + 408 > 50 && creditsY + 408 < 158) textRenderer.drawString(graphics, " MARKETTING EXECUTIVE ", 90, creditsY + 408, 17);
        if (creditsY + 438 > 50 && creditsY + 438 < 158) textRenderer.drawString(graphics, " CONSULTANTS ", 90, creditsY + 438, 17);
        if (creditsY + 168 > 50 && creditsY + 168 < 158) textRenderer.drawString(graphics, " Alex Carter ", 90, creditsY + 168, 17);
        if (creditsY + 198 > 50 && creditsY + 198 < 158) textRenderer.drawString(graphics, " Sam Porter ", 90, creditsY + 198, 17);
        if (creditsY + 228 > 50 && creditsY + 228 < 158) textRenderer.drawString(graphics, " Chris Lane ", 90, creditsY + 228, 17);
        if (creditsY + 258 > 50 && creditsY + 258 < 158) textRenderer.drawString(graphics, " Pat Quinn ", 90, creditsY + 258, 17);
        if (creditsY + 268 > 50 && creditsY + 268 < 158) textRenderer.drawString(graphics, " Robin Lane ", 90, creditsY + 268, 17);
        if (creditsY + 298 > 50 && creditsY + 298 < 158) textRenderer.drawString(graphics, " Lee Ward ", 90, creditsY + 298, 17);
        if (creditsY + 328 > 50 && creditsY + 328 < 158) textRenderer.drawString(graphics, " Kim Fields ", 90, creditsY + 328, 17);
        if (creditsY + 358 > 50 && creditsY + 358 < 158) textRenderer.drawString(graphics, " Dana Brook ", 90, creditsY + 358, 17);
        if (creditsY + 388 > 50 && creditsY + 388 < 158) textRenderer.drawString(graphics, " Casey Stone ", 90, creditsY + 388, 17);
        if (creditsY + 418 > 50 && creditsY + 418 < 158) textRenderer.drawString(graphics, " Terry Brook ", 90, creditsY + 418, 17);
        if (creditsY + 448 > 50 && creditsY + 448 < 158) textRenderer.drawString(graphics, " Jesse Allen Grant ", 90, creditsY + 448, 17);
        if (creditsY + 458 > 50 && creditsY + 458 < 158) textRenderer.drawString(graphics, " Drew Stone ", 90, creditsY + 458, 17);
        if (creditsY + 468 > 50 && creditsY + 468 < 158) textRenderer.drawString(graphics, " Avery Cole ", 90, creditsY + 468, 17);
    }

    // =========================================================================
    // Help scroll
    // =========================================================================

    private void drawHelp() {
        // Lines are 10 px apart, from offset 60 to 280, and use the same 50–158 band as the
        // credits; the scroll limits in handleKeyInput and the arrows use the first and last
        // offsets.
        if (helpY + 60  > 50  && helpY + 60  < 158) textRenderer.drawString(graphics, "At the four positions of the", 10, helpY + 60,  0);
        if (helpY + 70  > 50  && helpY + 70  < 158) textRenderer.drawString(graphics, "board 5 men each are mounted.", 10, helpY + 70,  0);
        if (helpY + 80  > 50  && helpY + 80  < 158) textRenderer.drawString(graphics, "Two Tigers, start moving in a", 10, helpY + 80,  0);
        if (helpY + 90  > 50  && helpY + 90  < 158) textRenderer.drawString(graphics, "specific direction, the white", 10, helpY + 90,  0);
        if (helpY + 100 > 50  && helpY + 100 < 158) textRenderer.drawString(graphics, "one upwards and red downwards.", 10, helpY + 100, 0);
        if (helpY + 110 > 50  && helpY + 110 < 158) textRenderer.drawString(graphics, "The direction of the tigers ", 10, helpY + 110, 0);
        if (helpY + 120 > 50  && helpY + 120 < 158) textRenderer.drawString(graphics, "reverses after touching the", 10, helpY + 120, 0);
        if (helpY + 130 > 50  && helpY + 130 < 158) textRenderer.drawString(graphics, "extreme point in the fish tail.", 10, helpY + 130, 0);
        if (helpY + 140 > 50  && helpY + 140 < 158) textRenderer.drawString(graphics, "Move the green highlight to", 10, helpY + 140, 0);
        if (helpY + 150 > 50  && helpY + 150 < 158) textRenderer.drawString(graphics, "one adjacent position and perform", 10, helpY + 150, 0);
        if (helpY + 160 > 50  && helpY + 160 < 158) textRenderer.drawString(graphics, "your moves. The number along side", 10, helpY + 160, 0);
        if (helpY + 170 > 50  && helpY + 170 < 158) textRenderer.drawString(graphics, "denotes the number of men in each", 10, helpY + 170, 0);
        if (helpY + 180 > 50  && helpY + 180 < 158) textRenderer.drawString(graphics, "position. The tigers can jump ", 10, helpY + 180, 0);
        if (helpY + 190 > 50  && helpY + 190 < 158) textRenderer.drawString(graphics, "over a man to devour it without ", 10, helpY + 190, 0);
        if (helpY + 200 > 50  && helpY + 200 < 158) textRenderer.drawString(graphics, "disregarding its direction of", 10, helpY + 200, 0);
        if (helpY + 210 > 50  && helpY + 210 < 158) textRenderer.drawString(graphics, "movement. The aim of the tigers ", 10, helpY + 210, 0);
        if (helpY + 220 > 50  && helpY + 220 < 158) textRenderer.drawString(graphics, "is to eat all men. Your aim", 10, helpY + 220, 0);
        if (helpY + 230 > 50  && helpY + 230 < 158) textRenderer.drawString(graphics, "is to trap both the tigers so ", 10, helpY + 230, 0);
        if (helpY + 240 > 50  && helpY + 240 < 158) textRenderer.drawString(graphics, "that they can\u2019t move to any ", 10, helpY + 240, 0);
        if (helpY + 250 > 50  && helpY + 250 < 158) textRenderer.drawString(graphics, "position and win the game.", 10, helpY + 250, 0);
        if (helpY + 260 > 50  && helpY + 260 < 158) textRenderer.drawString(graphics, "(N.B.: Any Tiger or man", 10, helpY + 260, 0);
        if (helpY + 270 > 50  && helpY + 270 < 158) textRenderer.drawString(graphics, "can move to one place ", 10, helpY + 270, 0);
        if (helpY + 280 > 50  && helpY + 280 < 158) textRenderer.drawString(graphics, "in a direction.)", 10, helpY + 280, 0);
    }

    // =========================================================================
    // Misc helpers
    // =========================================================================

    /** Shows the controls panel. */
    private void showControls() {
        // Only makes the sprite visible; drawSpriteStates calls it each frame while controlsShown
        // is set.
        menuSprites.controlsSprite.setVisible(true);
    }

    // -------------------------------------------------------------------------
    // Score computation
    // -------------------------------------------------------------------------

    public final int computeScore() {
        // Base score falls by 3 per move and by 1 per step, plus 4. For example, moveNumber 5 and
        // stepCount 10 give −15 + 3 − 10 + 1 = −21.
        int score = 0 - 3 * gameState.moveNumber + 3 - BoxPushController.stepCount + 1;
        // The bonuses add up independently. With counts 0 and 3: +25 for a zero, +6 for a 3, so
        // −21 becomes 10. Both at zero earn 25 + 50.
        if (gameState.scoreA == 0 || gameState.scoreB == 0) score += 25;
        if (gameState.scoreA == 0 && gameState.scoreB == 0) score += 50;
        if (gameState.scoreA == 1 || gameState.scoreB == 1) score += 10;
        if (gameState.scoreA == 2 || gameState.scoreB == 2) score += 8;
        if (gameState.scoreA == 3 || gameState.scoreB == 3) score += 6;
        if (gameState.scoreA == 4 || gameState.scoreB == 4) score += 4;
        return score;
    }

    // -------------------------------------------------------------------------
    // Key input dispatcher
    // -------------------------------------------------------------------------

    /** Routes navigation / hotkey events to the menu or the game logic. */
    private void handleKeyInput() {
        // While the exit overlay is open, keyPressed handles "1" and "2" itself and every other
        // key is dropped.
        if (exitConfirm) return;

        // Direction keys → selection actions
        if (!creditsRolling && !helpRolling && !midletInfoShown && !highScoreShown && !controlsShown && !volumeMode) {
            // Each direction is matched by its text name, its digit and upper-case spellings.
            // Action numbers are shared: 1 left, 2 right, 3 up, 4 down, 6–9 diagonals.
            if (lastKeyName.compareTo("Left")  == 0 || lastKeyName.compareTo("4") == 0 || lastKeyName.compareTo("LEFT")  == 0 || lastKeyName.compareTo("NUM4") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(1);
                else             gameLogic.applyMove(1);
            }
            if (lastKeyName.compareTo("Right") == 0 || lastKeyName.compareTo("6") == 0 || lastKeyName.compareTo("RIGHT") == 0 || lastKeyName.compareTo("NUM6") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(2);
                else             gameLogic.applyMove(2);
            }
            if (lastKeyName.compareTo("Up")    == 0 || lastKeyName.compareTo("2") == 0 || lastKeyName.compareTo("UP")    == 0 || lastKeyName.compareTo("NUM2") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(3);
                else             gameLogic.applyMove(3);
            }

            // Diagonal keys
            if (lastKeyName.compareTo("1") == 0 || lastKeyName.compareTo("NUM1") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(6);
                else             gameLogic.applyMove(6);
            }
            if (lastKeyName.compareTo("3") == 0 || lastKeyName.compareTo("NUM3") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(7);
                else             gameLogic.applyMove(7);
            }
            if (lastKeyName.compareTo("7") == 0 || lastKeyName.compareTo("NUM7") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(8);
                else             gameLogic.applyMove(8);
            }
            if (lastKeyName.compareTo("9") == 0 || lastKeyName.compareTo("NUM9") == 0) {
                if (!gameActive) gameActive = menuSprites.handleKey(9);
                else             gameLogic.applyMove(9);
            }
        }

        // Down / up: scrolls the help text, otherwise navigates
        if (!creditsRolling && !midletInfoShown && !highScoreShown && !controlsShown && !volumeMode) {
            // Down scrolls help by 2 px while text remains below; from helpY 0, it stops after 62
            // presses at −124. Outside help, it sends action 4.
            if (lastKeyName.compareTo("Down") == 0 || lastKeyName.compareTo("8") == 0 || lastKeyName.compareTo("DOWN") == 0 || lastKeyName.compareTo("NUM8") == 0) {
                if (helpY + 280 > 157) {
                    if (!pausedByUser && helpRolling) helpY -= 2;
                    else if (!gameActive)           gameActive = menuSprites.handleKey(4);
                    else                            gameLogic.applyMove(4);
                }
            }
            // Up scrolls help back by 2 px only while helpY < −9. When help is not open, Up has
            // already gone out as action 3 in the block above.
            if (lastKeyName.compareTo("Up")  == 0 || lastKeyName.compareTo("2") == 0 || lastKeyName.compareTo("UP")   == 0 || lastKeyName.compareTo("NUM2") == 0) {
                if (helpY + 60 < 51) {
                    if (!pausedByUser && helpRolling) helpY += 2;
                    else if (!gameActive)           gameActive = menuSprites.handleKey(3);
                    else                            gameLogic.applyMove(3);
                }
            }
        }

        // Volume slider
        if (volumeMode) {
            if (lastKeyName.compareTo("Left")  == 0 || lastKeyName.compareTo("4") == 0 || lastKeyName.compareTo("LEFT")  == 0 || lastKeyName.compareTo("NUM4") == 0) {
                // The checks keep the volume within 0–100: at 0, Left leaves it at 0, and at 100,
                // Right leaves it at 100. The key is still forwarded as action 1 or 2.
                if (volume >= 5)  volume -= 5;
                if (!gameActive) gameActive = menuSprites.handleKey(1);
                else             gameLogic.applyMove(1);
            }
            if (lastKeyName.compareTo("Right") == 0 || lastKeyName.compareTo("6") == 0 || lastKeyName.compareTo("RIGHT") == 0 || lastKeyName.compareTo("NUM6") == 0) {
                if (volume <= 95) volume += 5;
                if (!gameActive) gameActive = menuSprites.handleKey(2);
                else             gameLogic.applyMove(2);
            }
        }
    }

    private void hideAllSprites() {
        // Clears every board sprite before an end animation, so the animation is drawn over an
        // empty board.
        boardSprites.header.setVisible(false);
        boardSprites.cursor.setVisible(false);
        boardSprites.cursorHighlight.setVisible(false);
        boardSprites.status.setVisible(false);
        // These loop bounds must match the GameBoard array lengths. The 20 tokens are the same
        // ones placeNextPiece places.
        for (int i = 0; i < 4; i++) { boardSprites.pegsA[i].setVisible(false); boardSprites.pegsB[i].setVisible(false); }
        for (int i = 0; i < 8; i++) { boardSprites.tilesB[i].setVisible(false); boardSprites.tilesA[i].setVisible(false); }
        for (int i = 0; i < 37; i++) { boardSprites.dots[i].setVisible(false); }
        for (int i = 0; i < 2; i++) { boardSprites.leftMarkers[i].setVisible(false); boardSprites.rightMarkers[i].setVisible(false); }
        for (int i = 0; i < 20; i++) { boardSprites.tokens[i].setVisible(false); }
    }

    // =========================================================================
    // App lifecycle hooks
    // =========================================================================

    public final void hideNotify() {
        // Called by the platform when the canvas leaves the screen; pausedSeconds is zeroed so run
        // measures this pause from 0.
        hidden      = true;
        pausedSeconds = 0;
    }

    public final void showNotify() {
        // Credits the measured pause to the total, so elapsedSeconds resumes where it stopped.
        hidden    = false;
        pausedTotalSeconds += pausedSeconds;
    }

    // =========================================================================
    // Loading screen
    // =========================================================================

    private void drawLoading() {
        // Drawn each frame during the reveal, centred on x 90 like the credits text.
        textRenderer.drawString(graphics, "INITIALIZING SYSTEM", 90, 170, 17);
    }
}
