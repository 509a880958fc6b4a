import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

// ---------------------------------------------------------------
// AiPlayer — computer opponent logic for two board pieces.
//
// Key concepts:
//   playerPos  — piece 0's current board position (index into neighbours[])
//   enemyPos   — piece 1's current board position
//   playerOnLeft / enemyOnLeft — the current direction of travel of
//                each piece; it flips when the piece reaches an end row
//
// candidatesA[] / candidatesB[] — positions each piece could move to
//
// moveWeights[] — a "desirability" score for each board position;
// -1 means the weight depends on side and direction
// ---------------------------------------------------------------
public final class AiPlayer {

    public GameBoard board;
    public MidiPlayer  sound;
    public Vector  neighbourList; // temporarily builds the neighbours table
    public String[]  neighbours;   // neighbours[pos] = encoded adjacency

    // Board positions of the two pieces
    public int playerPos = 12;
    /**
     * Piece 0 starts on 12 and piece 1 on 32. The end rows are 0–4 and 40–44, where scanTargets()
     * turns a piece around.
     */
    public int enemyPos  = 32;

    // Direction of travel of each piece
    public boolean playerOnLeft = true;
    public boolean enemyOnLeft  = true;

    // Static working arrays — shared across all AI method calls.
    public static int[] candidatesA = new int[5]; // moves piece 0 can make
    public static int[] candidatesB = new int[5]; // moves piece 1 can make

    public int countA;     // number of candidates in candidatesA
    public int countB;     // number of candidates in candidatesB
    /**
     * Set by pickTarget() and read by applyChoice(). chosenIndex is a board position, not an index
     * into the candidate arrays.
     */
    public int chosenSide; // 0 = player, 1 = enemy — which side will move
    public int chosenIndex;

    /**
     * Counts removed tokens starting at 1; moveSprite() derives the off-board slot from it and
     * increments it after every call.
     */
    public int moveNumber = 1; // controls where captured pieces are displayed

    // Number of available moves per side; 1000 means "not computed yet"
    public int scoreA = 1000;
    public int scoreB = 1000;

    // When true, capture moves are always preferred over non-capture moves
    public boolean preferCapture = false;

    // Temporary pixel coordinates — scratch values reused across operations
    public int refX, refY;

    // moveWeights[pos] = desirability score for landing at that board position.
    // Higher = better.  -1 = use adjustWeight() instead.
    public static int[] moveWeights = {2,0,3,0,2,0,2,3,2,0,-1,-1,5,-1,-1,2,5,3,5,2,3,3,5,3,3,2,5,3,5,2,-1,-1,5,-1,-1,0,2,3,2,0,2,0,3,0,2};

    public AiPlayer(GameBoard gameBoard, GameView view, GameController controller, BoxPushController boxPushController) {
        board = gameBoard;
        initTable();
    }

