package aked.checkers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Base of pieces on a 0x88 board: a square is rank*16+file, and (sq & 0x88) != 0 marks it off the
 * board.
 */
public abstract class Piece implements Comparable {
  protected Board board;
  protected String color;
  protected boolean moved;
  protected boolean king = false;
  /**
   * pattern is all possible directions but is not the only available moves of
   * a piece.
   */
  protected int[] pattern;
  /**
   * If a piece is sliding, it may move more than a single square.
   */
  protected boolean sliding;
  /**
   * Pieces square in the board.
   */
  protected int square;
  
  /**
   * Capture priority only grows through setPriorityCap; setPriorityCapClear is the way to lower or
   * reset it.
   */
  protected int priorityCap = 0;
  protected int priorityMov = 0;
  
  public int getPriorityCap() {
	return priorityCap;
}

/**
 * Filled by subclass captures(); keys are landing squares, values the squares jumped.
 */
protected HashMap<Integer, int[]> specialCap = new HashMap<Integer, int[]>();
  
  public HashMap<Integer, int[]> getSpecialCap() {
		return specialCap;
		
	}

public void setPriorityMov(int priorityMov) {
	this.priorityMov = priorityMov;
}

public int getPriorityMov() {
	return priorityMov;
}

public void setPriorityCap(int priorityCap) {
	if(this.priorityCap<priorityCap){
		this.priorityCap = priorityCap;
	}
}

public void setPriorityCapClear(int priorityCap) {
	this.priorityCap = priorityCap;
}

/**
 * Empty means no restriction; otherwise moves() and captures() keep only squares in this set.
 */
public HashSet<Integer> legalMoves = new HashSet<Integer>(); 

  
  /**
   * Prevent access to default constructor.
   */
  protected Piece() {
  }

  public Piece(final Board board, final String color) {
    this.board = board;
    this.color = color;
  }

  /**
   * Registers the piece on the board at the parsed square.
   */
  public Piece(final Board board, final String color, final String square) {
    this(board, color);
    this.square = board.getSquare(square);
    board.addPiece(this.square, this);
  }
  
  /**
   * Simple method to check if the pattern contains the given direction.
   * @param pattern the direction to look for
   * @return true if the direction is part of the pattern
   */
  public boolean hasPattern(int pattern) {
    for(int num : this.pattern) {
      if(num == pattern) return true;
    }
    return false;
  }
  
  public boolean isKing(){
	  return king;
  }
  
  public void setKing(boolean k){
	  king = k;
  }
  
  public void setLegalMoves(HashSet<Integer> legalMoves) {
	this.legalMoves = legalMoves;
}

public void unsetLegalMoves() {
  this.legalMoves.clear();
}

public ArrayList<Integer> moves() {
    ArrayList<Integer> moves = new ArrayList<Integer>();
    for(int i = 0; i < pattern.length; ++i) {
      int tmp = square;
      // Walks each direction from the piece's own square, which is skipped because it holds this
      // piece, until the walk leaves the board.
      while((tmp & 0x88) == 0) {
        //without legal moves every square is allowed, otherwise only the legal ones
        if (legalMoves.size()<= 0 || legalMoves.contains(tmp)) {
        	Piece p = board.getPiece(tmp);
        	if (p != this) {
                if (p == null) {
                  moves.add(tmp);
                  // Non-sliding pieces stop after the first empty square; any occupied square ends
                  // the direction.
                  if (!isSliding()) {
                    break;
                  }
                } 
                else {
                  break;
                }
              }
    	}
        tmp += pattern[i];
      }
    }
    return moves;
  }

  public ArrayList<Integer> captures() {
    ArrayList<Integer> captures = new ArrayList<Integer>();
    int bound = 6;
    if (hasMoved()) {
      bound = 8;
    }
    
    // Same jump layout as Pawn: indices 4-5 forward, 6-7 backward once moved. A capture needs an
    // empty landing square and an opposing piece on the diagonal square between.
    for (int i = 4; i < bound; i++) {
      int tmp = square + pattern[i];
      //Skip squares off the board or outside the legal moves
      if ((tmp & 0x88) != 0 || !(legalMoves.size()<= 0 || legalMoves.contains(tmp))) {
        continue;
      }
      Piece p = board.getPiece(tmp);
      if (p  == null) {					
        if(board.getFile(square) == board.getFile(tmp)){
					continue;
				}
      }
      else {
        continue;
      }
      if(pattern[i] == 30){
		  p = board.getPiece(tmp-15);
	}
	  if(pattern[i] == 34){
		  p = board.getPiece(tmp-17);
	  }
	  if(pattern[i] == - 30){
		  p = board.getPiece(tmp+15);
	  }
	  if(pattern[i] == - 34){
		  p = board.getPiece(tmp+17);
	  }
      //Only opposing pieces can be captured.
      if(p != null && !p.getColor().equals(color)) {
        captures.add(tmp);
      }
    }
    return captures;
  }

  public final String getColor() {
    return color;
  }

  public String getName() {
    return this.getClass().getSimpleName();
  }

  protected final boolean isWhite() {
    return this.color.equals("white");
  }

  public final void setCurrentSquare(final int sq) {
    this.square = sq;
  }

  public final boolean move(final int sq) {
    // In Pawn, captures() also rebuilds specialCap. Only the square field changes; the board's
    // piece map is left as it is.
    if (moves().contains(sq) || captures().contains(sq)) {
      setCurrentSquare(sq);
      return true;
    }
    return false;
  }

  public void setColor(final String color) {
    this.color = color;
  }

  public void setSquare(final int sq) {
    this.square = sq;
  }

  public int getSquare() {
    return this.square;
  }

  public final void setMoved(final boolean moved) {
    this.moved = moved;
  }

  /**
   * @return boolean, determines when pawns should be promoted.
   */
  public boolean shouldPromote() {
    // White promotes above square 103, which on a valid square means rank 7 (112-119); black
    // promotes below 16, rank 0.
    return color.equals("white") && this.square > 103 || 
      		color.equals("black") && this.square < 16;
  }
  
  /**
   * Set this piece's pattern (pattern).
   * @param pattern the new pattern (pattern) for this piece.
   */
  public void setPattern(int[] pattern) {
    // Copies the array so later changes by the caller do not affect the piece; getPattern, in
    // contrast, hands out the field itself.
    this.pattern = new int[pattern.length];
    for(int i=0; i<pattern.length; i++) {
      this.pattern[i] = pattern[i];
    }
  }
  
  public int[] getPattern(){
	  return this.pattern;
  }
  
  /**
   * This can be overwritten to display any character.
   */
  @Override
   public String toString() {
     String output = getClass().getSimpleName().substring(0,1);
      if(!isWhite()) {
        output = output.toLowerCase();
      }
      return output;
   }  

  public final boolean isSliding() {
    return this.sliding;
  }

  public final boolean hasMoved() {
    return this.moved;
  }

}
