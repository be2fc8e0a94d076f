/*
 * Holds a checkers position on a 128-entry 0x88 array, where a square is rank*16+file and only
 * indexes with (square & 0x88) == 0 are on the board, together with whose turn it is, the move
 * count and game options. movePiece checks the colour to move and asks the Piece to validate the
 * step. It then removes captured pieces, places the mover, promotes it once and passes the turn
 * through nextTurn. Whole boards are copied or persisted through Java serialization, so the
 * instance fields, Piece objects included, travel with a saved or cloned board.
 */
package aked.checkers;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class Board implements Serializable
{
    private static final long serialVersionUID = 1;
    private static final boolean DEBUG = false;

    /**
     * Indexes 0-127; entries whose index has bit 0x08 or 0x80 set are off-board padding.
     */
    private Piece[] board;
    private String turn;
    private int moves;
    private boolean forceJump;

    /**
     * Per-square flags with the same 128 indexing, cleared by replacing the array.
     */
    private boolean[] checkedSquare;

    /**
     * Number of pieces taken by the last multi-capture of a white piece with Ai on; movePiece only
     * writes 2 or 3 and never resets it.
     */
    private int jumps = 0;

    private boolean two;

    private boolean Ai;

    public int getMoves()
    {
	return moves;
    }

    public void setMoves(int moves)
    {
	this.moves = moves;
    }

    private int level = 1; // a default value

    public Board()
    {
	turn = "white";
	board = new Piece[128];
	checkedSquare = new boolean[128];
	setup();
    }

    public Board(boolean Ai, boolean forceJump, boolean two)
    {
	turn = "white";
	this.Ai = Ai;
	this.two = two;
	this.forceJump = forceJump;
	board = new Piece[128];
	checkedSquare = new boolean[128];
	setup();
    }

    public void setLevel(int level)
    {
	this.level = level;
    }

    public int getLevel()
    {
	return level;
    }

    public void setTwo(boolean two)
    {
	this.two = two;
    }

    public boolean isTwo()
    {
	return two;
    }

    public void setAi(boolean Ai)
    {
	this.Ai = Ai;
    }

    public boolean isAi()
    {
	return Ai;
    }

    public void setForceJumped(boolean forceJump)
    {
	this.forceJump = forceJump;
    }

    public boolean isForceJumped()
    {
	return forceJump;
    }

    /**
     * Deep-copies through an in-memory serialize/deserialize round trip and returns null if any
     * step fails, including when o is not a Board.
     */
    Board cloneSerializable(Serializable o)
    {
	ByteArrayOutputStream bos = null;
	ObjectOutputStream oos = null;
	ByteArrayInputStream bis = null;
	ObjectInputStream ois = null;
	try
	{
	    bos = new ByteArrayOutputStream();
	    oos = new ObjectOutputStream(bos);
	    oos.writeObject(o);
	    oos.close();

	    bis = new ByteArrayInputStream(bos.toByteArray());
	    ois = new ObjectInputStream(bis);
	    return (Board) ois.readObject();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
	finally
	{
	    try
	    {
		if (oos != null)
		    oos.close();
		if (ois != null)
		    ois.close();
	    }
	    catch (IOException e)
	    {
		// Ignore
	    }
	}
	return null;
    }

    /**
     * Writes this board, not obj, to the private app file. Returns false only when the object
     * stream cannot be opened; failures in writeObject propagate as IOException.
     */
    public boolean saveObject(Board obj, android.content.Context c,
	    String dataFile) throws IOException
    {
	boolean saved = true;
	FileOutputStream fos = c.openFileOutput(dataFile,
		android.content.Context.MODE_PRIVATE);
	ObjectOutputStream os = null;
	try
	{
	    os = new ObjectOutputStream(fos);
	}
	catch (IOException e1)
	{
	    saved = false;
	    e1.printStackTrace();
	    fos.close();
	    return saved;
	}
	os.writeObject(this);
	os.close();
	return saved;
    }

    /**
     * The board stored in dataFile, or this board when the file is missing or cannot be read.
     */
    public Board getObject(android.content.Context c, String dataFile)
    {
	FileInputStream fis = null;
	try
	{
	    fis = c.openFileInput(dataFile);
	}
	catch (FileNotFoundException e1)
	{
	    e1.printStackTrace();
	    return this;
	}
	ObjectInputStream is = null;
	try
	{
	    is = new ObjectInputStream(fis);
	}
	catch (StreamCorruptedException e1)
	{
	    e1.printStackTrace();
	    return this;
	}
	catch (IOException e1)
	{
	    e1.printStackTrace();
	    return this;
	}
	// Stays this board if readObject throws.
	Board loaded = this;
	try
	{
	    loaded = (Board) is.readObject();
	}
	catch (OptionalDataException e)
	{
	    e.printStackTrace();
	}
	catch (ClassNotFoundException e)
	{
	    e.printStackTrace();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}
	// Closes the stream after any of the caught read failures as well as after success.
	try
	{
	    is.close();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}
	return loaded;
    }

    public String getTurn()
    {
	return turn;
    }

    public boolean isCheckedSquare(int sq)
    {
	return checkedSquare[sq];
    }

    public boolean[] getCheckedSquares()
    {
	return checkedSquare;
    }

    public void setCheckedSquares(boolean[] to)
    {
	checkedSquare = to;
    }

    public void setCheckedSquare(int sq)
    {
	checkedSquare[sq] = true;
    }

    public void unsetCheckedSquares()
    {
	checkedSquare = new boolean[128];
    }

    public void setTurn(String to)
    {
	turn = to;
    }

    public boolean movePiece(int fromSq, int toSq)
	    throws IllegalArgumentException
    {
	if (!isValidSquare(fromSq) || !isValidSquare(toSq))
	{
	    throw new IllegalArgumentException("Invalid square specified.");
	}

	Piece piece = board[fromSq];

	if (piece == null)
	{
	    throw new IllegalArgumentException("Square's empty: " + fromSq);
	}

	else if (!piece.getColor().equals(getTurn()))
	{
	    throw new IllegalArgumentException("Must move " + getTurn()
		    + " piece  color is " + piece.getColor() + " from is "
		    + fromSq + " to " + toSq);
	}

	// Compared with moves after nextTurn to build the return value.
	int prevNumMoves = moves;
	if (!piece.move(toSq))
	{
	    throw new IllegalArgumentException("Invalid move: " + fromSq
		    + " to " + toSq);
	}

	// getSpecialCap maps a destination to the squares its captures remove; each listed square is
	// emptied.
	if (piece.getSpecialCap().containsKey(toSq))
	{
	    System.out.println("we are in special captures and length is :"
		    + piece.getSpecialCap().get(toSq).length);
	    if (isAi() && piece.getSpecialCap().get(toSq).length > 1
		    && piece.getColor().equals("white"))
	    {
		if (piece.getSpecialCap().get(toSq).length == 2)
		{
		    jumps = 2;
		    System.out.println("twooooo");
		}
		else if (piece.getSpecialCap().get(toSq).length == 3)
		{
		    System.out.println("threeee");
		    jumps = 3;
		}
	    }
	    for (int i = 0; i < piece.getSpecialCap().get(toSq).length; i++)
	    {
		board[piece.getSpecialCap().get(toSq)[i]] = null;
	    }
	}
	else
	{
	    // A single jump moves two diagonal steps of 15 or 17 each, so the jumped square is the
	    // midpoint: from 17 to 51 the diff is 34 and square 34 is cleared. For any other diff
	    // capturedSquare stays toSq, and clearing it does no harm because the piece is placed
	    // there next.
	    int diff = (toSq - fromSq);
	    int capturedSquare = toSq;
	    switch (diff)
	    {
	    case 30:
		capturedSquare -= 15;
		break;
	    case 34:
		capturedSquare -= 17;
		break;
	    case -30:
		capturedSquare += 15;
		break;
	    case -34:
		capturedSquare += 17;
		break;
	    }
	    board[capturedSquare] = null;
	}

	board[toSq] = piece;
	board[fromSq] = null;

	System.out.println();

	// Promotion happens once: setMoved(true) makes the hasMoved check skip this piece on later
	// moves.
	if (!piece.hasMoved() && piece.shouldPromote())
	{
	    board[toSq].setKing(true);
	    board[toSq].setMoved(true);
	}

	nextTurn();

	return moves > prevNumMoves;

    }

    public Piece getPiece(int square) throws IllegalArgumentException
    {	
        if (!isValidSquare(square))
	{
	    throw new IllegalArgumentException("Invalid square: " + square);
	}
	return board[square];
    }

    public Piece getPiece(String name, String color)
    {
	Piece p = null;
	// 120 covers the highest on-board index, 119 (0x77).
	for (int i = 0; i < 120; i++)
	{
	    p = board[i];
	    if (isValidSquare(i) && p != null)
		if (p.getName().equals(name) && p.getColor().equals(color))
		    return p;

	}
	return null;
    }

    /**
     * For on-board squares the low nibble is 0-7, so %8 gives the file; square 34 gives file 2 and
     * rank 3.
     */
    public int getFile(int square)
    {
	return square % 8;
    }

    public int getRank(int square)
    {
	return square / 16 + 1;
    }

    /**
     * 'a' is 97, so "c3" gives file 2, rank index 2 and square 34; only one rank digit is read.
     */
    public int getSquare(String algebraicNotation)
    {
	int file = algebraicNotation.charAt(0) - 97;
	int rank = Integer.parseInt(algebraicNotation.substring(1, 2)) - 1;
	return rank * 16 + file;
    }

    /**
     * Inverse of the string form: 34 gives 'c' and rank 3, that is "c3".
     */
    public String getSquare(int square)
    {
	String notation = new String();
	notation += (char) (97 + getFile(square));
	notation += getRank(square);
	return notation;
    }

    /**
     * Resets pieces, turn and move count but not checkedSquare, jumps or the options.
     */
    public void clear()
    {
	board = new Piece[128];
	turn = "white";
	moves = 0;
    }

    public boolean isEmpty(int square)
    {
	return getPiece(square) == null;
    }

    public void setup()
    {
	// i rises twice per pass, so each pass places three white pieces in ranks 1-3 and three black
	// pieces in ranks 6-8, with files shifting between rows. Pass one puts white on 0, 17 and 32
	// and black on 81, 96 and 113, giving twelve pieces per side after four passes.
	for (int i = 0; i < 8; i++)
	{
	    addPiece(i, new Pawn(this, "white"));
	    addPiece(16 + i + 1, new Pawn(this, "white"));
	    addPiece(16 * 2 + i, new Pawn(this, "white"));

	    // white pieces go on even columns, black ones on the next odd column
	    i++;

	    addPiece(16 * 5 + i, new Pawn(this, "black"));
	    addPiece(16 * 5 + 16 + i - 1, new Pawn(this, "black"));
	    addPiece(16 * 5 + 16 + 16 + i, new Pawn(this, "black"));
	}
    }

    public void addPiece(int square, Piece p) throws IllegalArgumentException
    {
	if (!isValidSquare(square))
	{
	    throw new IllegalArgumentException("Invalid square: " + square);
	}
	if (p == null)
	{
	    throw new NullPointerException("Piece object was null");
	}
	board[square] = p;

	if (p != null)
	    p.setCurrentSquare(square);
    }

    public void deletePiece(int square)
    {
	board[square] = null;
    }

    public boolean isValidSquare(int square)
    {
	// A square is on the board when neither bit 0x08 (file past 7) nor 0x80 (rank past 8) is set;
	// 8, 128 and negative values are off, 119 is on.
	return (square & 0x88) == 0;
    }

    private void nextTurn()
    {
	// Only "white" becomes "black"; any other turn string becomes "white".
	turn = (turn.equals("white")) ? "black" : "white";
	moves++;

    }

    public void setJumps(int jumps)
    {
	this.jumps = jumps;
    }

    public int getJumps()
    {
	return jumps;
    }

}