    // ------------------------------------------------------------------
    // initTable — builds the neighbours adjacency map as a 45-element
    // String[] for direct index lookup.
    //
    // Each entry is a String of 2-digit decimal numbers: the first is the
    // position itself, the rest are its neighbour positions.  An entry
    // with no neighbours is just the two-digit position.
    //
    // The Vector is used only as a temporary staging area and is
    // immediately emptied after the array is built.
    // ------------------------------------------------------------------
    private void initTable() {
        neighbourList = new Vector(45);

        // Entries must be added in position order: each entry's index becomes its position, and
        // its first two digits repeat it.
        neighbourList.addElement(new String("000206"));                          // pos 0
        // A header-only entry such as "01" gives a piece there no candidates, and isNeighbour()
        // returns false for it.
        neighbourList.addElement(new String("01"));                             // pos 1
        neighbourList.addElement(new String("02000407"));                        // pos 2
        neighbourList.addElement(new String("03"));                             // pos 3
        neighbourList.addElement(new String("040208"));                          // pos 4
        neighbourList.addElement(new String("05"));                             // pos 5
        neighbourList.addElement(new String("06000712"));                        // pos 6
        neighbourList.addElement(new String("0702060812"));                      // pos 7
        neighbourList.addElement(new String("08040712"));                        // pos 8
        neighbourList.addElement(new String("09"));                             // pos 9
        neighbourList.addElement(new String("10111516"));                        // pos 10
        neighbourList.addElement(new String("11101216"));                        // pos 11
        neighbourList.addElement(new String("120607081113161718"));               // pos 12
        neighbourList.addElement(new String("13121418"));                        // pos 13
        neighbourList.addElement(new String("14131819"));                        // pos 14
        neighbourList.addElement(new String("15101620"));                        // pos 15
        neighbourList.addElement(new String("161011121517202122"));              // pos 16
        neighbourList.addElement(new String("1712161822"));                      // pos 17
        neighbourList.addElement(new String("181213141719222324"));              // pos 18
        neighbourList.addElement(new String("19141824"));                        // pos 19
        neighbourList.addElement(new String("201516212526"));                    // pos 20
        neighbourList.addElement(new String("2116202226"));                      // pos 21
        neighbourList.addElement(new String("221617182123262728"));              // pos 22
        neighbourList.addElement(new String("2318222428"));                      // pos 23
        neighbourList.addElement(new String("241819232829"));                    // pos 24
        neighbourList.addElement(new String("25202630"));                        // pos 25
        neighbourList.addElement(new String("262021222527303132"));              // pos 26
        neighbourList.addElement(new String("2722262832"));                      // pos 27
        neighbourList.addElement(new String("282223242729323334"));              // pos 28
        neighbourList.addElement(new String("29242834"));                        // pos 29
        neighbourList.addElement(new String("30252631"));                        // pos 30
        neighbourList.addElement(new String("31263032"));                        // pos 31
        neighbourList.addElement(new String("322627283133363738"));              // pos 32
        neighbourList.addElement(new String("33283234"));                        // pos 33
        neighbourList.addElement(new String("34282933"));                        // pos 34
        neighbourList.addElement(new String("35"));                              // pos 35
        neighbourList.addElement(new String("36323740"));                        // pos 36
        neighbourList.addElement(new String("3732363842"));                      // pos 37
        neighbourList.addElement(new String("38323744"));                        // pos 38
        neighbourList.addElement(new String("39"));                              // pos 39
        neighbourList.addElement(new String("403642"));                          // pos 40
        neighbourList.addElement(new String("41"));                              // pos 41
        neighbourList.addElement(new String("42374044"));                        // pos 42
        neighbourList.addElement(new String("43"));                              // pos 43
        neighbourList.addElement(new String("443842"));                          // pos 44

        // Flatten the Vector into a plain String[] for O(1) indexed lookups
        Enumeration e = neighbourList.elements();
        neighbours = new String[45];
        int idx = 0;
        while (e.hasMoreElements()) {
            neighbours[idx] = (String) e.nextElement();
            idx++;
        }
        // Free the Vector — no longer needed
        neighbourList.removeAllElements();
        neighbourList = null;
    }

    // ------------------------------------------------------------------
    // movePlayers — main AI move evaluation entry point.
    // Scans neighbour lists for both sides, evaluates candidate moves,
    // and applies whichever scored higher.
    // ------------------------------------------------------------------
    public final void movePlayers() {
        try {
            for (int side = 0; side < 2; side++) {
                if (side == 0) scanTargets(side, neighbours[playerPos]);
                if (side == 1) scanTargets(side, neighbours[enemyPos]);
            }
        } catch (Exception ignored) {}

        // Fills scoreA and scoreB, which chooseMove() reads; the scan alone leaves them unchanged.
        resetAndScan(); // refresh candidates and move counts

        // Sets chosenSide and chosenIndex through pickTarget(); applyChoice() relies on both.
        chooseMove();   // decide which side gets to move

        applyChoice();  // physically move the chosen piece on screen

        // Recomputes candidates and counts from the new positions and any flipped direction.
        resetAndScan();
    }

