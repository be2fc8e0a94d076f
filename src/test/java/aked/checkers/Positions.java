package aked.checkers;

/**
 * Boards set up for a test.
 */
final class Positions {

    private Positions() {
    }

    /**
     * A board holding only the given pieces, such as "w34" (a white man on square 34) or "B5" (a
     * black king on square 5), with the given side to move.
     */
    static Board of(String turn, String... pieces) {
        Board board = new Board();
        board.clear();
        board.setTurn(turn);
        for (String piece : pieces) {
            Pawn pawn = new Pawn(board, Character.toLowerCase(piece.charAt(0)) == 'w' ? "white" : "black");
            board.addPiece(Integer.parseInt(piece.substring(1)), pawn);
            if (Character.isUpperCase(piece.charAt(0))) {
                pawn.setKing(true);
                pawn.setMoved(true);
            }
        }
        return board;
    }
}
