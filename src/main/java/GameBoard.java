/*
 * Builds the sprite scene for a board screen. The constructor centres an origin in the screen, and
 * every sprite is placed relative to that origin, except the two animations, the overlay and the
 * dialog, which use fixed coordinates. loadAssets must run once after construction: it fills the
 * grid coordinate lists, loads each image into sprites appended to one LayerManager, then lays out
 * the tiles, pegs, dots, markers and tokens. The sprite fields and arrays stay null until
 * loadAssets has run. placeMarker and placeToken can move single sprites later.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

final public class GameBoard {
	public Sprite topAnim;
	public Sprite bottomAnim;
	public Sprite cursor;
	public Sprite panel;
	public Sprite header;
	public Sprite footer;
	public Sprite cursorHighlight;
	public Sprite status;
	public Sprite overlay;
	public Sprite dialog;
	public Sprite[] leftMarkers;
	public Sprite[] rightMarkers;
	public Sprite[] tokens;
	public Sprite[] tilesB;
	public Sprite[] tilesA;
	public Sprite[] dots;
	public Sprite[] pegsA;
	public Sprite[] pegsB;
	/**
	 * Every sprite is appended here; in a LayerManager, index 0 is drawn on top, so sprites loaded
	 * earlier in loadAssets cover those loaded later.
	 */
	public LayerManager layers;
	private int w;
	private int h;
	/**
	 * Frame size used to cut the two animation images into 50x50 frames; Sprite rejects an image
	 * whose size is not a whole multiple of these.
	 */
	private int fw = 50;
	private int fh = 50;
	public final int originX;
	public final int originY;
	/**
	 * Passed to both animation sprites: frames 0 and 1 each last two frame steps.
	 */
	public static int[] seq = {
		0,0,1,1	
	};
	/**
	 * Null until initGrid fills them with 45 Integer coordinates each.
	 */
	public Vector gridX = null;
	public Vector gridY = null;
	/**
	 * Holds 45 entries, the same count as the gridX/gridY lists.
	 */
	public int[] tileTypes = {
		0,0,0,0,0,0,0,0,0,0, 0,0,0,0,0,0,5,0,5,0,
		0,0,0,0,0,0,5,0,5,0, 0,0,0,0,0,0,0,0,0,0,
		0,0,0,0,0
	};
	/**
	 * For a 176x208 screen, originX = (176-64)/2 = 56 and originY = (208-128)/2 + 32 = 72; only
	 * the size is stored, and nothing is loaded until loadAssets.
	 */
	public GameBoard(int initialBoardWidth, int initialBoardHeight, GameView view) throws IOException {
		this.layers = new LayerManager();
		this.w = initialBoardWidth;
		this.h = initialBoardHeight;
		this.originX = (this.w - 64)/2;
		this.originY = ( (this.h - 128)/2 ) + 32; 
		// The view window leaves a one-pixel margin on every side of the screen.
		this.layers.setViewWindow(1, 1, this.w - 2, this.h - 2);
	}
	/**
	 * Builds 9 rows of 5 columns on a 16-pixel pitch, starting 32 pixels above originY; entry 7 is
	 * (originX+32, originY-16).
	 */
	private void initGrid() {
		this.gridX = new Vector(45);
		this.gridY = new Vector(45);
		for (int i = 0; i < 45; i++) {
			this.gridX.addElement(new Integer(this.originX + (i%5)*16));
			this.gridY.addElement(new Integer(this.originY + ((i/5)*16) - 32));
		}
	}
	/**
	 * The reference pixel is the frame centre, so the animation is centred on (originX+32, 140); y
	 * is absolute, not tied to the origin.
	 */
	private void loadTopAnim(String topAnim) throws IOException {
		Image topAnim_image = Image.createImage(topAnim);
		this.topAnim = new Sprite(topAnim_image, this.fw, this.fh);
		this.topAnim.defineReferencePixel(this.fw/2,this.fh/2);
		this.topAnim.setFrameSequence(seq);
		this.topAnim.setRefPixelPosition(this.originX + 32,140);
		this.topAnim.setVisible(false);
		this.layers.append(this.topAnim);
	}
	/**
	 * Same size, sequence and position as the top animation, so the two overlap exactly.
	 */
	private void loadBottomAnim(String bottomAnim) throws IOException {
		Image bottomAnim_image = Image.createImage(bottomAnim);
		this.bottomAnim = new Sprite(bottomAnim_image, this.fw, this.fh);
		this.bottomAnim.defineReferencePixel(this.fw/2,this.fh/2);
		this.bottomAnim.setFrameSequence(seq);
		this.bottomAnim.setRefPixelPosition(this.originX + 32,140);
		this.bottomAnim.setVisible(false);
		this.layers.append(this.bottomAnim);
	}
	/**
	 * Panel and footer share reference pixel and position, so they overlap exactly; each call
	 * appends a new sprite and leaves any earlier one in the layers.
	 */
	final public void loadPanel(String panel) throws IOException {
		Image panel_image = Image.createImage(panel);
		this.panel = new Sprite(panel_image);
		this.panel.defineReferencePixel(90,104);
		this.panel.setRefPixelPosition(this.originX + 32,this.originY+32);
		this.panel.setVisible(false);
		this.layers.append(this.panel);
	}
	/**
	 * Positioned by its top-left corner at the top of the grid area (originY-32).
	 */
	private void loadHeader(String header) throws IOException {
		Image header_image = Image.createImage(header);
		this.header = new Sprite(header_image);
		this.header.setPosition(this.originX + 0,this.originY-32);
		this.header.setVisible(false);
		this.layers.append(this.header);
	}
	final public void loadFooter(String footer) throws IOException {
		Image footer_image = Image.createImage(footer);
		this.footer = new Sprite(footer_image);
		this.footer.defineReferencePixel(90,104);
		this.footer.setRefPixelPosition(this.originX + 32,this.originY+32);
		this.footer.setVisible(false);
		this.layers.append(this.footer);
	}
	/**
	 * The four pegs share one Image; layoutPegs shows and positions them.
	 */
	private void loadPegsA(String pegsA) throws IOException {
		Image pegsA_image = Image.createImage(pegsA);
		this.pegsA = new Sprite[4];
		for (int i = 0; i < 4; i++) {
			this.pegsA[i] = new Sprite(pegsA_image);
			this.pegsA[i].setVisible(false);
			this.layers.append(this.pegsA[i]);
		}
	}
	private void loadPegsB(String pegsB) throws IOException {
		Image pegsB_image = Image.createImage(pegsB);
		this.pegsB = new Sprite[4];
		for (int i = 0; i < 4; i++) {
			this.pegsB[i] = new Sprite(pegsB_image);
			this.pegsB[i].setVisible(false);
			this.layers.append(this.pegsB[i]);
		}
	}
	private void loadTilesA(String tilesA) throws IOException {
		Image tilesA_image = Image.createImage(tilesA);
		this.tilesA = new Sprite[8];
		for (int i = 0; i < 8; i++) {
			this.tilesA[i] = new Sprite(tilesA_image);
			this.tilesA[i].setVisible(false);
			this.layers.append(this.tilesA[i]);
		}
	}
	private void loadTilesB(String tilesB) throws IOException {
		Image tilesB_image = Image.createImage(tilesB);
		this.tilesB = new Sprite[8];
		for (int i = 0; i < 8; i++) {
			this.tilesB[i] = new Sprite(tilesB_image);
			this.tilesB[i].setVisible(false);
			this.layers.append(this.tilesB[i]);
		}
	}
	/**
	 * 37 dots: 25 for the 5x5 block, 6 below it and 6 above it, placed by layoutDots.
	 */
	private void loadDots(String dots) throws IOException {
		Image dots_image = Image.createImage(dots);
		this.dots = new Sprite[37];
		for (int i = 0; i < 37; i++) {
			this.dots[i] = new Sprite(dots_image);
			this.dots[i].defineReferencePixel(4,4);
			this.dots[i].setVisible(false);			
			this.layers.append(this.dots[i]);
		}
	}
	/**
	 * The cursor is the only sprite made visible while loading; its 8,8 reference pixel is centred
	 * on the origin.
	 */
	private void loadCursor(String cursor) throws IOException {
		Image cursor_image = Image.createImage(cursor);
		this.cursor = new Sprite(cursor_image);	
		this.cursor.defineReferencePixel(8,8);
		this.cursor.setRefPixelPosition(this.originX,this.originY);
		this.cursor.setVisible(true);
		this.layers.append(this.cursor);
	}
	private void loadCursorHighlight(String cursor_highlight) throws IOException {
		Image cursorHighlight_image = Image.createImage(cursor_highlight);
		this.cursorHighlight = new Sprite(cursorHighlight_image);
		this.cursorHighlight.defineReferencePixel(8,8);
		this.cursorHighlight.setRefPixelPosition(this.originX,this.originY);
		this.cursorHighlight.setVisible(false);
		this.layers.append(this.cursorHighlight);
	}
	/**
	 * Top-left at (originX-3, originY+106), below the dot rows.
	 */
	private void loadStatus(String status) throws IOException {
		Image status_image = Image.createImage(status);
		this.status = new Sprite(status_image);
		this.status.setPosition(this.originX - 3,this.originY + 106);
		this.status.setVisible(false);
		this.layers.append(this.status);
	}
	/**
	 * Overlay and dialog are centred on the fixed point (90,104) rather than on the origin.
	 */
	private void loadOverlay(String overlay) throws IOException {
		Image overlay_image = Image.createImage(overlay);
		this.overlay = new Sprite(overlay_image);
		this.overlay.defineReferencePixel(64,64);
		this.overlay.setRefPixelPosition(90, 104);
		this.overlay.setVisible(false);
		this.layers.append(this.overlay);
	}
	private void loadDialog(String dialog) throws IOException {
		Image dialog_image = Image.createImage(dialog);
		this.dialog = new Sprite(dialog_image);
		this.dialog.defineReferencePixel(64,64);
		this.dialog.setRefPixelPosition(90, 104);
		this.dialog.setVisible(false);
		this.layers.append(this.dialog);
	}
	private void loadLeftMarkers(String marker_l) throws IOException {
		Image markL_image = Image.createImage(marker_l);
		this.leftMarkers = new Sprite[2];
		for (int i = 0; i < 2; i++) {
			this.leftMarkers[i] = new Sprite(markL_image);
			this.leftMarkers[i].defineReferencePixel(6, 6);
			this.leftMarkers[i].setVisible(false);
			this.layers.append(this.leftMarkers[i]);
		}
	}
	private void loadRightMarkers(String marker_r) throws IOException {
		Image markR_image = Image.createImage(marker_r);
		this.rightMarkers = new Sprite[2];
		for (int i = 0; i < 2; i++) {
			this.rightMarkers[i] = new Sprite(markR_image);
			this.rightMarkers[i].defineReferencePixel(6, 6);
			this.rightMarkers[i].setVisible(false);
			this.layers.append(this.rightMarkers[i]);
		}
	}
	private void loadTokens(String tokens) throws IOException {
		Image tokens_image = Image.createImage(tokens);
		this.tokens = new Sprite[20];
		for (int i = 0; i < 20; i++) {
			this.tokens[i] = new Sprite(tokens_image);
			this.tokens[i].defineReferencePixel(6, 6);
			this.tokens[i].setVisible(false);
			this.layers.append(this.tokens[i]);
		}
	}
	/**
	 * Places the 16 tile sprites as a 4x4 block of 16-pixel cells from the origin. Each pass fills
	 * two cells of one column, and two passes fill a column. Columns 0 and 2 put tilesA above
	 * tilesB; columns 1 and 3 swap them and rotate both. For example, i=3 gives tilesB[2] at
	 * (originX+16, originY) and tilesA[2] at (originX+16, originY+16).
	 */
	private void layoutTiles() {
		int xrow = 0;
		int yrow = 0;
		int y;
		int oriented = 98; // 98 = normal orientation, 119 = flipped orientation
		for (int i = 1; i <= 8; i++) {
			if (oriented == 98) {
				this.tilesA[i - 1].setVisible(true); //tilesA tile set on top 
				y = this.originY + (yrow * 16);
				this.tilesA[i - 1].setPosition(this.originX + (xrow * 16), y);
				yrow++;
				this.tilesB[i - 1].setVisible(true); //tilesB tile on bottom
				y = this.originY + (yrow * 16);
				this.tilesB[i - 1].setPosition(this.originX + (xrow * 16), y );
				yrow++;
			}
			if (oriented == 119) {
				this.tilesB[i - 1].setVisible(true); //tilesB tile set on top 
				// Transform 3 is Sprite.TRANS_ROT180; it stays set on these sprites after the
				// loop.
				this.tilesB[i - 1].setTransform(3);
				y = this.originY + (yrow * 16);
				this.tilesB[i - 1].setPosition(this.originX + (xrow * 16), y);
				yrow++;
				this.tilesA[i - 1].setVisible(true); //tilesA tile on bottom
				this.tilesA[i - 1].setTransform(3);
				y = this.originY + (yrow * 16);
				this.tilesA[i - 1].setPosition(this.originX + (xrow * 16), y);
				yrow++;
			}
			// After every second pass, move to the next column, restart at the top and flip the
			// orientation.
			if (i % 2 == 0) {
				oriented = (oriented == 98) ? 119 : 98;
				xrow++;
				yrow = 0;
			}
		}
	}
	/**
	 * Puts pegs 0 and 1 in the two rows below the tile block (originY+64 and +80) and pegs 2 and 3
	 * in the two rows above it (originY-16 and -32). Each pair gets its own rotation or mirror.
	 */
	private void layoutPegs() {
		int yrow = 0;
		int xcol = 0;
		int y;
		for (int i = 1; i <= 2; i++) {
			if (i % 2 == 1) {
				this.pegsA[i - 1].setVisible(true); // peg type A on top 
				y = this.originY + 0 + 64;
				this.pegsA[i - 1].setPosition(this.originX + (xcol * 16) + 16, y);
				yrow++;
				this.pegsB[i - 1].setVisible(true); // peg type B on bottom
				y = this.originY + 16 + 64;
				this.pegsB[i - 1].setPosition(this.originX + (xcol * 16), y);
				yrow++;
			}
			if (i % 2 == 0) {
				this.pegsA[i - 1].setVisible(true); // peg type A on top 
				// Transform 5 is TRANS_ROT90 and transform 2 is TRANS_MIRROR; both are placed at x
				// = originX+32, since xcol is 1 here.
				this.pegsA[i - 1].setTransform(5);
				y = this.originY + (yrow * 16) + 64;
				this.pegsA[i - 1].setPosition(this.originX + (xcol * 16) + 16, y);
				yrow++;
				this.pegsB[i - 1].setVisible(true); // peg type B on bottom
				this.pegsB[i - 1].setTransform(2);
				y = this.originY + (yrow * 16) + 64;
				this.pegsB[i - 1].setPosition(this.originX + (xcol * 16) + 16, y);
			}
			xcol++;
			yrow = 0;
		}
		// xcol is not reset between the loops, so it is 2 at i=3 and 3 at i=4; the -32 and -48
		// offsets below bring i=4 back to columns 1 and 0.
		for (int i = 3; i <= 4; i++) {
			if (i % 2 == 1) {
				this.pegsA[i - 1].setVisible(true);
				this.pegsA[i - 1].setTransform(3);
				y = this.originY + 0 - 16;
				this.pegsA[i - 1].setPosition(this.originX + (xcol * 16), y);
				yrow++;
				this.pegsB[i - 1].setVisible(true);
				this.pegsB[i - 1].setTransform(3);
				y = this.originY + 16 - 48;
				this.pegsB[i - 1].setPosition(this.originX + (xcol * 16), y);
				yrow++;
			}
			if (i % 2 == 0) {
				this.pegsA[i - 1].setVisible(true);
				this.pegsA[i - 1].setTransform(6);
				y = this.originY + (yrow * 16) - 16;
				// At i=4, pegsA[3] lands at (originX+48-32, originY-16) = (originX+16,
				// originY-16), and pegsB[3] at (originX, originY-32).
				this.pegsA[i - 1].setPosition(this.originX + (xcol * 16) - 32, y);
				yrow++;
				this.pegsB[i - 1].setVisible(true);
				this.pegsB[i - 1].setTransform(1);
				y = this.originY + (yrow * 16) - 48;
				this.pegsB[i - 1].setPosition(this.originX + (xcol * 16) - 48, y);
			}
			xcol++;
			yrow = 0;
		}
	}
	/**
	 * Centres the dots on grid points: 0-24 form a 5x5 block from the origin, 25-30 form two rows
	 * below it, and 31-36 form two rows above it, mirroring the lower pair. Each loop leaves xcol
	 * at 0, which the next loop relies on.
	 */
	private void layoutDots() {
		int yrow15 = 0;
		int yrow30 = 0;
		int yrow45 = 0;
		int xcol = 0;
		for (int i = 0; i < 25; i++) {
			this.dots[i].setVisible(true);				// numbers 0 - 24
			this.dots[i].defineReferencePixel(4, 4);
			this.dots[i].setRefPixelPosition( this.originX + (xcol * 16), (this.originY + 0) + (yrow15 * 16));
			xcol++;
			if (i % 5 == 4) {
				yrow15++;
				xcol = 0;
			}
		}
		// i%6 sorts 25-27 into the first branch and 28-30 into the second. 25-27 land at x =
		// originX+16/32/48, y = originY+80. After i=27, the row advances and 28-30 land at x =
		// originX+0/32/64, y = originY+96.
		for (int i = 25; i < 31; i++) {
			if (i%6 == 1 || i%6 == 2 || i%6 == 3) { 
				this.dots[i].setVisible(true);				// numbers 25 - 30
				this.dots[i].defineReferencePixel(4, 4);
				this.dots[i].setRefPixelPosition( (this.originX + 16) + (xcol * 16), (this.originY + 80) + (yrow30 * 16));
				xcol++;
				if (i % 3 == 0) {
					yrow30++;
					xcol = 0;
				}
			}
			if (i%6 == 0 || i%6 == 4 || i%6 == 5) {			
				this.dots[i].setVisible(true);				
				this.dots[i].defineReferencePixel(4, 4);
				this.dots[i].setRefPixelPosition( this.originX + (xcol * 32), (this.originY + 80) + (yrow30 * 16));
				xcol++;
				if (i % 3 == 0) { 
					yrow30++;
					xcol = 0;
				}
			}
		}
		// 31-33 go at x = originX+0/32/64, y = originY-32. After i=33, the row advances and 34-36
		// go at x = originX+16/32/48, y = originY-16.
		for (int i = 31; i < 37; i++) {			// numbers 31 - 36
			if (i%6 == 1 || i%6 == 2 || i%6 == 3) {
				this.dots[i].setVisible(true);
				this.dots[i].defineReferencePixel(4, 4);
				this.dots[i].setRefPixelPosition( this.originX + (xcol * 32), (this.originY -32) + (yrow45 * 16));
				xcol++;
				if (i % 3 == 0) {
					yrow45++;
					xcol = 0;
				}
			} 
			if (i%6 == 0 || i%6 == 4 || i%6 == 5) {
				this.dots[i].setVisible(true);
				this.dots[i].defineReferencePixel(4, 4);
				this.dots[i].setRefPixelPosition( (this.originX + 16) + (xcol * 16), (this.originY - 32) + (yrow45 * 16));
				xcol++;
				if (i % 3 == 0) { 
					yrow45++;
					xcol = 0;
				}
			}	
		}
	}
	/**
	 * m=0 moves leftMarkers[0] to (originX+32, originY); m=1 moves rightMarkers[1] to (originX+32,
	 * originY+64). Any other value does nothing, and visibility is unchanged.
	 */
	final public void placeMarker(int m) {
		switch (m) {
			case 0:
				this.leftMarkers[m].defineReferencePixel(6,6);
				this.leftMarkers[m].setRefPixelPosition(this.originX + 32, this.originY + m*64);
				break;
			case 1:
				this.rightMarkers[m].defineReferencePixel(6,6);
				this.rightMarkers[m].setRefPixelPosition(this.originX + 32, this.originY + m*64);
				break;
			default:
				break;
		}
	}
	/**
	 * Shows one marker at each side of the board, 25 pixels above the origin: leftMarkers[0] at x
	 * = originX+84 and rightMarkers[1] at x = originX-20.
	 */
	private void placeMarkers() {
		this.leftMarkers[0].setVisible(true);
		this.leftMarkers[0].defineReferencePixel(6,6);
		this.leftMarkers[0].setRefPixelPosition(this.originX + 84, this.originY - (11*2 + 3));
		
		this.rightMarkers[1].setVisible(true);
		this.rightMarkers[1].defineReferencePixel(6,6);
		this.rightMarkers[1].setRefPixelPosition(this.originX - 20, this.originY - (11*2 + 3));
		
	}
	/**
	 * Moves token t to the centre of one 2x2 quadrant of the tile block, by groups of five: 0-4
	 * top-left, 5-9 top-right, 10-14 bottom-left, 15-19 bottom-right. Values outside 0-19 are
	 * ignored.
	 */
	final public void placeToken(int t) {
		// the token's visibility is not changed here
		if (t >=0 && t < 5) {
			this.tokens[t].defineReferencePixel(6,6);
			this.tokens[t].setRefPixelPosition(this.originX + 16, this.originY + 16);
		}
		if (t >=5 && t < 10){
			this.tokens[t].defineReferencePixel(6,6);
			this.tokens[t].setRefPixelPosition(this.originX + 48, this.originY + 16);
		}
		if (t >=10 && t < 15) {
			this.tokens[t].defineReferencePixel(6,6);
			this.tokens[t].setRefPixelPosition(this.originX + 16, this.originY + 48);
		}
		if (t >=15 && t < 20) {
			this.tokens[t].defineReferencePixel(6,6);
			this.tokens[t].setRefPixelPosition(this.originX + 48, this.originY + 48);
		}
	}

	/**
	 * Stacks tokens 0-9 in a column right of the board and tokens 10-19 in a column left of it, 11
	 * pixels apart from originY-12; token 13 sits at y = originY-12+3*11 = originY+21.
	 */
	private void placeTokens() {
		for (int s = 0; s < 10; s++) {
			this.tokens[s].setVisible(true);
			this.tokens[s].defineReferencePixel(6,6);
			this.tokens[s].setRefPixelPosition(this.originX + 84, (this.originY - (11 + 1)) + s*11);
		}
		// This loop's w is a local variable that hides the width field, which stays unchanged.
		for (int w =10; w < 20; w++) {
			this.tokens[w].setVisible(true);
			this.tokens[w].defineReferencePixel(6,6);
			this.tokens[w].setRefPixelPosition(this.originX - (11 + 9), (this.originY - (11 + 1)) + (w % 10)*11);
		}
	}
	/**
	 * Sets up the whole scene in one call. The load order fixes the drawing order, from the
	 * animations on top down to the panel at the back. If any image fails to load, the IOException
	 * propagates and the sprites already appended stay in the layers.
	 */
	final public boolean loadAssets(String overlay, String dialog, String panel_background,
		String header,String footer,String topAnim, String bottomAnim, String cursor,
		String status,
		String cursorHighlight, String dots, String tilesA, String tilesB, String pegsA, String pegsB, 
		String marker_l,String marker_r,String tokens) throws IOException {
			// Fills the grid coordinate lists before any image is loaded.
			this.initGrid();
			this.loadTopAnim(topAnim);
			this.loadBottomAnim(bottomAnim);
			this.loadOverlay(overlay);
			this.loadDialog(dialog);
			this.loadCursorHighlight(cursorHighlight);
			this.loadCursor(cursor);
			this.loadLeftMarkers(marker_l);
			this.loadRightMarkers(marker_r);
			this.loadTokens(tokens);
			this.loadDots(dots);
			this.loadTilesA(tilesA);
			this.loadTilesB(tilesB);
			this.loadPegsA(pegsA);
			this.loadPegsB(pegsB);						
			this.loadHeader(header);
			this.loadStatus(status);
			this.loadFooter(footer);
			this.loadPanel(panel_background);
			// The layout steps run only after all loads, since they use the sprite arrays those
			// loads create.
			this.layoutTiles();		
			this.layoutPegs();
			this.layoutDots();
			this.placeMarkers();
			this.placeTokens();
		// Returns true on every path that finishes; a failure surfaces as an exception instead.
		return true;
	}
}
