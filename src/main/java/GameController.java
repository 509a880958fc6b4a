/*
 * Runs the start menu and launches a game. The constructor builds the board, the game logic and
 * the save data. loadResources must then run before any key is handled, because it creates the
 * sprites and the music player that handleKey and its helpers use. handleKey moves a pointer
 * sprite 15 pixels per step through the main menu or a submenu; on key 5 it acts on the main entry
 * in menuIndex, either opening a submenu or overlay or applying the chosen submenu entry. Menu
 * position lives in static fields and open screens in flags on GameView, and the helpers read and
 * reset these together.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameController {
    public GameBoard layout;
    public MidiPlayer musicController;
    public GameView gameState;
    public Chess chess;
    public AiPlayer aiPlayer;
    public BoxPushController gameLogic;
    public SaveData settings;
    public Sprite cursorSprite;
    public Sprite tigerSprite;
    public Sprite manSprite;
    public Sprite pointerSprite;
    public Sprite mainMenuSprite;
    public Sprite newGameMenuSprite;
    public Sprite hintSprite;
    public Sprite controlsSprite;
    public Sprite altSprite;
    public Sprite altSprite2;
    public Sprite overlaySprite;
    public Sprite highlightSprite;
    /**
     * Board size handed to GameBoard, 180 by 208.
     */
    private int boardWidth;
    private int boardHeight;
    /**
     * Main menu entry, 0 to 5. These indices and flags are static, so all instances share them and
     * they keep their values if a new controller is built.
     */
    public static int menuIndex = 0;
    /**
     * Used instead of submenuIndex for up and down while inSecondLevel is true, limited to 0 to 3.
     */
    public static int secondIndex = 0;
    public static int submenuIndex = 0;
    public static boolean inSubmenu = false;
    public static boolean inSecondLevel = false;
    public boolean timedGame = false;
    /**
     * Returned by handleKey. It becomes true once a new game starts, and every overlay toggle
     * clears it again.
     */
    public boolean done = false;

    public GameController(GameView gameView, Chess chess) throws IOException {
        gameState = gameView;
        this.chess = chess;
        boardWidth = 180;
        boardHeight = 208;
        // A failure here is swallowed and leaves layout null. gameLogic is then built with null,
        // and the sprite loaders fail on layout.layers.
        try {
            layout = new GameBoard(boardWidth, boardHeight, gameState);
        } catch (Exception ex) {
        }
        gameLogic = new BoxPushController(this.chess, layout, gameState, this);
        settings = new SaveData(gameState);
    }

    private void loadCursorSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        cursorSprite = new Sprite(image);
        // The reference pixel (64, 64) is placed at the board origin plus 32, so with no transform
        // the sprite's top-left lands at originX - 32, originY - 32.
        cursorSprite.defineReferencePixel(64, 64);
        cursorSprite.setRefPixelPosition(layout.originX + 32, layout.originY + 32);
        cursorSprite.setVisible(false);
        // Every loader appends its sprite to layout.layers, so the call order in loadResources
        // sets the layer order.
        layout.layers.append(cursorSprite);
    }

    private void loadHighlightSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        highlightSprite = new Sprite(image);
        highlightSprite.defineReferencePixel(0, 0);
        // With reference pixel (0, 0) this is the same as setPosition(26, 40).
        highlightSprite.setRefPixelPosition(26, 40);
        highlightSprite.setVisible(false);
        layout.layers.append(highlightSprite);
    }

    private void loadTigerSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        tigerSprite = new Sprite(image);
        tigerSprite.setPosition(45, 29);
        tigerSprite.setVisible(true);
        layout.layers.append(tigerSprite);
    }

    private void loadManSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        manSprite = new Sprite(image);
        manSprite.setPosition(0, 0);
        manSprite.setVisible(false);
        layout.layers.append(manSprite);
    }

    private void loadPointerSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        pointerSprite = new Sprite(image);
        // (25, 56) is the first entry's slot; the resets below return the pointer here, matching
        // index 0.
        pointerSprite.setPosition(25, 56);
        pointerSprite.setVisible(true);
        layout.layers.append(pointerSprite);
    }

    private void loadMainMenuSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        mainMenuSprite = new Sprite(image);
        mainMenuSprite.setPosition(40, 57);
        mainMenuSprite.setVisible(false);
        layout.layers.append(mainMenuSprite);
    }

    private void loadNewGameMenuSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        newGameMenuSprite = new Sprite(image);
        newGameMenuSprite.setPosition(40, 57);
        newGameMenuSprite.setVisible(false);
        layout.layers.append(newGameMenuSprite);
    }

    private void loadHintSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        hintSprite = new Sprite(image);
        hintSprite.setPosition(70, 180);
        hintSprite.setVisible(false);
        layout.layers.append(hintSprite);
    }

    private void loadControlsSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        controlsSprite = new Sprite(image);
        controlsSprite.setPosition(25, 37);
        controlsSprite.setVisible(false);
        layout.layers.append(controlsSprite);
    }

    private void loadAltSprite(String path) throws IOException {
        Image image = Image.createImage(path);
        altSprite = new Sprite(image);
        altSprite.setPosition(40, 57);
        altSprite.setVisible(false);
        layout.layers.append(altSprite);
    }

    private void loadAltSprite2(String path) throws IOException {
        Image image = Image.createImage(path);
        altSprite2 = new Sprite(image);
        altSprite2.setPosition(40, 57);
        altSprite2.setVisible(false);
        layout.layers.append(altSprite2);
    }

    private void loadOverlaySprite(String path) throws IOException {
        Image image = Image.createImage(path);
        overlaySprite = new Sprite(image);
        overlaySprite.setPosition(0, 0);
        overlaySprite.setVisible(false);
        layout.layers.append(overlaySprite);
    }

    /**
     * Keys 3 and 4 step the active index down or up and move the pointer 15 pixels, stopping at
     * each end, so the pointer tracks the index as long as it started at (25, 56). inSubmenu and
     * inSecondLevel decide which index moves; other keys leave all indices alone.
     */
    public final boolean handleKey(int key) {
        if (!inSubmenu) {
            switch (key) {
                case 3:
                    if (menuIndex > 0) {
                        menuIndex--;
                        pointerSprite.move(0, -15);
                    }
                    break;
                case 4:
                    if (menuIndex < 5) {
                        menuIndex++;
                        pointerSprite.move(0, 15);
                    }
                    break;
            }
        } else if (!inSecondLevel) {
            switch (key) {
                case 3:
                    if (submenuIndex > 0) {
                        submenuIndex--;
                        pointerSprite.move(0, -15);
                    }
                    break;
                case 4:
                    if (submenuIndex < 3) {
                        submenuIndex++;
                        pointerSprite.move(0, 15);
                    }
                    break;
            }
        } else if (inSecondLevel) {
            switch (key) {
                case 3:
                    if (secondIndex > 0) {
                        secondIndex--;
                        pointerSprite.move(0, -15);
                    }
                    break;
                case 4:
                    if (secondIndex < 3) {
                        secondIndex++;
                        pointerSprite.move(0, 15);
                    }
                    break;
            }
        }
        // Key 5 is dispatched on menuIndex even inside a submenu. menuIndex stays at the entry
        // that opened the submenu, because up and down then change only submenuIndex. Example:
        // menuIndex 3 with submenuIndex 1 runs toggleHelp.
        if (key == 5) {
            switch (menuIndex) {
                case 0:
                    if (!inSubmenu) {
                        gameState.newGameMenuOpen = true;
                        inSubmenu = true;
                        // The AiPlayer is created when this submenu opens, so applyNewGameChoice can
                        // set fields on it.
                        createAiPlayer();
                        // Hands the new AiPlayer to GameView; a fresh one is created each time
                        // this submenu opens.
                        gameState.gameState = aiPlayer;
                        gameState.newGameMenuShown = true;
                        pointerSprite.setPosition(25, 56);
                    } else {
                        applyNewGameChoice();
                    }
                    break;
                case 1:
                    if (!inSubmenu) {
                        inSubmenu = true;
                        gameState.settingsMenuOpen = true;
                        pointerSprite.setPosition(25, 56);
                    } else {
                        applySettingsChoice();
                    }
                    break;
                case 2:
                    toggleHighScores();
                    break;
                case 3:
                    if (!inSubmenu) {
                        gameState.moreMenuOpen = true;
                        inSubmenu = true;
                        pointerSprite.setPosition(25, 56);
                    } else {
                        switch (submenuIndex) {
                            case 0:
                                toggleControls();
                                break;
                            case 1:
                                toggleHelp();
                                break;
                            case 2:
                                toggleAbout();
                                break;
                            // Back leaves the more submenu and returns the pointer to the first
                            // main item.
                            case 3:
                                gameState.moreMenuOpen = false;
                                inSubmenu = false;
                                submenuIndex = 0;
                                pointerSprite.setPosition(25, 56);
                                menuIndex = 0;
                                break;
                        }
                    }
                    break;
                case 4:
                    toggleCredits();
                    break;
                case 5:
                    chess.requestExit();
                    break;
            }
        }
        return done;
    }

    /**
     * Switches from menu to board by showing the board's layers and hiding the menu sprites. The
     * highlight, overlay, controls and alt sprites are left as they are.
     */
    private void showBoard() {
        // The tiger theme plays only when sound is on.
        if (settings.soundOn) {
            playTigerTheme();
        }
        layout.panel.setVisible(true);
        layout.header.setVisible(true);
        layout.footer.setVisible(true);
        layout.cursor.setVisible(true);
        layout.status.setVisible(true);
        cursorSprite.setVisible(false);
        tigerSprite.setVisible(false);
        manSprite.setVisible(false);
        pointerSprite.setVisible(false);
        mainMenuSprite.setVisible(false);
        newGameMenuSprite.setVisible(false);
        hintSprite.setVisible(false);
    }

    private void createAiPlayer() {
        aiPlayer = new AiPlayer(layout, gameState, this, gameLogic);
    }

    /**
     * Sprites load in a fixed order that differs from the parameter order. Each loader throws
     * IOException on a missing image, which stops the remaining loads. The board's footer and
     * panel load after the sprites. A failure to build the MidiPlayer is swallowed and leaves
     * musicController null.
     */
    public final void loadResources(String overlayPath, String altPath2, String altPath, String controlsPath,
                                    String hintPath, String newGameMenuPath, String panelPath, String footerPath, String highlightPath, String cursorPath,
                                    String manPath, String tigerPath, String pointerPath, String mainMenuPath) throws IOException {
        loadHighlightSprite(highlightPath);
        loadOverlaySprite(overlayPath);
        loadMainMenuSprite(mainMenuPath);
        loadNewGameMenuSprite(newGameMenuPath);
        loadHintSprite(hintPath);
        loadControlsSprite(controlsPath);
        loadAltSprite(altPath);
        loadAltSprite2(altPath2);
        loadPointerSprite(pointerPath);
        loadTigerSprite(tigerPath);
        loadManSprite(manPath);
        loadCursorSprite(cursorPath);
        layout.loadFooter(footerPath);
        layout.loadPanel(panelPath);
        try {
            musicController = new MidiPlayer("/kaali.mid", gameState);
        } catch (Exception ex) {
        }
    }

    private void playTigerTheme() {
        try {
            // If musicController is null, the NullPointerException is caught here and the theme is
            // skipped silently. loadSfx only prepares the clip; it plays once startSfx is called.
            musicController.loadSfx("/tt_c.mid");
        } catch (Exception ex) {
        }
    }

    /**
     * Entries 0 to 2 start a game and set done. Entry 1 also sets preferCapture, and entry 2
     * additionally sets timedGame. Entry 3 backs out to the main menu.
     */
    private void applyNewGameChoice() {
        switch (submenuIndex) {
            case 0:
                // Assets load after the panel and footer are hidden, and a failed load is
                // swallowed so the board is still shown. aiPlayer is non-null here because
                // entering this submenu created it.
                layout.panel.setVisible(false);
                layout.footer.setVisible(false);
                try {
                    layout.loadAssets("/Tiger wins Pic.PNG", "/man winsPic.PNG", "/bakgrnd1.PNG", "/bakgrnd2.PNG", "/bakgrnd3.PNG", "/t_win.PNG", "/m_win.PNG", "/highlight.PNG", "/manLeft.PNG", "/highlight1.PNG", "/ghunti.PNG", "/black.PNG",
                            "/white.PNG", "/tri1.PNG", "/tri2.PNG", "/tiger1.PNG", "/tiger2.PNG", "/man.PNG");
                } catch (Exception ex) {
                }
                showBoard();
                // The AiPlayer gets the music controller, which is null if its creation failed.
                aiPlayer.sound = musicController;
                done = true;
                break;
            case 1:
                aiPlayer.preferCapture = true;
                layout.panel.setVisible(false);
                layout.footer.setVisible(false);
                try {
                    layout.loadAssets("/Tiger wins Pic.PNG", "/man winsPic.PNG", "/bakgrnd1.PNG", "/bakgrnd2.PNG", "/bakgrnd3.PNG", "/t_win.PNG", "/m_win.PNG", "/highlight.PNG", "/manLeft.PNG", "/highlight1.PNG", "/ghunti.PNG", "/black.PNG",
                            "/white.PNG", "/tri1.PNG", "/tri2.PNG", "/tiger1.PNG", "/tiger2.PNG", "/man.PNG");
                } catch (Exception ex) {
                }
                showBoard();
                aiPlayer.sound = musicController;
                done = true;
                break;
            case 2:
                timedGame = true;
                aiPlayer.preferCapture = true;
                layout.panel.setVisible(false);
                layout.footer.setVisible(false);
                try {
                    layout.loadAssets("/Tiger wins Pic.PNG", "/man winsPic.PNG", "/bakgrnd1.PNG", "/bakgrnd2.PNG", "/bakgrnd3.PNG", "/t_win.PNG", "/m_win.PNG", "/highlight.PNG", "/manLeft.PNG", "/highlight1.PNG", "/ghunti.PNG", "/black.PNG",
                            "/white.PNG", "/tri1.PNG", "/tri2.PNG", "/tiger1.PNG", "/tiger2.PNG", "/man.PNG");
                } catch (Exception ex) {
                }
                showBoard();
                aiPlayer.sound = musicController;
                done = true;
                break;
            case 3:
                // Back closes the submenu and resets its index. menuIndex is left at 0, where it
                // already stands, since only entry 0 reaches here.
                gameState.newGameMenuShown = false;
                gameState.newGameMenuOpen = false;
                inSubmenu = false;
                pointerSprite.setPosition(25, 56);
                submenuIndex = 0;
                break;
        }
    }

    private void toggleCredits() {
        // The overlay handlers below share this pattern. An overlay opens only when it is closed
        // and the matching gameLogic toggle is set; any other press closes it and resets the
        // pointer. done is cleared so the menu stays active.
        if (!gameState.creditsRolling && gameLogic.creditsToggle) {
            gameState.creditsRolling = true;
            showOverlayPanel();
        } else {
            gameState.creditsRolling = false;
            // creditsY is reset to 0 on closing.
            gameState.creditsY = 0;
            // Credits and high scores are main-menu entries, so closing them clears inSubmenu and
            // menuIndex. Help, about and controls sit in the more submenu and reset only
            // submenuIndex.
            inSubmenu = false;
            pointerSprite.setPosition(25, 56);
            menuIndex = 0;
        }
        done = false;
    }

    private void applySettingsChoice() {
        switch (submenuIndex) {
            case 0:
                // Entries 0 and 1 set sound on and off through SaveData; showBoard reads
                // settings.soundOn before playing the theme.
                settings.setSoundOn(true);
                break;
            case 1:
                settings.setSoundOn(false);
                break;
            case 2:
                // Volume mode can turn on only when volumeToggle is set; otherwise every press
                // turns it off.
                if (!gameState.volumeMode && gameLogic.volumeToggle) {
                    gameState.volumeMode = true;
                } else {
                    gameState.volumeMode = false;
                }
                break;
            case 3:
                gameState.settingsMenuOpen = false;
                // Back also clears volumeMode, so leaving the submenu turns it off.
                gameState.volumeMode = false;
                inSubmenu = false;
                submenuIndex = 0;
                pointerSprite.setPosition(25, 56);
                menuIndex = 0;
                break;
        }
    }

    private void toggleHelp() {
        if (!gameState.helpRolling && gameLogic.helpToggle) {
            gameState.helpRolling = true;
            showOverlayPanel();
        } else {
            gameState.helpRolling = false;
            gameState.helpY = 0;
            // showOverlayPanel hid the pointer, so help, about and controls show it again on
            // closing; credits and high scores only move it.
            pointerSprite.setVisible(true);
            pointerSprite.setPosition(25, 56);
            submenuIndex = 0;
        }
        done = false;
    }

    private void toggleAbout() {
        if (!gameState.midletInfoShown && gameLogic.aboutToggle) {
            gameState.midletInfoShown = true;
            showOverlayPanel();
        } else {
            gameState.midletInfoShown = false;
            // Closing hides the footer that showOverlayPanel showed; help and credits leave it
            // visible.
            layout.footer.setVisible(false);
            pointerSprite.setVisible(true);
            pointerSprite.setPosition(25, 56);
            submenuIndex = 0;
        }
        done = false;
    }

    private void toggleControls() {
        if (!gameState.controlsShown && gameLogic.controlsToggle) {
            gameState.controlsShown = true;
            showOverlayPanel();
        } else {
            gameState.controlsShown = false;
            layout.footer.setVisible(false);
            pointerSprite.setVisible(true);
            pointerSprite.setPosition(25, 56);
            submenuIndex = 0;
        }
        done = false;
    }

    private void toggleHighScores() {
        if (!gameState.highScoreShown && gameLogic.highScoresToggle) {
            gameState.highScoreShown = true;
            showOverlayPanel();
        } else {
            gameState.highScoreShown = false;
            layout.footer.setVisible(false);
            inSubmenu = false;
            pointerSprite.setPosition(25, 56);
            menuIndex = 0;
        }
        done = false;
    }

    /**
     * Shared by the five overlay toggles: it shows the panel and footer and hides the menu
     * sprites, the pointer included.
     */
    private void showOverlayPanel() {
        layout.panel.setVisible(true);
        tigerSprite.setVisible(false);
        manSprite.setVisible(false);
        pointerSprite.setVisible(false);
        mainMenuSprite.setVisible(false);
        layout.footer.setVisible(true);
    }
}