    // ------------------------------------------------------------------
    // scanTargets — parses the neighbour adjacency string for one piece
    // and builds the list of valid move candidates.
    //
    // The neighbour string format is: pairs of 2-digit positions, preceded
    // by a 2-digit header that is the position itself.
    // Example: "120607081113161718" means piece at 12 has neighbours 06,07,08,11,13,16,17,18
    //
    // Only neighbours in the piece's current direction of travel are kept;
    // the direction flips when the piece reaches an end row.
    // ------------------------------------------------------------------
    private void scanTargets(int side, String adjStr) {
        // Each neighbour is the two characters in [startChar, endChar); both bounds advance by 2.
        int startChar = 2;  // start reading at character 2 (position after header)
        int endChar   = 4;
        int foundCount = 0;

        int len = adjStr.length();
        // Number of 2-digit positions in this string (subtract 2 for the header)
        int[] parsed = new int[(len - 2) / 2];

        try {
            for (int i = 0; i < parsed.length; i++) {
                parsed[i] = Integer.parseInt(adjStr.substring(startChar, endChar));
                startChar += 2;
                endChar   += 2;
            }
        } catch (NumberFormatException ignored) {}

        // --- Piece 0 ---
        if (side == 0) {
            // Moving towards higher positions
            if (playerOnLeft) {
                try {
                    for (int i = 0; i < parsed.length; i++) {
                        // Keeps higher neighbours plus the one at playerPos - 1; at 12 that is 11,
                        // 13, 16, 17, 18.
                        if (playerPos < parsed[i] || playerPos == parsed[i] + 1) {
                            candidatesA[foundCount] = parsed[i];
                            foundCount++;
                        }
                    }
                    countA = foundCount;
                } catch (Exception ignored) {}
            }

            // Reached the high end (> 39): turn around and swap the marker sprite
            if (playerPos > 39) {
                playerOnLeft = false;
                board.leftMarkers[0].setVisible(false);
                // The new marker takes the old one's position, so the swap does not move the piece
                // on screen.
                refX = board.leftMarkers[0].getRefPixelX();
                refY = board.leftMarkers[0].getRefPixelY();
                board.rightMarkers[0].setVisible(true);
                board.rightMarkers[0].setRefPixelPosition(refX, refY);
            }

            // Moving towards lower positions
            if (!playerOnLeft) {
                try {
                    for (int i = 0; i < parsed.length; i++) {
                        // Keeps lower neighbours plus the one at playerPos + 1; at 12 that is 6,
                        // 7, 8, 11, 13.
                        if (playerPos > parsed[i] || playerPos == parsed[i] - 1) {
                            candidatesA[foundCount] = parsed[i];
                            foundCount++;
                        }
                    }
                } catch (Exception ignored) {}
                countA = foundCount;
            }

            // Reached the low end (< 5): turn around and swap the marker sprite
            if (playerPos < 5) {
                playerOnLeft = true;
                board.rightMarkers[0].setVisible(false);
                refX = board.rightMarkers[0].getRefPixelX();
                refY = board.rightMarkers[0].getRefPixelY();
                board.leftMarkers[0].setVisible(true);
                board.leftMarkers[0].setRefPixelPosition(refX, refY);
            }
        }

        // --- Piece 1 (same logic, opposite directions) ---
        if (side == 1) {
            // Moving towards lower positions
            if (enemyOnLeft) {
                // For piece 1 the flag has the opposite sense: enemyOnLeft true means moving to
                // lower positions.
                try {
                    for (int i = 0; i < parsed.length; i++) {
                        if (enemyPos > parsed[i] || enemyPos == parsed[i] - 1) {
                            candidatesB[foundCount] = parsed[i];
                            foundCount++;
                        }
                    }
                } catch (Exception ignored) {}
                countB = foundCount;
            }

            // Piece 1 turns around on the low end row while travelling down, mirroring piece 0.
            if (enemyPos < 5) {
                enemyOnLeft = false;
                board.rightMarkers[1].setVisible(false);
                refX = board.rightMarkers[1].getRefPixelX();
                refY = board.rightMarkers[1].getRefPixelY();
                board.leftMarkers[1].setVisible(true);
                board.leftMarkers[1].setRefPixelPosition(refX, refY);
            }

            // Moving towards higher positions
            if (!enemyOnLeft) {
                try {
                    for (int i = 0; i < parsed.length; i++) {
                        if (enemyPos < parsed[i] || enemyPos == parsed[i] + 1) {
                            candidatesB[foundCount] = parsed[i];
                            foundCount++;
                        }
                    }
                } catch (Exception ignored) {}
                countB = foundCount;
            }

            if (enemyPos > 39) {
                enemyOnLeft = true;
                board.leftMarkers[1].setVisible(false);
                refX = board.leftMarkers[1].getRefPixelX();
                refY = board.leftMarkers[1].getRefPixelY();
                board.rightMarkers[1].setVisible(true);
                board.rightMarkers[1].setRefPixelPosition(refX, refY);
            }
        }
    }

