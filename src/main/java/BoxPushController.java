/**
 * Turns direction and confirm codes into cursor steps on a fixed pixel grid measured from
 * board.originX and board.originY, and into steps of one held token that follows the cursor.
 * applyMove dispatches each code: with nothing held the cursor moves alone under per-row edge
 * rules, while with a token held a step must start on that token, respect the view's eight
 * direction latches, pass the token and marker checks, and, when it moves, end with
 * syncBoxPosition placing the token on the cursor. A confirm press alternates between pick-up,
 * which records the starting grid slot, and drop, which compares the slot under curX/curY with it
 * to decide whether menToMove flips and stepCount grows. When menToMove is set, pick-up and drop
 * also take one from and give one back to the per-slot counts in board.tileTypes that drawCounts
 * prints. The methods share curX/curY, playerX/playerY, slot and canMove as scratch fields, so
 * each step reads the cursor first and a drop relies on the last sync.
 */
public final class BoxPushController {


    /**
     * Source of the cursor and token sprites, the two marker arrays, the gridX/gridY point lists
     * read here at indexes 0 to 44, the tileTypes counts and the originX/originY base that every
     * offset below is measured from.
     */
    public GameBoard board;
    /**
     * Holds the state shared with the drawing side: manHeld and heldMan for the current pick-up,
     * the eight direction latches, pausedByUser, and the graphics and text renderer used by
     * drawCounts.
     */
    public GameView view;

    /**
     * Written by the diagonal guard in applyMove, by each held step before its push, by isOnBox
     * and by syncBoxPosition; findSlot and incrementSlotCount match this pair against the grid, so
     * on a drop it must reflect where the token now sits.
     */
    public int curX;          // cursor pixel X
    public int curY;          // cursor pixel Y

    /**
     * Selects what a confirm can pick up: when set, one of the 20 tokens, with its slot count
     * lowered at pick-up and raised at drop; when clear, only the four markers. It starts set and
     * flips only on a drop that lands on a different slot from the pick-up.
     */
    public boolean menToMove;

    /**
     * All six toggles start set and both slot records start at 0, so before any match findSlot
     * falls back to slot 0. canMove keeps its default here because applyMove sets it at the start
     * of every call.
     */
    public BoxPushController(Chess owner, GameBoard bd, GameView gs, GameController gc) {
        menToMove = true;
        pushed = false;
        currentSlot = 0;
        previousSlot = 0;
        creditsToggle = true;
        helpToggle = true;
        aboutToggle = true;
        highScoresToggle = true;
        controlsToggle = true;
        volumeToggle = true;
        slot = 0;
        board = bd;
        view = gs;
    }


    /**
     * Static, so one counter is shared by every controller; it starts at 1 and advanceTurn adds
     * one only on a drop whose slot differs from the pick-up slot.
     */
    public static int stepCount = 1;


    /**
     * Direction codes for applyMove. DIR_RIGHT moves along +X and DIR_DOWN along +Y.
     */
    public static final int DIR_LEFT = 1;
    public static final int DIR_RIGHT = 2;
    public static final int DIR_UP = 3;
    public static final int DIR_DOWN = 4;
    /**
     * applyMove hands this code to advanceTurn, which picks up when nothing is held and drops
     * otherwise.
     */
    public static final int DIR_CONFIRM = 5;

    /**
     * Codes 6 to 9, and any code outside 1 to 5, go through the parity guard in applyMove; a code
     * above 9 that passes the guard matches no branch, so nothing moves.
     */
    public static final int DIR_UP_LEFT = 6;
    public static final int DIR_UP_RIGHT = 7;
    public static final int DIR_DOWN_LEFT = 8;
    public static final int DIR_DOWN_RIGHT = 9;




    /**
     * canMove is reset on every call so a block found by a check during one press never carries
     * into the next; the checks only ever clear it. Straight codes go to their handlers without
     * the parity guard.
     */
    public final void applyMove(int dir) {
        canMove = true;

        if (dir != DIR_LEFT && dir != DIR_RIGHT && dir != DIR_UP && dir != DIR_DOWN && dir != DIR_CONFIRM) {
            // The diagonal branch copies the cursor into curX/curY before testing, so even a
            // refused diagonal updates them.
            curX = board.cursor.getRefPixelX();
            curY = board.cursor.getRefPixelY();
            // diagonal steps are only taken from points with an even grid sum
            if ((curX - board.originX + (curY - board.originY)) / TILE_SIZE_SMALL % 2 != 0) {
                // A zero offset leaves the cursor in place; returning here leaves every latch
                // untouched, so a refused diagonal counts as no step at all.
                board.cursor.move(0, 0);
                return;
            }
            if (dir == DIR_UP_LEFT) {
                moveUpLeft();
            }
            if (dir == DIR_UP_RIGHT) {
                moveUpRight();
            }
            if (dir == DIR_DOWN_LEFT) {
                moveDownLeft();
            }
            if (dir == DIR_DOWN_RIGHT) {
                moveDownRight();
            }
        } else {
            if (dir == DIR_LEFT) {
                moveLeft();
            }
            if (dir == DIR_RIGHT) {
                moveRight();
            }
            if (dir == DIR_UP) {
                moveUp();
            }
            if (dir == DIR_DOWN) {
                moveDown();
            }
            // Confirm returns at once and, unlike the arrow codes, neither reads nor moves the
            // cursor here.
            if (dir == DIR_CONFIRM) {
                advanceTurn();
                return;
            }
        }
    }




