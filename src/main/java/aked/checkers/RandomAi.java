/*
 * Picks the computer's move in checkers with a depth-limited minimax search with alpha-beta
 * cut-offs, searching for black. makeMove copies the live board with boardClone and hands it to
 * MiniMax, which expands each position through Generate_moves, plays every move on a fresh copy
 * and scores positions at the leaf depth with Evaluation; positive scores favour black and
 * negative scores favour white. When the search yields no move, makeMove falls back to the first
 * generated move on the live board. The remaining helpers list this AI's capturing or moving
 * pieces and deep-copy a board through serialization.
 */
package aked.checkers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/*
 * Spelmotor för att spela Dam mot en dator. Datorn använder simpel
 * Artificial Intelligence (AI), en minimax-sökning, för att välja sitt drag.
 */
public class RandomAi {
	private int toSquare;
	static final int CHECKER = 100;
    static final int KING = CHECKER * 2;
    static final int EDGE = 10;
    static final int RANDOM_WEIGHT = 10;
    static final int INFINITY = Integer.MAX_VALUE;
    private Board board;
    private String color;
    static final int POS = 1;
    /**
     * Read once in the constructor from board.isForceJumped(); when true, Generate_moves offers
     * only captures whenever any capture exists.
     */
    private boolean force;
    Random rand = new Random();
    private int level;
    private boolean moved;
    /**
     * Set by makeMove when the side to move on the live board has no generated move at all.
     */
    private boolean aiLosed=false;
    public RandomAi (Board board, String color,int level) {
        this.board = board;
        this.color=color;
        this.force = board.isForceJumped();
        this.level=level;
    }
    public boolean getAiLosed(){
    	return this.aiLosed;
    }
    public int getToSquare(){
    	return toSquare;
    }
    public void setMoved(boolean bool){
    	this.moved=bool;
    }
    public boolean getMoved(){
    return moved;
    }
    public String getColor(){
    	return color;
    }
    /** simple eval
     *
     * @param board the current board status
     * @return the estimated eval value of the current board configuration.
     */
    public int Evaluation(Board board) {
        // Scans the 8 by 8 squares addressed as i * 16 + j and sums per-piece values: black adds
        // and white subtracts, so a higher score is better for black.
        int score = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (board.getPiece(i * 16 + j) != null && board.getPiece(i * 16 + j).getColor().equals("white") && !board.getPiece(i * 16 + j).isKing()) {
                    score -= CHECKER;
                    // A white checker costs 100 plus j squared, so at j = 5 it contributes -125; a
                    // black checker at j = 2 contributes 100 + (7 - 2)² = +125.
                    score -= (j * POS * j);
        }else if (board.getPiece(i * 16 + j) != null && board.getPiece(i * 16 + j).getColor().equals("white") && board.getPiece(i * 16 + j).isKing()) {
    				score -= KING;
    				//penalty for WHITE King on Edge
    				if (i == 0 || i == 7)
    					score += EDGE;
    				// A king on a corner square meets both conditions and loses 20 of its 200.
    				if (j == 0 || j == 7)
    					score += EDGE;
    			} else if (board.getPiece(i * 16 + j) != null && board.getPiece(i * 16 + j).getColor().equals("black") && board.getPiece(i * 16 + j).isKing()) {
    				score += KING;
    				//penalty for BLACK King on Edge
    				if (i == 0 || i == 7)
    					score -= EDGE;
    				if (j == 0 || j == 7)
    					score -= EDGE;
        }else if (board.getPiece(i * 16 + j) != null && board.getPiece(i * 16 + j).getColor().equals("black")) {
    				score += CHECKER;
    				score += (7 - j) * POS * (7 - j);
    			}
             
        }
    }score+= (int) (Math.random()*RANDOM_WEIGHT);
        // The score already includes Math.random() * RANDOM_WEIGHT truncated to 0..9, so equal
        // positions can score differently and ties between moves are broken at random.
        return score;

} 

	/**
	 * 
	 * @return list of all capturing pieces.
	 */
    private ArrayList<Piece> getCapturing2() {
        ArrayList<Piece> cap = new ArrayList<>();
        // Indices run 0..119 and isValidSquare skips numbers that are not board squares.
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {
                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals(color) && !p.captures().isEmpty()) {
                    cap.add(p);
                }
            }
        }
        // Orders the pieces by the reverse of Piece's own comparison.
        Collections.sort(cap, Collections.reverseOrder());
        return cap;
    }
    private ArrayList<Piece> getCapturing() {
        ArrayList<Piece> cap = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {
                Piece p = board.getPiece(i);
                if (p != null && p.getColor().equals(color) && !p.captures().isEmpty()) {
                	ArrayList<Integer> moves = new ArrayList<Integer>(p.captures());
                	for(int j=0;j<moves.size();j++){
            			System.out.println("it captures");
                		// Each capture is tried on a serialized copy, so the live board and its
                		// pieces' positions stay untouched.
                		Board tmp =cloneSerializable(board);
                		if(tmp.movePiece(p.getSquare(), moves.get(j))){
                			System.out.println("piece moved succefylly from"+p.getSquare()+" to "+moves.get(j));
                		}
                		// If the piece that landed can capture again, the original piece gets
                		// priority 6 before the list is sorted.
                		if(!tmp.getPiece(moves.get(j)).captures().isEmpty()){
                			System.out.println("yes two times in piece"+p.getSquare());
                			p.setPriorityCap(6);
                		}
                	}
                	
                    cap.add(p);
                }
            }
        }
        Collections.sort(cap, Collections.reverseOrder());
        return cap;
    }
	/**
	 * creates a list of all moving pieceS.
	 * 
	 * @return the list of Moving pieces.
	 */
    private ArrayList<Piece> getMoving() {
        ArrayList<Piece> mov = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            if (board.isValidSquare(i)) {
                Piece p = board.getPiece(i);
                // Pieces that can only capture, with no plain moves, are left out.
                if (p != null && p.getColor().equals(color) && !p.moves().isEmpty()) {
                    mov.add(p);
                }
            }
        }
        return mov;
    }

    /**
	 * Searches the best move for black with minimax.
	 * 
	 * @return a move as a int[2] containing fromSqare ang toSqare of the move.
	 */
    public int[] makeMove () throws InterruptedException {
        int the_move[]=new int[2];
    	
    	// The search plays moves on this copy, never on the live board.
    	Board tmp=boardClone(this.board);
    	System.out.println("the level is "+level);
        // this.level is the search depth in plies, and black is passed as the side to move at the
        // root.
        MiniMax(tmp, 0, this.level, the_move,"black");
		System.out.println("from is "+the_move[0]+" to is "+the_move[1]);
		// MiniMax leaves 0,0 when it found no better move, since from and to of a real move
		// differ. In that case the first generated move on the live board is taken; with none
		// left the AI has lost, and 0,0 is returned.
		if(the_move[0]==0&&the_move[1]==0){
			// Uses the live board's turn rather than color, and Generate_moves' order, so the
			// fallback is the first capture or step found scanning upward from square 0.
			ArrayList<int []> list= Generate_moves(board, board.getTurn());
			aiLosed = list.isEmpty();
			if(aiLosed)
				return the_move;
			the_move[0] =	list.get(0)[0];
			the_move[1] =	list.get(0)[1];
		}
    return the_move;

}
	/**
	 * A private helping method to make a list of int[] reperesenting moves from
	 * all possible moving and capturing pieces.
	 * method is used in mainly two cars: 
	 * if(!force):means that all moves must be created
	 * which means moving and capturing pieces.
	 * else:  means only capturing moves has to be createt,
	 * but if there are no more capturing move left on the table a normal moving must be created.
	 * 
	 * @param board
	 * @param turn
	 * @return a arraylist containing all possible moves.
	 */
    private ArrayList<int[]> Generate_moves(Board board, String turn) {
        ArrayList<int []> cap = new ArrayList<int[]>();
        // Without forced jumps, every piece contributes its captures first and then its plain
        // moves.
        if(!force){
            for (int i = 0; i < 120; i++) {
                if (board.isValidSquare(i)) {
                    Piece p = board.getPiece(i);
                    if (p != null && p.getColor().equals(turn) && !p.captures().isEmpty()) {
                        ArrayList<Integer> moves = p.captures();
                        for(int j=0;j<moves.size();j++){
                        	int[] tmp= {p.getSquare(),moves.get(j)};
                        	cap.add(tmp);
                        }
                    }
                    if (p != null && p.getColor().equals(turn) && !p.moves().isEmpty()) {
                        ArrayList<Integer> moves = p.moves();
                        for(int j=0;j<moves.size();j++){
                        	int[] tmp= {p.getSquare(),moves.get(j)};
                        	cap.add(tmp);
                        }
                    }
                }
            }
        }else{
            // With forced jumps, plain moves are generated only when no piece of this turn can
            // capture.
            for (int i = 0; i < 120; i++) {
                if (board.isValidSquare(i)) {
                    Piece p = board.getPiece(i);
                    if (p != null && p.getColor().equals(turn) && !p.captures().isEmpty()) {
                        ArrayList<Integer> moves = p.captures();
                        for(int j=0;j<moves.size();j++){
                        	int[] tmp= {p.getSquare(),moves.get(j)};
                        	cap.add(tmp);
                        }
                    }
                }
            }
            if(cap.isEmpty()){
                for (int i = 0; i < 120; i++) {
                    if (board.isValidSquare(i)) {
                        Piece p = board.getPiece(i);
                        if (p != null && p.getColor().equals(turn) && !p.moves().isEmpty()) {
                            ArrayList<Integer> moves = p.moves();
                            for(int j=0;j<moves.size();j++){
                            	int[] tmp= {p.getSquare(),moves.get(j)};
                            	cap.add(tmp);
                            }
                        }
                    }
                }
            }

        }
        System.out.println(" the moves size is "+cap.size());
        for(int i=0;i<cap.size();i++){
        	int[] tmp= cap.get(i);
        	System.out.println("from2 "+tmp[0]+" to2 "+tmp[1]);
        }
        return cap;
    }

	static int which_turn(String turn) {
		// Black maximises, so its running best starts at the lowest value; white minimises and
		// starts at the highest.
		return (turn.equals("black")) ? -INFINITY : INFINITY;
	}

	/**
	 * Deep-copies by writing obj to a byte array and reading it back; any exception is printed and
	 * leads to null being returned.
	 */
	Board cloneSerializable(Serializable obj) {
	    ObjectOutputStream out = null;
	    ObjectInputStream in = null;
	    try {
	       ByteArrayOutputStream bout = new ByteArrayOutputStream();
	       out = new ObjectOutputStream(bout);
	       out.writeObject(obj);
	       out.close();
	       ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
	       in = new ObjectInputStream(bin);
	       Board copy =(Board) in.readObject();
	       in.close();
	       return copy;
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (out != null)
	            	out.close();
	            if (in != null)
	            	in.close();
	        } catch (IOException ioe) {
	        }
	    }
	    return null;
	}
	private String getOppositeTurn(String str){
		return (str.equals("black")) ? "white" : "black";
		
	}
	private void testMinMax(){
        int the_move[]=new int[2];
    	
    	Board tmp=cloneSerializable(board);
    	
        // Runs a fixed depth of 7 plies for black on a serialized copy and only prints the chosen
        // squares.
        MiniMax(tmp, 0,7, the_move,"black");
		System.out.println("from is "+the_move[0]+" to is "+the_move[1]);
	
	}
	public int MiniMax(Board board,int depth, int max_depth,	int[] the_move, String toMove) {
		// Starts with white_best at the maximum and black_best at its negation, the widest window,
		// so no cut-off can happen until real scores arrive.
		return MiniMax(board,depth,max_depth,the_move,toMove, Integer.MAX_VALUE,-Integer.MAX_VALUE);
	}
	int MiniMax(Board b, int depth, int max_depth,int[] the_move, String turn, int white_best, int black_best) {

		int best_score = 0;
		int[] best_move = new int[2];
        System.out.println("the min max begin and the best move is from"+best_move[0]+" to "+best_move[0]);
		ArrayList<int []> moves_list=new ArrayList<int[]>();
		// At the leaf depth no moves are generated, so best_move stays {0, 0} and is copied into
		// the_move.
		if(depth == max_depth) {
			best_score = Evaluation(b);
		}
		else{
			moves_list = Generate_moves(b, turn);
		    best_score = which_turn(turn);
			switch(moves_list.size()){
				case 0:
					// With no move available the side to move gets its worst score, -INFINITY for
					// black and INFINITY for white, and the_move is left unchanged.
					return best_score;
				case 1:
					// A single legal move at the root is returned at once with score 0 and no
					// search.
					if(depth == 0) {
						best_move = moves_list.get(0);
						for(int k = 0 ; k < 2; k++) {
							the_move[k] = best_move[k];
						}
						return 0;
					}
					else
						max_depth++;
					break;
			}		
			for(int i = 0 ; i < moves_list.size(); i++) {
				// Each move is applied to its own copy so sibling moves start from the same
				// position.
				Board new_board = boardClone(b);
				if(!new_board.movePiece(moves_list.get(i)[0],moves_list.get(i)[1])){
					System.out.println("noooooooooooooooooooooooooooooooooooo");
				}
				int [] temp = new int[2];
				// The next side comes from the board after the move, not from flipping turn, so
				// whatever turn the board reports after a jump is searched as is.
				int the_score = MiniMax(new_board,depth+1,max_depth, temp,new_board.getTurn(),white_best,black_best);
				// Only a strictly better score replaces best_move, so if every child returns the
				// starting extreme, best_move stays {0, 0}.
				if(turn.equals("black") && the_score>best_score) {
					best_move = moves_list.get(i);
					best_score = the_score;
					// black_best is the score black is already assured; if it reaches white_best,
					// e.g. 60 against a white bound of 50, white above will never allow this line
					// and the remaining moves are skipped.
					if(best_score > black_best) {
						if(best_score >= white_best)
							break;
						else
							black_best = best_score;
					}
				}
				else if(turn.equals("white") && the_score<best_score) {
					best_move = moves_list.get(i);
					best_score = the_score;
					// Mirror of the black case: white lowers white_best and stops once its score
					// is at or below what black is already assured.
					if(best_score < white_best) {
						if(best_score <= black_best){
							break;
						}else{
							white_best = best_score;
						}
					}
				}
			}
		}
		// Writes the chosen move back through the caller's array; the return value is the score
		// alone.
		for(int k = 0 ; k < 2; k++) {
			the_move[k] = best_move[k];
		}
		return best_score;
	}
	
private Board boardClone(Board b){
	// Rebuilds the board piece by piece rather than through serialization, copying turn and move
	// count first.
	Board b_new= new Board();
	b_new.setTurn(b.getTurn());
	b_new.setMoves(b.getMoves());
	int i;
	for(i=0;i<120;i++){
		if(b.isValidSquare(i)){
			Piece p=b.getPiece(i);
			if(p!=null){
				// Every piece is recreated as a Pawn tied to the new board, with its king flag
				// restored on the next line.
				b_new.addPiece(i, new Pawn(b_new,p.getColor()));
				Piece p2=b_new.getPiece(i);
				p2.setKing(p.isKing());
				p2.setMoved(p.hasMoved());
				p2.setSquare(p.getSquare());
				p2.setPattern(p.getPattern());
			}else{
				// Empty squares are cleared explicitly so the copy matches b whatever the fresh
				// Board holds there.
				b_new.deletePiece(i);
			}
		}
	}
	return b_new;
}
}
