/*
 * Checks the game rules directly on Board and Piece objects, most of them built by Positions.of
 * with only a few pieces, and then RandomAi's choice of move on small positions. With 16 squares
 * to a row, a diagonal step changes the square by 15 or 17 and a jump by 30 or 34. Each test
 * asserts the move or capture sets a piece offers, then plays a move with movePiece and checks the
 * board, the turn and the counters that follow.
 */
package aked.checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * The rules the games rest on: Board, Pawn and Piece, and the AI's choice of move. Squares are
 * 16 * row + column, white starting on rows 0 to 2.
 */
public class RulesTest {

    /**
     * Move lists are compared as sets, so their order and any repeated entry do not matter.
     */
    private static HashSet<Integer> set(List<Integer> squares) {
        return new HashSet<Integer>(squares);
    }

    private static HashSet<Integer> set(Integer... squares) {
        return new HashSet<Integer>(Arrays.asList(squares));
    }

    @Test
    public void startingPositionHasTwelveMenASideAndWhiteMovesFirst() {
        Board board = new Board();
        int white = 0, black = 0;
        // Scans 0 to 119, the highest square being 16 * 7 + 7; isValidSquare is tested first, so
        // getPiece is only asked about squares of the board.
        for (int square = 0; square < 120; square++) {
            if (board.isValidSquare(square) && board.getPiece(square) != null) {
                if (board.getPiece(square).getColor().equals("white")) {
                    white++;
                    // White's rows 0 to 2 end below 16 * 3 = 48, and black's rows 5 to 7 start at
                    // 16 * 5 = 80.
                    assertTrue(square < 48);
                } else {
                    black++;
                    assertTrue(square >= 80);
                }
            }
        }
        assertEquals(12, white);
        assertEquals(12, black);
        assertEquals("white", board.getTurn());
    }

    @Test
    public void menStepForwardOnlyAndKingsEveryWay() {
        // The white man on 34 (row 2, column 2) steps only up to 49 or 51, the king on 36 also
        // back to 19 and 21, and the black man on 85 steps down to 68 or 70.
        Board board = Positions.of("white", "w34", "W36", "b85");
        assertEquals(set(49, 51), set(board.getPiece(34).moves()));
        assertEquals(set(51, 53, 19, 21), set(board.getPiece(36).moves()));
        assertEquals(set(70, 68), set(board.getPiece(85).moves()));
    }

    @Test
    public void aCaptureJumpsForwardOverAnOpponentAndRemovesIt() {
        // 34 jumps over 51 to 68, that is +17 twice; the black man on 119 stays on the board after
        // 51 is taken.
        Board board = Positions.of("white", "w34", "b51", "b119");
        Piece man = board.getPiece(34);
        assertEquals(set(68), set(man.captures()));
        // a man does not capture backwards, nor over its own side
        assertTrue(Positions.of("white", "w68", "b51").getPiece(68).captures().isEmpty());
        assertTrue(Positions.of("white", "w34", "w51").getPiece(34).captures().isEmpty());
        // a king does
        assertEquals(set(34), set(Positions.of("white", "W68", "b51").getPiece(68).captures()));

        // A capture counts as one move and hands the turn to black.
        assertTrue(board.movePiece(34, 68));
        assertNull(board.getPiece(51));
        assertNull(board.getPiece(34));
        assertEquals(68, board.getPiece(68).getSquare());
        assertEquals("black", board.getTurn());
        assertEquals(1, board.getMoves());
    }

    @Test
    public void multiJumpsListEachLandingAndClearTheWholeChain() {
        // From 50 the man jumps 67 to land on 84, then 99 to land on 114; captures lists both
        // landings, and getSpecialCap maps the far one to the squares it takes, in order.
        Board board = Positions.of("white", "w50", "b67", "b99", "b119");
        board.setAi(true);
        Piece man = board.getPiece(50);
        assertEquals(set(84, 114), set(man.captures()));
        assertArrayEquals(new int[] { 67, 99 }, man.getSpecialCap().get(114));
        assertTrue(board.movePiece(50, 114));
        assertNull(board.getPiece(67));
        assertNull(board.getPiece(99));
        assertEquals(2, board.getJumps());

        // 0 jumps 17, 51 and 85, landing on 34, 68 and then 102; the conditional gives null, so
        // the check fails, when 102 is not among the captures.
        Board triple = Positions.of("white", "w0", "b17", "b51", "b85");
        triple.setAi(true);
        assertArrayEquals(new int[] { 17, 51, 85 }, triple.getPiece(0).captures().contains(102)
                ? triple.getPiece(0).getSpecialCap().get(102) : null);
        assertTrue(triple.movePiece(0, 102));
        assertEquals(3, triple.getJumps());
        for (int square : new int[] { 17, 51, 85 }) {
            assertNull(triple.getPiece(square));
        }
    }

    @Test
    public void aManReachingTheLastRowIsCrownedAndThenMovesBack() {
        // 99 (row 6) to 116 (row 7) crowns white, and 18 to 1 crowns black; the new king on 116
        // may then step back to 99.
        Board board = Positions.of("white", "w99", "b18");
        assertTrue(board.movePiece(99, 116));
        assertTrue(board.getPiece(116).isKing());
        assertTrue(board.movePiece(18, 1));
        assertTrue(board.getPiece(1).isKing());
        assertTrue(board.getPiece(116).moves().contains(99));
    }

    @Test
    public void illegalMovesAreRefused() {
        Board board = new Board();
        // 50 holds no piece at the start, since white stands below 48 and black from 80; 34 to 66
        // goes two rows straight ahead, and 34 to 68 jumps an empty 51.
        String[][] moves = { { "8", "25" }, { "50", "67" }, { "81", "66" }, { "34", "66" }, { "34", "68" } };
        for (String[] move : moves) {
            try {
                board.movePiece(Integer.parseInt(move[0]), Integer.parseInt(move[1]));
                // fail throws an AssertionError, which the catch below does not take, so any of
                // these moves going through fails the test.
                fail("moved " + move[0] + " to " + move[1]);
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
        // The refused moves leave the turn and the man on 34 as they were.
        assertEquals("white", board.getTurn());
        assertFalse(board.getPiece(34) == null);
    }

    @Test
    public void theAiTakesTheLongestCapture() throws Exception {
        // Black moves downward: 99 jumps 82 to 65, then 50 to 35, two captures against one for
        // stopping at 65; makeMove returns the starting and the final square.
        Board board = Positions.of("black", "b99", "w82", "w50", "w17");
        board.setForceJumped(true);
        assertArrayEquals(new int[] { 99, 35 }, new RandomAi(board, "black", 1).makeMove());
    }

    @Test
    public void theAiLooksAheadAndKeepsItsManSafe() throws Exception {
        // Going to 68 would let white's 51 jump it onto the emptied 85, while 70 is out of its
        // reach; the third argument here is 2 rather than 1.
        Board board = Positions.of("black", "b85", "w51", "w0");
        assertArrayEquals(new int[] { 85, 70 }, new RandomAi(board, "black", 2).makeMove());
    }

    @Test
    public void anAiLeftWithoutAMoveHasLost() throws Exception {
        // Black's man on 17 finds both squares ahead, 0 and 2, taken, and jumping either would
        // leave row 0, so it has no move.
        RandomAi ai = new RandomAi(Positions.of("black", "b17", "w0", "w2"), "black", 2);
        ai.makeMove();
        assertTrue(ai.getAiLosed());
    }
}