    /**
     * Cursor position captured at the start of each step, before any move; the push and empty-move
     * methods test all edge and row rules against this starting point, not against the target.
     */
    public int playerY;
    public int playerX;


    /**
     * Held token position in the step methods, or the token under test in isOnBox.
     */
    public int bX;
    public int bY;
    /**
     * aX/aY and b2X/b2Y take the left and right marker positions of one marker index at a time in
     * isOnBox.
     */
    public int aX;
    public int aY;
    public int b2X;
    public int b2Y;

    /**
     * Loop counters kept as fields; after the token search in isOnBox tokenIndex is left at 20, so
     * the match lives in view.heldMan, not here.
     */
    public int tokenIndex;
    public int markerIndex;


    /**
     * Set after every held step whose cursor sat on the token, whether the push moved, was undone
     * or was blocked; this class clears it only in the constructor.
     */
    public boolean pushed;

    /**
     * Left step. With a token held it acts only when leftLatch is clear and the cursor sits on the
     * held token; in every other held case it sets latches and moves nothing. With nothing held
     * the cursor moves alone.
     */
    private void moveLeft() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        // The eight view flags work as one-step latches, two per axis. Each press sets the
        // latches of the six other directions and leaves its own and its opposite alone. It goes
        // on only if its own latch is clear. The push method then sets its own latch. If the
        // opposite latch is already set, the push method instead treats the step as an undo and
        // clears all eight. So within one pick-up the token moves at most one step, and the only
        // further move is straight back. Latches are set even when the cursor is not on the held
        // token.
        if (view.manHeld) {
            view.upLatch = true;
            view.downLatch = true;
            view.upLeftLatch = true;
            view.upRightLatch = true;
            view.downLeftLatch = true;
            view.downRightLatch = true;
            if (!view.leftLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                // A mismatch, such as a cursor on a marker while heldMan still names an earlier
                // token, leaves the press with no effect beyond the latches set above.
                if (curX == bX && curY == bY) {
                    applyLeftPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            // Nothing held: the latches are left as they are and the cursor moves by the empty
            // rules.
            moveLeftEmpty();
            return;
        }
    }

    /**
     * Its latch is rightLatch; leftLatch set by a left push makes this an undo.
     */
    private void moveRight() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.upLatch = true;
            view.downLatch = true;
            view.upLeftLatch = true;
            view.upRightLatch = true;
            view.downLeftLatch = true;
            view.downRightLatch = true;
            if (!view.rightLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyRightPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveRightEmpty();
            return;
        }
    }