    // ------------------------------------------------------------------
    // chooseMove — decides which side (player or enemy) gets the move.
    //
    // Compares the weighted candidate scores and the number of available
    // moves of both sides; a side with no moves is skipped.  If everything
    // is equal, a coin is flipped.
    // ------------------------------------------------------------------
    private void chooseMove() {
        int scoreAlt;
        int countAlt;

        // These are sums of weights, so a side with more candidates tends to score higher.
        int weightA = evaluateCandidates(candidatesA, countA, 0); // weighted score for player
        int weightB = evaluateCandidates(candidatesB, countB, 1); // weighted score for enemy

        // When both sides have moves, the side with fewer moves is chosen. Equal counts go to the
        // side with the higher weight, and full ties go to the coin. If both counts are 0, side 1
        // is chosen in the first and last branches and side 0 in the middle one.
        if (weightA > weightB) {
            if (scoreA == 0) pickTarget(1, false);
            else if (scoreB == 0) pickTarget(0, false);
            else if (scoreA > scoreB) pickTarget(1, false);
            else pickTarget(0, false);

        } else if (weightB > weightA) {
            if (scoreB == 0) pickTarget(0, false);
            else if (scoreA == 0) pickTarget(1, false);
            else if (scoreB > scoreA) pickTarget(0, false);
            else pickTarget(1, false);

        } else {
            // Tied on weighted score — tie-break with the move counts
            if (scoreA == 0) pickTarget(1, false);
            else if (scoreB == 0) pickTarget(0, false);
            else if (scoreB > scoreA) pickTarget(0, false);
            else if (scoreA > scoreB) pickTarget(1, false);
            else {
                // Coin flip (nextInt >>> 1 ensures positive)
                Random rng = new Random();
                // In Java a negative int % 2 can be -1; clearing the sign bit first keeps the
                // result at 0 or 1. A new Random is created on each call.
                int coin = (rng.nextInt() >>> 1) % 2;
                pickTarget(coin, false);
            }
        }
    }

    // ------------------------------------------------------------------
    // evaluateCandidates — totals the weighted scores for a set of
    // candidate positions.  Positions whose moveWeight is -1 need
    // further special-case evaluation via adjustWeight().
    // ------------------------------------------------------------------
    private int evaluateCandidates(int[] candidates, int count, int side) {
        int total = 0;
        try {
            for (int i = 0; i < count; i++) {
                int pos = candidates[i];
                int score = moveWeights[pos];
                if (score == -1) {
                    // Position requires context-sensitive evaluation
                    if (side == 0) score = adjustWeight(pos, score, side, playerOnLeft);
                    if (side == 1) score = adjustWeight(pos, score, side, enemyOnLeft);
                }
                // For side 0 moving up, candidates 11, 13, 16, 17, 18 give 3 + 3 + 5 + 3 + 5 = 19.
                total += score;
            }
        } catch (Exception ignored) {}
        return total;
    }

