/*
 * Gives the checkers pawn its steps and jumps on the 0x88 board, where an offset of 15 or 17 is
 * one diagonal step and 30 or 34 a jump over the square in between. The constructors fill pattern,
 * and moves and captures read it by index range. captures also fills the inherited specialCap map
 * with the squares jumped on double and triple routes. readObject and writeObject persist the
 * fields in a fixed order, and compareTo orders pawns by capture priority.
 */
package aked.checkers;

import java.io.IOException;
import java.util.ArrayList;

public class Pawn extends Piece implements java.io.Serializable{

	public Pawn(final Board board, final String color) {
		super(board, color);
		if (isWhite()) {
			// Indexes 0-3 are single steps and 4-7 the matching jumps; white lists the positive
			// offsets first and black the negative ones.
			pattern = new int[] { 15, 17, -15, -17, 30, 34, -30, -34 };
		} else {
			pattern = new int[] { -15, -17, 15, 17,  -30, -34, 30, 34};
		}
	}

	public Pawn(final Board board, final String color, final String square) {
		super(board, color, square);
		if (isWhite()) {
			// The same order as above.
			pattern = new int[] { 15, 17, -15, -17, 30, 34, -30, -34 };
		} else {
			pattern = new int[] { -15, -17, 15, 17,  -30, -34, 30, 34};
		}
	}

	@Override
	public ArrayList<Integer> moves() {
		ArrayList<Integer> moves = new ArrayList<Integer>();
		// Before the piece has moved only the first two step offsets are tried; once moved, all
		// four are.
		int bound = 2;
		if (hasMoved()) {
			bound = 4;
		}
		for (int i = 0; i < bound; i++) {
			int tmp = square + pattern[i];
			if (board.isValidSquare(tmp) && board.getPiece(tmp) == null) {
				moves.add(tmp);
			}
		}
		return moves;
	}

	@Override
	public ArrayList<Integer> captures() {
		specialCap.clear();
		ArrayList<Integer> captures = new ArrayList<Integer>();
		int bound = 6;
		if (hasMoved()) {
			bound = 8;
		}
		for (int i = 4; i < bound; i++) {
			int tmp = square + pattern[i];

			/* if invalid */
			if ((tmp & 0x88) != 0) {
				continue;
			}

			// A jump needs an empty landing square; an occupied one is skipped, and so is an empty
			// one on the pawn's own file.
			Piece p = board.getPiece(tmp);

			if (p  == null) {					
				if(board.getFile(square) == board.getFile(tmp)){
					continue;
				}
			}
			else {
				continue;
			}
			// Finds the piece halfway along the jump: from square 34 with offset 34 the landing
			// square is 68 and the piece checked is at 68-17 = 51.
			switch (pattern[i]) {
			case 30:
				p = board.getPiece(tmp-15);
				break;
			case 34:
				p = board.getPiece(tmp-17);
				break;
			case -30:
				p = board.getPiece(tmp+15);
				break;
			case -34:
				p = board.getPiece(tmp+17);
				break; 
			}
			/* only opposing pieces can be captured */
			if(p == null || p.getColor().equals(color)) {
				continue;
			}

			captures.add(tmp);
			int one = p.getSquare();
			
			// do the second double
			for(int j = 4; j < bound; j++) {
				// Looks for a second jump from the first landing square; jumping back to the start
				// square is never taken because the pawn itself still occupies it.
				int tmp2 = tmp + pattern[j];

				/* if invalid */
				if ((tmp2 & 0x88) != 0) {
					continue;
				}
				Piece p2 = board.getPiece(tmp2);
				if (p2  == null) {					
					if(board.getFile(tmp) == board.getFile(tmp2)){
						continue;
					}
				}
				else {
					continue;
				}
				switch (pattern[j]) {
				case 30:
					p2 = board.getPiece(tmp2-15);
					break;
				case 34:
					p2 = board.getPiece(tmp2-17);
					break;
				case -30:
					p2 = board.getPiece(tmp2+15);
					break;
				case -34:
					p2 = board.getPiece(tmp2+17);
					break; 
				}
				if(p2 == null || p2.getColor().equals(color)) {
					continue;
				}
				
				
				int[] t = new int[2];
				t[0]=one;
				t[1]=p2.getSquare();
				System.out.println("one is "+one+" two is " + p2.getSquare());
				int two = p2.getSquare();
				// The landing square of a double jump maps to both jumped squares, in jump order.
				specialCap.put(tmp2, t);
				captures.add(tmp2);
				
				// 2x capture
				for(int k = 4; k < bound; k++) {
					int tmp3 = tmp2 + pattern[k];

					/* if invalid */
					if ((tmp3 & 0x88) != 0) {
						continue;
					}
					Piece p3 = board.getPiece(tmp3);
					if (p3  == null) {				
						// The first landing square is empty on the board, so a third jump back
						// onto it has to be excluded explicitly.
						if(tmp == tmp3){
							continue;
						}
						System.out.println("index: " + tmp + " index2 "+tmp2 + " index3 "+ tmp3);
						if(board.getFile(tmp2) == board.getFile(tmp3)){
							continue;
						}
					}
					else {
						continue;
					}
					switch (pattern[k]) {
					case 30:
						p3 = board.getPiece(tmp3-15);
						break;
					case 34:
						p3 = board.getPiece(tmp3-17);
						break;
					case -30:
						p3 = board.getPiece(tmp3+15);
						break;
					case -34:
						p3 = board.getPiece(tmp3+17);
						break; 
					}
					if(p3 == null || p3.getColor().equals(color)) {
						continue;
					}

					
					int[] t1 = new int[3];
					t1[0]=one;
					t1[1]=two;
					t1[2]=p3.getSquare();
					System.out.println("one2 is "+two+" two2 is " + p3.getSquare());
					specialCap.put(tmp3, t1);
					captures.add(tmp3);
				}
			}
		}

		return captures;
	}

    /**
     * Reads the fields back in the order writeObject writes them; changing one side alone breaks
     * deserialization.
     */
    private void readObject(java.io.ObjectInputStream in)
    	throws IOException, ClassNotFoundException{
    	in.defaultReadObject();
    	board = (Board) in.readObject();
    	color = (String) in.readObject();
    	pattern = (int[]) in.readObject(); 
    	square = in.readInt();
    	moved = in.readBoolean(); 
    	king = in.readBoolean();
    }

  /**
   * Method to save the serialized object.
   * @param out - <code>ObjectOutputStream</code> object for data writing.
   * @exception IOException
   */
      private void writeObject(java.io.ObjectOutputStream out)
          throws IOException{
          out.defaultWriteObject();
          out.writeObject(board);
          out.writeObject(color);
          out.writeObject(pattern);
          out.writeInt(square);
          out.writeBoolean(moved);
          out.writeBoolean(king);
      }
      

      /**
       * Sorts by priorityCap ascending; the argument must be a Pawn or the cast throws
       * ClassCastException.
       */
      @Override
      public int compareTo(final Object o) {
          int obj=((Pawn) o).getPriorityCap();
          if(obj > priorityCap){
        	  return -1;
          }
          else if (obj == priorityCap){
        	  return 0;
          }
    	return 1;
      }

}