    /**
     * Up step; its own latch is upLatch, and it sets the two horizontal and four diagonal latches
     * before testing it, as moveLeft does for its axis.
     */
    private void moveUp() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.rightLatch = true;
            view.leftLatch = true;
            view.upLeftLatch = true;
            view.upRightLatch = true;
            view.downLeftLatch = true;
            view.downRightLatch = true;
            if (!view.upLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyUpPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveUpEmpty();
            return;
        }
    }

    /**
     * Its latch is downLatch; upLatch set by an up push makes this an undo.
     */
    private void moveDown() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.rightLatch = true;
            view.leftLatch = true;
            view.upLeftLatch = true;
            view.upRightLatch = true;
            view.downLeftLatch = true;
            view.downRightLatch = true;
            if (!view.downLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyDownPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveDownEmpty();
            return;
        }
    }

    /**
     * Confirm press. With a token held it drops it. The slot under curX/curY, as last synced by a
     * step, is compared with the slot recorded at pick-up. Only a changed slot flips menToMove
     * and increments stepCount, so putting a token back where it was does not pass the turn. With
     * nothing held it tries a pick-up at the cursor. The six toggles flip on every press either
     * way.
     */
    private void advanceTurn() {
        // The toggles flip first, so a pick-up that finds nothing, or one refused by a paused
        // view, still changes them.
        creditsToggle = !creditsToggle;
        helpToggle = !helpToggle;
        aboutToggle = !aboutToggle;
        highScoresToggle = !highScoresToggle;
        controlsToggle = !controlsToggle;
        volumeToggle = !volumeToggle;
        if (view.manHeld) {
            view.manHeld = false;
            // Captured before the flip below, so the count is given back according to what was
            // picked up, which matches menToMove as it stood at pick-up rather than the side that
            // moves next.
            boolean tokenHeld = menToMove;
            // curX/curY here come from the last sync or from the pick-up; if they fit no grid
            // point, findSlot returns the slot from the previous lookup.
            currentSlot = findSlot();
            // Example: a token lifted at slot 7 and dropped on slot 8 flips menToMove and raises
            // stepCount; dropped back on 7 it does neither, and the next pick-up still searches
            // the same kind of piece.
            if (currentSlot != previousSlot) {
                menToMove = !menToMove;
                stepCount++;
            }
            // isOnBox decremented the pick-up slot when menToMove was set, so a token lifted and
            // put back leaves that slot's count unchanged. A marker took nothing off its slot.
            if (tokenHeld) incrementSlotCount();
            // Clearing here gives the next pick-up a fresh set of latches; without it the latches
            // left by the last step would restrict the next held token.
            clearPushFlags();
            return;
        } else {
            // isOnBox refreshes curX/curY from the cursor, which findSlot below depends on;
            // previousSlot is recorded even when nothing was found.
            view.manHeld = isOnBox();
            previousSlot = findSlot();
            return;
        }
    }

    /**
     * Up-left step: it leaves upLeftLatch and its opposite downRightLatch alone and sets the other
     * six. applyMove has already passed the parity guard before this runs.
     */
    private void moveUpLeft() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.upLatch = true;
            view.downLatch = true;
            view.rightLatch = true;
            view.leftLatch = true;
            view.upRightLatch = true;
            view.downLeftLatch = true;
            if (!view.upLeftLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyUpLeftPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveUpLeftEmpty();
            return;
        }
    }

    /**
     * Up-right step: it leaves upRightLatch and its opposite downLeftLatch alone and sets the
     * other six.
     */
    private void moveUpRight() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.upLatch = true;
            view.downLatch = true;
            view.rightLatch = true;
            view.leftLatch = true;
            view.upLeftLatch = true;
            view.downRightLatch = true;
            if (!view.upRightLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyUpRightPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveUpRightEmpty();
            return;
        }
    }

    /**
     * Down-left step: it leaves downLeftLatch and its opposite upRightLatch alone and sets the
     * other six.
     */
    private void moveDownLeft() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.upLatch = true;
            view.downLatch = true;
            view.rightLatch = true;
            view.leftLatch = true;
            view.upLeftLatch = true;
            view.downRightLatch = true;
            if (!view.downLeftLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyDownLeftPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveDownLeftEmpty();
            return;
        }
    }

    /**
     * Down-right step: it leaves downRightLatch and its opposite upLeftLatch alone and sets the
     * other six.
     */
    private void moveDownRight() {
        playerY = board.cursor.getRefPixelY();
        playerX = board.cursor.getRefPixelX();
        if (view.manHeld) {
            view.upLatch = true;
            view.downLatch = true;
            view.rightLatch = true;
            view.leftLatch = true;
            view.upRightLatch = true;
            view.downLeftLatch = true;
            if (!view.downRightLatch) {
                curX = board.cursor.getRefPixelX();
                curY = board.cursor.getRefPixelY();
                bX = board.tokens[view.heldMan].getRefPixelX();
                bY = board.tokens[view.heldMan].getRefPixelY();
                if (curX == bX && curY == bY) {
                    applyDownRightPush();
                    pushed = true;
                    return;
                }
            }
        } else {
            moveDownRightEmpty();
            return;
        }
    }


    public boolean canMove;

    public int currentSlot;
    public int previousSlot;
    public boolean creditsToggle;
    public boolean helpToggle;
    public boolean aboutToggle;
    public boolean highScoresToggle;
    public boolean controlsToggle;
    public boolean volumeToggle;

    public int slot;

    /**
     * Linear scan of the 45 grid points for the one equal to curX/curY; the first match is stored
     * in slot and returned. With no match slot keeps its previous value, so the result is the last
     * slot found rather than an error. Example: if gridX and gridY at index 12 equal curX and
     * curY, it returns 12.
     */
    private int findSlot() {
        for (int slotIdx = 0; slotIdx < 45; slotIdx++) {
            int cellX = ((Integer) board.gridX.elementAt(slotIdx)).intValue();
            // The grid is kept as boxed Integer values in two parallel vectors, so the same index
            // gives one point's x and y.
            int cellY = ((Integer) board.gridY.elementAt(slotIdx)).intValue();
            if (curX == cellX && curY == cellY) {
                slot = slotIdx;
                break;
            }
        }

        return slot;
    }

    /**
     * Decides whether a confirm picks something up, after refreshing curX/curY. When menToMove is
     * set it looks for one of the 20 tokens under the cursor. If several share the point, the
     * highest index wins and becomes view.heldMan. When menToMove is clear it only tests
     * the four markers and leaves frameCount unchanged.
     */
    private boolean isOnBox() {
        int found = 0;
        curX = board.cursor.getRefPixelX();
        curY = board.cursor.getRefPixelY();
        // A paused view refuses every pick-up; curX/curY are still refreshed and no slot count is
        // touched.
        if (view.pausedByUser) {
            return false;
        }
        if (menToMove) {
            for (tokenIndex = 0; tokenIndex < 20; tokenIndex++) {
                bX = board.tokens[tokenIndex].getRefPixelX();
                bY = board.tokens[tokenIndex].getRefPixelY();
                if (curX == bX && curY == bY) {
                    view.heldMan = tokenIndex;
                    found = 1;
                }
            }

            // Same first-match lookup as findSlot; with no matching point slot keeps its last
            // value.
            for (int j = 0; j < 45; j++) {
                int cellX = ((Integer) board.gridX.elementAt(j)).intValue();
                int cellY = ((Integer) board.gridY.elementAt(j)).intValue();
                if (curX == cellX && curY == cellY) {
                    slot = j;
                    break;
                }
            }

            // Keeps the count from going below zero; this unit is the one a token drop gives back
            // through incrementSlotCount.
            if (board.tileTypes[slot] > 0) {
                board.tileTypes[slot]--;
            }
            if (found == 1) {
                return true;
            }
            return false;
        }

        if (!menToMove) {
            // Two indexes, each testing its left and its right marker, so four markers in all; the
            // first match returns true without changing view.heldMan. Visibility is not tested
            // here, unlike in the push checks.
            for (markerIndex = 0; markerIndex < 2; markerIndex++) {
                aX = board.leftMarkers[markerIndex].getRefPixelX();
                aY = board.leftMarkers[markerIndex].getRefPixelY();
                b2X = board.rightMarkers[markerIndex].getRefPixelX();
                b2Y = board.rightMarkers[markerIndex].getRefPixelY();
                if (curX == aX && curY == aY || curX == b2X && curY == b2Y) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Releases all eight latches at once; called on a drop, on every undo step and by each check
     * that blocks a push, so after any of these the held token may go in any direction again.
     */
    private void clearPushFlags() {
        view.upLatch = false;
        view.downLatch = false;
        view.rightLatch = false;
        view.leftLatch = false;
        view.upLeftLatch = false;
        view.upRightLatch = false;
        view.downLeftLatch = false;
        view.downRightLatch = false;
    }

    /**
     * Left push of the held token. A set rightLatch makes it an undo of the previous right step;
     * otherwise it claims leftLatch, runs the token and marker checks, and steps only while
     * canMove survives them.
     */
    private void applyLeftPush() {


        if (view.rightLatch) {
            clearPushFlags();
            // Holds on rows originY-32 and originY+96, where (y + 32) / 16 is 0 or 8, at x offsets
            // 32 and 64, since x / 16 must be even and nonzero. Example: from (64, 96) the values
            // are 4, 8 and 4, so the undo steps 32 to (32, 96); from (48, 48) x / 16 is 3, so it
            // steps 16.
            if ((playerX - board.originX) / TILE_SIZE_SMALL % 2 == 0 && (playerY - (board.originY - TILE_SIZE)) / TILE_SIZE_SMALL % 8 == 0 && (playerX - board.originX) / TILE_SIZE_SMALL != 0) {
                if (playerX > board.originX + 0) {
                    board.cursor.move(-TILE_SIZE, 0);
                }
                syncBoxPosition();
                return;
            } else {
                if (playerX > board.originX + 0) {
                    board.cursor.move(-TILE_SIZE_SMALL, 0);
                }
                syncBoxPosition();
                return;
            }
        }
        // Claimed before the checks so that a block, which clears every latch, also releases this
        // one.
        view.leftLatch = true;
        // The first argument is the x offset of one outer-row start whose step is 32, the second
        // is the signed 16-pixel step; on those rows the chain check also looks two steps away.
        checkPushChain(0x40, -TILE_SIZE_SMALL);
        checkDoublePush(0x40, -TILE_SIZE_SMALL);
        if (canMove) {
            // Outer rows: from x offsets 32 and 64 the step is 32, matching the checks above that
            // looked 32 pixels ahead.
            if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x40)) {
                if (playerX > board.originX + 0) {
                    board.cursor.move(-TILE_SIZE, 0);
                }
                syncBoxPosition();
                return;
            }
            // Rows originY-16 and originY+80 stop at x offset 16; from there the press syncs
            // without moving and leftLatch stays set.
            if (playerY == board.originY - TILE_SIZE_SMALL || playerY == board.originY + 80) {
                if (playerX > board.originX + TILE_SIZE_SMALL) {
                    board.cursor.move(-TILE_SIZE_SMALL, 0);
                }
                syncBoxPosition();
                return;
            }
            // Remaining rows step 16 while x is above the origin; at x offset 0 nothing moves and
            // no sync runs, though leftLatch stays set.
            if (playerX > board.originX + 0) {
                board.cursor.move(-TILE_SIZE_SMALL, 0);
                syncBoxPosition();
                return;
            }
        } else {
            // A failed check already cleared every latch, including leftLatch set above, so the
            // player may try another direction. The token is not synced and stays where it is.
            board.cursor.move(0, 0);
        }
    }

    /**
     * Free left step with the same row rules as the push, without checks or latches.
     */
    private void moveLeftEmpty() {
        if (playerY == board.originY - TILE_SIZE_SMALL || playerY == board.originY + 80) {
            if (playerX > board.originX + TILE_SIZE_SMALL) {
                board.cursor.move(-TILE_SIZE_SMALL, 0);
            }
        } else if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x40)) {
            if (playerX > board.originX + 0) {
                board.cursor.move(-TILE_SIZE, 0);
            }
        } else if (playerX > board.originX + 0) {
            // Only this branch shows the cursor and hides cursorHighlight before moving.
            board.cursor.setVisible(true);
            board.cursorHighlight.setVisible(false);
            board.cursor.move(-TILE_SIZE_SMALL, 0);
        }
    }

    /**
     * Mirror of applyLeftPush toward +X: outer rows step 32 from x offsets 0 and 32, rows
     * originY-16 and originY+80 stop at 48, other rows stop at 64. Unlike the left push, each path
     * here syncs even where no step is taken.
     */
    private void applyRightPush() {
        if (view.leftLatch) {
            clearPushFlags();
            // The undo applies only the outer-row test and the limit of 64, with no 48 limit for
            // rows originY-16 and originY+80.
            if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX + 0)) {
                if (playerX < board.originX + 0x40) {
                    board.cursor.move(TILE_SIZE, 0);
                }
                syncBoxPosition();
                return;
            }
            if (playerX < board.originX + 0x40) {
                board.cursor.move(TILE_SIZE_SMALL, 0);
            }
            syncBoxPosition();
            return;
        }
        view.rightLatch = true;
        // Here px 0 names the outer-row start at x offset 0; with x offset 32 these are the points
        // whose right step is 32.
        checkPushChain(0, TILE_SIZE_SMALL);
        checkDoublePush(0, TILE_SIZE_SMALL);
        if (canMove) {
            if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX + 0)) {
                if (playerX < board.originX + 0x40) {
                    board.cursor.move(TILE_SIZE, 0);
                }
                syncBoxPosition();
                return;
            }
            if (playerY == board.originY - TILE_SIZE_SMALL || playerY == board.originY + 80) {
                // Example: from (32, 80) the step goes to (48, 80); from (48, 80) nothing moves,
                // but the sync still runs and rightLatch stays set.
                if (playerX < board.originX + 0x30) {
                    board.cursor.move(TILE_SIZE_SMALL, 0);
                }
                syncBoxPosition();
                return;
            }
            if (playerX < board.originX + 0x40) {
                board.cursor.move(TILE_SIZE_SMALL, 0);
            }
            syncBoxPosition();
            return;
        } else {
            board.cursor.move(0, 0);
            return;
        }
    }

    /**
     * Free right step: (48, y) on rows originY-16 and originY+80 stays; outer rows jump 32 from x
     * 0 and 32; everything else steps 16 while below x 64.
     */
    private void moveRightEmpty() {
        if ((playerY == board.originY - TILE_SIZE_SMALL || playerY == board.originY + 80) && playerX == board.originX + 0x30) {
            board.cursor.move(0, 0);
        } else if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX)) {
            if (playerX < board.originX + 0x40) {
                board.cursor.move(TILE_SIZE, 0);
            }
        } else if (playerX < board.originX + 0x40) {
            board.cursor.move(TILE_SIZE_SMALL, 0);
        }
    }

    /**
     * Its latch is upLatch; a set downLatch means this undoes a +Y step. The token check runs
     * before the marker check, and either one clears canMove.
     */
    private void applyUpPush() {
        if (view.downLatch) {
            clearPushFlags();
            // No step from the top row originY-32; the undo still syncs and returns.
            if (playerY > board.originY - TILE_SIZE) {
                // Upward from row originY and above, and from the rows below originY+64, only x
                // offset 32 continues, as for the empty cursor.
                if ((playerY <= board.originY + 0 || playerY > board.originY + 0x40) && playerX != board.originX + TILE_SIZE) {
                    board.cursor.move(0, 0);
                } else {
                    board.cursor.move(0, -TILE_SIZE_SMALL);
                }
            }
            syncBoxPosition();
            return;
        }
        view.upLatch = true;
        // Up steps here are 16 or nothing, so only the point one step up is checked, first for
        // tokens, then for shown markers.
        checkBoxCollision(0, -TILE_SIZE_SMALL);
        for (int idx = 0; idx < 2; idx++) {
            // && binds tighter than ||, so this reads: a shown left marker one step above the held
            // token, or a shown right marker there.
            if (board.leftMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() == board.leftMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() - TILE_SIZE_SMALL == board.leftMarkers[idx].getRefPixelY() || board.rightMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() == board.rightMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() - TILE_SIZE_SMALL == board.rightMarkers[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
        }

        if (canMove) {
            if (playerY > board.originY - TILE_SIZE) {
                if ((playerY <= board.originY + 0 || playerY > board.originY + 0x40) && playerX != board.originX + TILE_SIZE) {
                    // Where the step is refused the token is still synced in place and upLatch
                    // stays set.
                    board.cursor.move(0, 0);
                } else {
                    board.cursor.move(0, -TILE_SIZE_SMALL);
                }
            }
            syncBoxPosition();
            return;
        } else {
            board.cursor.move(0, 0);
            return;
        }
    }

    /**
     * Free up step. Above row originY only x offset 32 moves, up to row originY-32; the corners
     * (0, 96) and (64, 96) and the points (16, 80) and (48, 80) cannot move up; elsewhere the
     * cursor rises 16 while below row originY. Example: (0, 0) stays, (32, 0) goes to (32, -16).
     */
    private void moveUpEmpty() {
        if (playerY < board.originY - TILE_SIZE) {
            return;
        }
        if (playerX == board.originX + TILE_SIZE && playerY <= board.originY) {
            if (playerY > board.originY - TILE_SIZE) {
                board.cursor.move(0, -TILE_SIZE_SMALL);
            }
        } else if (playerX == board.originX + 0 && playerY == board.originY + 96 || playerX == board.originX + 0x40 && playerY == board.originY + 96) {
            board.cursor.move(0, 0);
        } else if (playerX == board.originX + TILE_SIZE_SMALL && playerY == board.originY + 80 || playerX == board.originX + 0x30 && playerY == board.originY + 80) {
            board.cursor.move(0, 0);
        } else if (playerY > board.originY + 0) {
            board.cursor.move(0, -TILE_SIZE_SMALL);
        }
    }

    /**
     * Mirror of applyUpPush toward +Y: a set upLatch means undo, downLatch is claimed otherwise,
     * and the checks look one step down. No step is taken from the bottom row originY+96.
     */
    private void applyDownPush() {
        if (view.upLatch) {
            clearPushFlags();
            if (playerY < board.originY + 96) {
                // Downward from row originY+64 and below, and from the rows above originY, only x
                // offset 32 continues, as for the empty cursor.
                if ((playerY < board.originY + 0 || playerY >= board.originY + 0x40) && playerX != board.originX + TILE_SIZE) {
                    board.cursor.move(0, 0);
                } else {
                    board.cursor.move(0, TILE_SIZE_SMALL);
                }
            }
            syncBoxPosition();
            return;
        }
        view.downLatch = true;
        checkBoxCollision(0, TILE_SIZE_SMALL);
        for (int idx = 0; idx < 2; idx++) {
            if (board.leftMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() == board.leftMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() + TILE_SIZE_SMALL == board.leftMarkers[idx].getRefPixelY() || board.rightMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() == board.rightMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() + TILE_SIZE_SMALL == board.rightMarkers[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
        }

        if (canMove) {
            if (playerY < board.originY + 96) {
                if ((playerY < board.originY + 0 || playerY >= board.originY + 0x40) && playerX != board.originX + TILE_SIZE) {
                    board.cursor.move(0, 0);
                } else {
                    board.cursor.move(0, TILE_SIZE_SMALL);
                }
            }
            syncBoxPosition();
            return;
        } else {
            board.cursor.move(0, 0);
            return;
        }
    }

    /**
     * Mirror of moveUpEmpty: below row originY+64 only x offset 32 moves, down to originY+96; the
     * corners (0, -32) and (64, -32) and the points (16, -16) and (48, -16) stay; elsewhere the
     * cursor drops 16 while above row originY+64.
     */
    private void moveDownEmpty() {
        if (playerY > board.originY + 96) {
            return;
        }
        if (playerX == board.originX + TILE_SIZE && playerY >= board.originY + 0x40) {
            if (playerY < board.originY + 96) {
                board.cursor.move(0, TILE_SIZE_SMALL);
            }
        } else if (playerX == board.originX + 0 && playerY == board.originY - TILE_SIZE || playerX == board.originX + 0x40 && playerY == board.originY - TILE_SIZE) {
            board.cursor.move(0, 0);
        } else if (playerX == board.originX + TILE_SIZE_SMALL && playerY == board.originY - TILE_SIZE_SMALL || playerX == board.originX + 0x30 && playerY == board.originY - TILE_SIZE_SMALL) {
            board.cursor.move(0, 0);
        } else if (playerY < board.originY + 0x40) {
            board.cursor.move(0, TILE_SIZE_SMALL);
        }
    }

    /**
     * Diagonal steps move 16 on both axes, so there are no 32-pixel cases. The latch is upLeftLatch;
     * a set downRightLatch means this undoes a down-right step. At an excluded point the method falls
     * through to a zero move without a sync.
     */
    private void applyUpLeftPush() {
        if (view.downRightLatch) {
            clearPushFlags();
            // Excluded starts on row originY are x offsets 16, 48 and 64; the parity guard already
            // refuses 16 and 48, so (64, 0) is the case this adds.
            if (!((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + 0x30 || playerX == board.originX + 0x40) && playerY == board.originY)) {
                // Zero steps that still sync: x 32 or 16 on rows 96 and 80, then x 48 or 32 on row
                // -16; otherwise the step needs x above 0 and y above -32. Example: (32, 32) moves
                // to (16, 16).
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + TILE_SIZE_SMALL) && (playerY == board.originY + 96 || playerY == board.originY + 80)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE) && playerY == board.originY - TILE_SIZE_SMALL) {
                    board.cursor.move(0, 0);
                } else if (playerX > board.originX + 0 && playerY > board.originY - TILE_SIZE) {
                    board.cursor.move(-TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        } else {
            view.upLeftLatch = true;
            // Diagonal steps have no two-step case, so only the target point is checked, first for
            // tokens, then for shown markers.
            checkBoxCollision(-TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
            checkTargetBlocked(-TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
            // At an excluded start with canMove still true, upLeftLatch stays set although nothing
            // moves.
            if (canMove && !((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + 0x30 || playerX == board.originX + 0x40) && playerY == board.originY)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + TILE_SIZE_SMALL) && (playerY == board.originY + 96 || playerY == board.originY + 80)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE) && playerY == board.originY - TILE_SIZE_SMALL) {
                    board.cursor.move(0, 0);
                } else if (playerX > board.originX + 0 && playerY > board.originY - TILE_SIZE) {
                    board.cursor.move(-TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        }
        board.cursor.move(0, 0);
    }

    /**
     * Free up-left step with the same exclusions and zero steps as the push, none of them tested
     * against tokens or markers.
     */
    private void moveUpLeftEmpty() {
        if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + 0x30 || playerX == board.originX + 0x40) && playerY == board.originY) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + TILE_SIZE_SMALL) && (playerY == board.originY + 96 || playerY == board.originY + 80)) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE) && playerY == board.originY - TILE_SIZE_SMALL) {
            board.cursor.move(0, 0);
        } else if (playerX > board.originX + 0 && playerY > board.originY - TILE_SIZE) {
            board.cursor.move(-TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
        }
    }

    /**
     * The latch is upRightLatch; a set downLeftLatch means this undoes a down-left step.
     */
    private void applyUpRightPush() {
        if (view.downLeftLatch) {
            clearPushFlags();
            // Excluded starts on row originY are x offsets 0, 48 and 16; the parity guard already
            // refuses 16 and 48, so (0, 0) is the added case. Example: (32, 32) moves to (48, 16).
            if (!((playerX == board.originX + 0 || playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE_SMALL) && playerY == board.originY)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x30) && (playerY == board.originY + 96 || playerY == board.originY + 80)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + TILE_SIZE) && playerY == board.originY - TILE_SIZE_SMALL) {
                    board.cursor.move(0, 0);
                } else if (playerX < board.originX + 0x40 && playerY > board.originY - TILE_SIZE) {
                    board.cursor.move(TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        } else {
            view.upRightLatch = true;
            checkBoxCollision(TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
            checkTargetBlocked(TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
            if (canMove && !((playerX == board.originX + 0 || playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE_SMALL) && playerY == board.originY)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x30) && (playerY == board.originY + 96 || playerY == board.originY + 80)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + TILE_SIZE) && playerY == board.originY - TILE_SIZE_SMALL) {
                    board.cursor.move(0, 0);
                } else if (playerX < board.originX + 0x40 && playerY > board.originY - TILE_SIZE) {
                    board.cursor.move(TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        }
        board.cursor.move(0, 0);
    }

    /**
     * Free up-right step, the mirror of moveUpLeftEmpty across x offset 32.
     */
    private void moveUpRightEmpty() {
        if ((playerX == board.originX + 0 || playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE_SMALL) && playerY == board.originY) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x30) && (playerY == board.originY + 96 || playerY == board.originY + 80)) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + TILE_SIZE) && playerY == board.originY - TILE_SIZE_SMALL) {
            board.cursor.move(0, 0);
        } else if (playerX < board.originX + 0x40 && playerY > board.originY - TILE_SIZE) {
            board.cursor.move(TILE_SIZE_SMALL, -TILE_SIZE_SMALL);
        }
    }

    /**
     * The latch is downLeftLatch; a set upRightLatch means this undoes an up-right step.
     */
    private void applyDownLeftPush() {
        if (view.upRightLatch) {
            clearPushFlags();
            // Excluded starts on row originY+64 are x offsets 16, 48 and 64; parity refuses the
            // first two, so (64, 64) is the added case. Example: (32, 32) moves to (16, 48).
            if (!((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + 0x30 || playerX == board.originX + 0x40) && playerY == board.originY + 0x40)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + TILE_SIZE_SMALL) && (playerY == board.originY - TILE_SIZE || playerY == board.originY - TILE_SIZE_SMALL)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE) && playerY == board.originY + 80) {
                    board.cursor.move(0, 0);
                } else if (playerX > board.originX + 0 && playerY < board.originY + 96) {
                    board.cursor.move(-TILE_SIZE_SMALL, TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        } else {
            view.downLeftLatch = true;
            checkBoxCollision(-TILE_SIZE_SMALL, TILE_SIZE_SMALL);
            checkTargetBlocked(-TILE_SIZE_SMALL, TILE_SIZE_SMALL);
            if (canMove && !((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + 0x30 || playerX == board.originX + 0x40) && playerY == board.originY + 0x40)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + TILE_SIZE_SMALL) && (playerY == board.originY - TILE_SIZE || playerY == board.originY - TILE_SIZE_SMALL)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE) && playerY == board.originY + 80) {
                    board.cursor.move(0, 0);
                } else if (playerX > board.originX + 0 && playerY < board.originY + 96) {
                    board.cursor.move(-TILE_SIZE_SMALL, TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        }
        board.cursor.move(0, 0);
    }

    /**
     * Free down-left step, the mirror of moveUpLeftEmpty across row originY+32.
     */
    private void moveDownLeftEmpty() {
        if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + 0x30 || playerX == board.originX + 0x40) && playerY == board.originY + 0x40) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + TILE_SIZE_SMALL) && (playerY == board.originY - TILE_SIZE || playerY == board.originY - TILE_SIZE_SMALL)) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE) && playerY == board.originY + 80) {
            board.cursor.move(0, 0);
        } else if (playerX > board.originX + 0 && playerY < board.originY + 96) {
            board.cursor.move(-TILE_SIZE_SMALL, TILE_SIZE_SMALL);
        }
    }

    /**
     * The latch is downRightLatch; a set upLeftLatch means this undoes an up-left step.
     */
    private void applyDownRightPush() {
        if (view.upLeftLatch) {
            clearPushFlags();
            // Excluded starts on row originY+64 are x offsets 0, 48 and 16; parity refuses 48 and
            // 16, so (0, 64) is the added case. Example: (32, 32) moves to (48, 48).
            if (!((playerX == board.originX + 0 || playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE_SMALL) && playerY == board.originY + 0x40)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x30) && (playerY == board.originY - TILE_SIZE || playerY == board.originY - TILE_SIZE_SMALL)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + TILE_SIZE) && playerY == board.originY + 80) {
                    board.cursor.move(0, 0);
                } else if (playerX < board.originX + 0x40 && playerY < board.originY + 96) {
                    board.cursor.move(TILE_SIZE_SMALL, TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        } else {
            view.downRightLatch = true;
            checkBoxCollision(TILE_SIZE_SMALL, TILE_SIZE_SMALL);
            checkTargetBlocked(TILE_SIZE_SMALL, TILE_SIZE_SMALL);
            if (canMove && !((playerX == board.originX + 0 || playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE_SMALL) && playerY == board.originY + 0x40)) {
                if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x30) && (playerY == board.originY - TILE_SIZE || playerY == board.originY - TILE_SIZE_SMALL)) {
                    board.cursor.move(0, 0);
                } else if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + TILE_SIZE) && playerY == board.originY + 80) {
                    board.cursor.move(0, 0);
                } else if (playerX < board.originX + 0x40 && playerY < board.originY + 96) {
                    board.cursor.move(TILE_SIZE_SMALL, TILE_SIZE_SMALL);
                }
                syncBoxPosition();
                return;
            }
        }
        board.cursor.move(0, 0);
    }

    /**
     * Free down-right step, the mirror of moveUpRightEmpty across row originY+32 and of
     * moveDownLeftEmpty across x offset 32.
     */
    private void moveDownRightEmpty() {
        if ((playerX == board.originX + 0 || playerX == board.originX + 0x30 || playerX == board.originX + TILE_SIZE_SMALL) && playerY == board.originY + 0x40) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + TILE_SIZE || playerX == board.originX + 0x30) && (playerY == board.originY - TILE_SIZE || playerY == board.originY - TILE_SIZE_SMALL)) {
            board.cursor.move(0, 0);
        } else if ((playerX == board.originX + TILE_SIZE_SMALL || playerX == board.originX + TILE_SIZE) && playerY == board.originY + 80) {
            board.cursor.move(0, 0);
        } else if (playerX < board.originX + 0x40 && playerY < board.originY + 96) {
            board.cursor.move(TILE_SIZE_SMALL, TILE_SIZE_SMALL);
        }
    }

    /**
     * Clears canMove and every latch when any of the 20 tokens sits exactly at the held token's
     * position plus (px, py); the held token itself cannot match a nonzero offset. Example: held
     * at (32, 32), a token at (32, 16) blocks an up push with (0, -16).
     */
    private void checkBoxCollision(int px, int py) {
        for (int idx = 0; idx < 20; idx++) {
            if (board.tokens[view.heldMan].getRefPixelX() + px == board.tokens[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() + py == board.tokens[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
        }

    }

    /**
     * Horizontal token check, with py the signed 16-pixel x step and px one outer-row start. From
     * starts x 32 and px on rows originY-32 and originY+96, a token 2*py away blocks, matching the
     * 32 step there; on every row a token py away blocks too. Example: held at (64, 96) in a left
     * push, a token at (32, 96) blocks through the first test, one at (48, 96) through the second.
     */
    private void checkPushChain(int px, int py) {
        for (int idx = 0; idx < 20; idx++) {
            if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX + px) && board.tokens[view.heldMan].getRefPixelX() + 2 * py == board.tokens[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() == board.tokens[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
            if (board.tokens[view.heldMan].getRefPixelX() + py == board.tokens[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() == board.tokens[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
        }

    }

    /**
     * The same two distances as checkPushChain, tested against the shown left and right markers
     * instead of tokens. A hidden marker stays where its tiger turned round, so it blocks nothing.
     */
    private void checkDoublePush(int px, int py) {
        for (int idx = 0; idx < 2; idx++) {
            if ((playerY == board.originY - TILE_SIZE || playerY == board.originY + 96) && (playerX == board.originX + TILE_SIZE || playerX == board.originX + px) && (board.leftMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() + 2 * py == board.leftMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() == board.leftMarkers[idx].getRefPixelY() || board.rightMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() + 2 * py == board.rightMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() == board.rightMarkers[idx].getRefPixelY())) {
                canMove = false;
                clearPushFlags();
                break;
            }
            if (board.leftMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() + py == board.leftMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() == board.leftMarkers[idx].getRefPixelY() || board.rightMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() + py == board.rightMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() == board.rightMarkers[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
        }

    }

    /**
     * Diagonal counterpart for markers: a shown marker at the diagonal target blocks the step.
     */
    private void checkTargetBlocked(int px, int py) {
        for (int idx = 0; idx < 2; idx++) {
            if (board.leftMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() + px == board.leftMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() + py == board.leftMarkers[idx].getRefPixelY() || board.rightMarkers[idx].isVisible() && board.tokens[view.heldMan].getRefPixelX() + px == board.rightMarkers[idx].getRefPixelX() && board.tokens[view.heldMan].getRefPixelY() + py == board.rightMarkers[idx].getRefPixelY()) {
                canMove = false;
                clearPushFlags();
                break;
            }
        }

    }

    /**
     * Reads the cursor after its move and places the held token there, also refreshing curX/curY;
     * skipping it after a cursor move would leave the token behind and make the next drop look up
     * a stale slot.
     */
    private void syncBoxPosition() {
        curX = board.cursor.getRefPixelX();
        curY = board.cursor.getRefPixelY();
        board.tokens[view.heldMan].setRefPixelPosition(curX, curY);
    }

    /**
     * Step length on the outer rows originY-32 and originY+96, where horizontal steps go 32 at a
     * time.
     */
    private static final int TILE_SIZE = 32;
    /**
     * Regular step on both axes, and the unit of the diagonal parity guard.
     */
    private static final int TILE_SIZE_SMALL = 16;

    /**
     * Same lookup as findSlot on curX/curY, then raises that slot's count with no upper limit;
     * with no matching point the previous slot is raised. advanceTurn calls it only after a token
     * drop.
     */
    private void incrementSlotCount() {
        for (int slotIdx = 0; slotIdx < 45; slotIdx++) {
            int cellX = ((Integer) board.gridX.elementAt(slotIdx)).intValue();
            int cellY = ((Integer) board.gridY.elementAt(slotIdx)).intValue();
            if (curX == cellX && curY == cellY) {
                slot = slotIdx;
                break;
            }
        }

        board.tileTypes[slot]++;
    }

    /**
     * Draws slot counts of 2 or more for four fixed slots, 16, 18, 26 and 28, each at its own
     * pixel offset from the origin; a count of 0 or 1 draws nothing. The colour is set once before
     * the four draws.
     */
    public final void drawCounts() {
        int val = 0;
        view.graphics.setColor(74, 236, 227);
        // tileTypes is indexed in the same slot order as gridX/gridY, as findSlot produces it.
        val = board.tileTypes[16];
        if (val > 1) {
            // The StringBuffer turns the int into its decimal text; the last argument is passed to
            // the text renderer unchanged.
            view.textRenderer.drawString(view.graphics, (new StringBuffer()).append(val).toString(), board.originX + -17, board.originY - 10, 0);
        }

        val = board.tileTypes[18];
        if (val > 1) {
            view.textRenderer.drawString(view.graphics, (new StringBuffer()).append(val).toString(), board.originX + 0x47, board.originY - 10, 0);
        }

        val = board.tileTypes[26];
        if (val > 1) {
            view.textRenderer.drawString(view.graphics, (new StringBuffer()).append(val).toString(), board.originX + -17, board.originY + 0x36, 0);
        }

        val = board.tileTypes[28];
        if (val > 1) {
            view.textRenderer.drawString(view.graphics, (new StringBuffer()).append(val).toString(), board.originX + 0x47, board.originY + 0x36, 0);
        }
    }
}