    // ------------------------------------------------------------------
    // pickTarget — counts the available moves of both sides (scoreA,
    // scoreB) and, unless refreshOnly is true, picks the move for the
    // given side.
    //
    // Each candidate is classified as either:
    //   - "free" (empty square, not the opponent's square) → free list
    //   - "jump" (the landing square beyond it in the same direction is
    //             empty and adjacent) → jump list
    // ------------------------------------------------------------------
    private void pickTarget(int side, boolean refreshOnly) {
        int[] freeA  = new int[5]; // free squares for side 0 (player)
        int[] jumpA  = new int[5]; // jump squares for side 0
        int[] freeB  = new int[5]; // free squares for side 1 (enemy)
        int[] jumpB  = new int[5]; // jump squares for side 1

        int freeCountA = 0;
        int jumpCountA = 0;
        int freeCountB = 0;
        int jumpCountB = 0;
        int preferCapture2 = 0; // unused
        int preferCapture3 = 0; // unused

        // --- Classify player candidates ---
        try {
            for (int i = 0; i < countA; i++) {
                int pos = candidatesA[i];
                // A square counts as free only if its tileTypes entry is 0 and the opponent's
                // piece is not on it.
                if (board.tileTypes[pos] == 0 && pos != enemyPos) {
                    // Empty square not occupied by opponent → free move
                    freeA[freeCountA] = pos;
                    freeCountA++;
                } else {
                    // Square is taken — check if we can jump over it.
                    // Jump destination = pos + (pos - playerPos)
                    int jumpDest = pos + (pos - playerPos);
                    // The opponent's own square cannot be jumped or landed on. isNeighbour()
                    // rejects landings the arithmetic produces across a row edge; for example,
                    // from 11 over 10 gives 9, which is not listed beside 10. It is asked first,
                    // as it also rejects landings off the board (6 over 0 gives -6).
                    if (isNeighbour(pos, jumpDest) && board.tileTypes[jumpDest] == 0
                            && pos != enemyPos && jumpDest != enemyPos) {
                        jumpA[jumpCountA] = jumpDest;
                        jumpCountA++;
                    }
                }
            }
            // Each candidate adds at most one free or one jump entry, so the five-slot lists
            // cannot overflow.
            scoreA = freeCountA + jumpCountA; // total free + jump options
        } catch (Exception ignored) {}

        // --- Classify enemy candidates (same logic, different reference point) ---
        try {
            for (int i = 0; i < countB; i++) {
                int pos = candidatesB[i];
                if (board.tileTypes[pos] != 0 || pos == playerPos) {
                    // Square is taken — try to jump
                    int jumpDest = pos + (pos - enemyPos);
                    if (isNeighbour(pos, jumpDest) && board.tileTypes[jumpDest] == 0
                            && pos != playerPos && jumpDest != playerPos) {
                        jumpB[jumpCountB] = jumpDest;
                        jumpCountB++;
                    }
                } else {
                    freeB[freeCountB] = pos;
                    freeCountB++;
                }
            }
            scoreB = freeCountB + jumpCountB;
        } catch (Exception ignored) {}

        // In refresh-only mode we just update scoreA/scoreB and stop
        if (refreshOnly) return;

        // Reached only when refreshOnly is false; in refresh mode side is ignored and only scoreA
        // and scoreB change.
        if (side == 0) {
            // Evaluate weighted value of free moves vs jump moves
            int freeWeight = evaluateCandidates(freeA, freeCountA, 0);
            int jumpWeight = evaluateCandidates(jumpA, jumpCountA, 0);

            // Capture rule: if jumps are available and preferCapture is on,
            // always take a jump
            if (jumpCountA > 0 && preferCapture) {
                chosenIndex = bestCandidate(jumpA, jumpCountA, 0);
                chosenSide = 0;
                try {
                    // The jumped-over square lies halfway between start and landing
                    int middle = (chosenIndex + playerPos) / 2;
                    // Because the landing is 2*pos - playerPos, the division is exact: 12 to 22
                    // gives 17.
                    moveSprite(middle);
                    // tileTypes goes down by one per capture and never below 0.
                    if (board.tileTypes[middle] > 0) {
                        board.tileTypes[middle]--;
                    }
                } catch (Exception ignored) {}
                return;
            }

            if (freeWeight > jumpWeight) {
                // Free moves are better — take the best-scoring free position
                chosenIndex = bestCandidate(freeA, freeCountA, 0);
                chosenSide = 0;

            } else if (jumpWeight > freeWeight) {
                // Jumps are better — take a jump and clear the middle square
                chosenIndex = bestCandidate(jumpA, jumpCountA, 0);
                chosenSide = 0;
                try {
                    int middle = (chosenIndex + playerPos) / 2;
                    moveSprite(middle);
                    if (board.tileTypes[middle] > 0)
                        board.tileTypes[middle]--;
                } catch (Exception ignored) {}

            } else {
                // Equal — coin flip between free and jump; with no jump (a side with no moves at
                // all) there is no man to take, so the free list is used.
                Random rng = new Random();
                int coin = (rng.nextInt() >>> 1) % 2;
                if (coin == 0 || jumpCountA == 0) {
                    chosenIndex = bestCandidate(freeA, freeCountA, 0);
                    chosenSide = 0;
                } else {
                    chosenIndex = bestCandidate(jumpA, jumpCountA, 0);
                    chosenSide = 0;
                    try {
                        int middle = (chosenIndex + playerPos) / 2;
                        moveSprite(middle);
                        if (board.tileTypes[middle] > 0)
                            board.tileTypes[middle]--;
                    } catch (Exception ignored) {}
                }
            }
        }

        // Same logic for the enemy side
        if (side == 1) {
            int freeWeight = evaluateCandidates(freeB, freeCountB, 1);
            int jumpWeight = evaluateCandidates(jumpB, jumpCountB, 1);

            if (jumpCountB > 0 && preferCapture) {
                chosenIndex = bestCandidate(jumpB, jumpCountB, 1);
                chosenSide = 1;
                try {
                    int middle = (chosenIndex + enemyPos) / 2;
                    moveSprite(middle);
                    if (board.tileTypes[middle] > 0)
                        board.tileTypes[middle]--;
                } catch (Exception ignored) {}
                return;
            }

            if (freeWeight > jumpWeight) {
                chosenIndex = bestCandidate(freeB, freeCountB, 1);
                chosenSide = 1;
            } else if (jumpWeight > freeWeight) {
                chosenIndex = bestCandidate(jumpB, jumpCountB, 1);
                chosenSide = 1;
                try {
                    int middle = (chosenIndex + enemyPos) / 2;
                    moveSprite(middle);
                    if (board.tileTypes[middle] > 0)
                        board.tileTypes[middle]--;
                } catch (Exception ignored) {}
            } else {
                Random rng = new Random();
                int coin = (rng.nextInt() >>> 1) % 2;
                if (coin == 0 || jumpCountB == 0) {
                    chosenIndex = bestCandidate(freeB, freeCountB, 1);
                    chosenSide = 1;
                } else {
                    chosenIndex = bestCandidate(jumpB, jumpCountB, 1);
                    chosenSide = 1;
                    try {
                        int middle = (chosenIndex + enemyPos) / 2;
                        moveSprite(middle);
                        if (board.tileTypes[middle] > 0)
                            board.tileTypes[middle]--;
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // isNeighbour — returns true if board positions 'from' and 'to' are
    // directly connected (adjacent) according to the neighbours table.
    // ------------------------------------------------------------------
    private boolean isNeighbour(int from, int to) {
        int startChar = 2;
        int endChar   = 4;
        String adjStr  = neighbours[from];
        int len = adjStr.length();
        int[] parsed = new int[(len - 2) / 2];
        try {
            for (int i = 0; i < parsed.length; i++) {
                parsed[i] = Integer.parseInt(adjStr.substring(startChar, endChar));
                startChar += 2;
                endChar   += 2;
                // Stops at the first match.
                if (to == parsed[i]) return true;
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    // ------------------------------------------------------------------
    // bestCandidate — returns the board position with the highest weight
    // from the given candidate list.  If positions have equal weight,
    // the later one in the list wins (>= comparison).
    // ------------------------------------------------------------------
    private int bestCandidate(int[] candidates, int count, int side) {
        // Starting at 0 with <= lets a 0-weight position win; with count 0 the result is
        // candidates[0].
        int bestScore = 0;
        int bestPos   = candidates[0];
        try {
            for (int i = 0; i < count; i++) {
                int pos  = candidates[i];
                int score = moveWeights[pos];
                if (score == -1) {
                    if (side == 0) score = adjustWeight(pos, score, side, playerOnLeft);
                    if (side == 1) score = adjustWeight(pos, score, side, enemyOnLeft);
                }
                if (bestScore <= score) {
                    bestScore = score;
                    bestPos   = candidates[i];
                }
            }
        } catch (Exception ignored) {}
        return bestPos;
    }

    // ------------------------------------------------------------------
    // adjustWeight — context-sensitive evaluation for positions where
    // moveWeights[] has the -1 sentinel (10, 11, 13, 14, 30, 31, 33, 34).
    // The weight depends on the side and its direction of travel.
    // ------------------------------------------------------------------
    private static int adjustWeight(int pos, int score, int side, boolean onLeft) {
        // The enemy table equals the player table with the direction flipped, matching
        // enemyOnLeft's opposite sense. So the weight depends only on the actual direction of
        // travel: moving up, 10/11/13/14 score 3, 31/33 score 2 and 30/34 score 1; moving down,
        // the two groups swap.
        if (side == 0) {
            // Player side
            if (onLeft) {
                if (pos == 10 || pos == 11 || pos == 13 || pos == 14) score = 3;
                if (pos == 30 || pos == 34)                              score = 1;
                if (pos == 31 || pos == 33)                              score = 2;
            }
            if (!onLeft) {
                if (pos == 30 || pos == 31 || pos == 33 || pos == 34) score = 3;
                if (pos == 10 || pos == 14)                              score = 1;
                if (pos == 11 || pos == 13)                              score = 2;
            }
        }
        if (side == 1) {
            // Enemy side
            if (onLeft) {
                if (pos == 30 || pos == 31 || pos == 33 || pos == 34) score = 3;
                if (pos == 10 || pos == 14)                              score = 1;
                if (pos == 11 || pos == 13)                              score = 2;
            }
            if (!onLeft) {
                if (pos == 10 || pos == 11 || pos == 13 || pos == 14) score = 3;
                if (pos == 30 || pos == 34)                              score = 1;
                if (pos == 31 || pos == 33)                              score = 2;
            }
        }
        // Any position not listed keeps the incoming score, which is -1 for every call in this
        // class.
        return score;
    }

    // ------------------------------------------------------------------
    // applyChoice — executes the AI's chosen move by updating the piece's
    // pixel position to wherever it wants to go.
    // ------------------------------------------------------------------
    private void applyChoice() {
        // Grid coordinates are read before the side checks, so chosenIndex must be a valid index
        // even when no piece moves.
        Integer xPos = (Integer) board.gridX.elementAt(chosenIndex);
        int targetX  = xPos.intValue();
        Integer yPos = (Integer) board.gridY.elementAt(chosenIndex);
        int targetY  = yPos.intValue();

        if (chosenSide == 0 && scoreA > 0 && scoreA != 1000) {
            // Move the player marker to the target position
            if (playerOnLeft) {
                try { board.leftMarkers[0].setRefPixelPosition(targetX, targetY); } catch (Exception ex1) {}
            } else if (!playerOnLeft) {
                try { board.rightMarkers[0].setRefPixelPosition(targetX, targetY); } catch (Exception ex2) {}
            }
            playerPos = chosenIndex;
        }

        if (chosenSide == 1 && scoreB > 0 && scoreB != 1000) {
            // Move the enemy marker to the target position
            if (enemyOnLeft) {
                try { board.rightMarkers[1].setRefPixelPosition(targetX, targetY); } catch (Exception ex1) {}
            } else if (!enemyOnLeft) {
                try { board.leftMarkers[1].setRefPixelPosition(targetX, targetY); } catch (Exception ex2) {}
            }
            enemyPos = chosenIndex;
        }
    }

    // ------------------------------------------------------------------
    // moveSprite — moves the token sitting on the given grid square off
    // the board:
    //   - moveNumber 1–10  → column left of the board
    //   - moveNumber 11–20 → column right of the board
    // ------------------------------------------------------------------
    private void moveSprite(int gridIndex) {
        Integer xPos   = (Integer) board.gridX.elementAt(gridIndex);
        int targetX    = xPos.intValue();
        Integer yPos   = (Integer) board.gridY.elementAt(gridIndex);
        int targetY    = yPos.intValue();

        try {
            // Finds the token by matching its reference pixel to the square's grid coordinates;
            // only the first match is moved.
            for (int piece = 0; piece < 20; piece++) {
                int pieceX = board.tokens[piece].getRefPixelX();
                int pieceY = board.tokens[piece].getRefPixelY();
                if (pieceX == targetX && pieceY == targetY) {
                    // Left column: moveNumber 1 sits at originY - 22 and 10 at originY + 68, with
                    // 10 pixels between slots.
                    if (moveNumber <= 10) {
                        board.tokens[piece].setRefPixelPosition(board.originX - 20,
                                board.originY - 32 + moveNumber * 10);
                        refreshView();
                        break;
                    }
                    // The 20th piece goes to the bottom of the right column
                    if (moveNumber == 20) {
                        // 20 % 10 is 0, which would put the token at originY - 32, above the
                        // column; using 10 + 0 places it at originY + 68, the bottom slot.
                        board.tokens[piece].setRefPixelPosition(board.originX + 84,
                                board.originY - 32 + (10 + moveNumber % 10) * 10);
                        refreshView();
                        break;
                    }
                    // For moveNumber 11–19, 11 % 10 = 1 gives originY - 22 and 19 gives originY +
                    // 58.
                    board.tokens[piece].setRefPixelPosition(board.originX + 84,
                            board.originY - 32 + moveNumber % 10 * 10);
                    refreshView();
                    break;
                }
            }
        } catch (Exception ignored) {}

        // Incremented even when no token matched the square.
        moveNumber++;
    }

    // ------------------------------------------------------------------
    // resetAndScan — re-runs both scanTargets() calls and pickTarget()
    // in refresh-only mode to update candidatesA[], candidatesB[], scoreA,
    // scoreB with current piece positions.
    // ------------------------------------------------------------------
    private void resetAndScan() {
        try {
            for (int side = 0; side < 2; side++) {
                if (side == 0) scanTargets(side, neighbours[playerPos]);
                if (side == 1) scanTargets(side, neighbours[enemyPos]);
            }
        } catch (Exception ignored) {}
        // The side argument is ignored in refresh mode; this call only updates scoreA and scoreB
        // from the new candidates.
        pickTarget(0, true); // refresh both sides without actually moving
    }

    // ------------------------------------------------------------------
    // refreshView — plays the sound effect and shows the cursor instead
    // of the cursor highlight after a capture.
    // ------------------------------------------------------------------
    private void refreshView() {
        // All three steps share one try, so a failure in startSfx() also skips the cursor changes.
        try {
            sound.startSfx();
            board.cursor.setVisible(true);
            board.cursorHighlight.setVisible(false);
        } catch (Exception ignored) {}
    }
}
