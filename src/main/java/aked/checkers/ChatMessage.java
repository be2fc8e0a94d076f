/*
 * Serializable message tagged with one of the type constants, carrying text, sender id and a
 * from/to pair set through setFT.
 */
package aked.checkers;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatMessage implements Serializable
{	
    boolean time = false;
    String username = "";
    int timer;
    ArrayList<String[]> hosts = new ArrayList<String[]>();
    boolean force;
    int id;
    int toid;
    int myid;
    
    /**
     * Both ends must use this same value or deserialization fails.
     */
    protected static final long serialVersionUID = 1112122200L;
    // The different types of message
    static final int WHOISIN = 0, MESSAGE = 1, LOGOUT = 2, JOIN = 3, HOST = 4, PLAY = 5, ID = 6,PARTNER = 7,GETHOSTS = 8,UNHOST = 9,NOHOST = 10,WIN = 11, KEEPALIVE = 12;
    private int type;
    private String message;
    /**
     * ft[0] holds the from value and ft[1] the to value; getFT returns this array itself, so
     * callers can change it.
     */
    private int[] ft = new int[2];
    // constructor
    ChatMessage(int type, String message)
    {
    	this.type = type;
    	this.message = message;
    }
    
    ChatMessage(int type, String message, int id){
    	this.type=type;
    	this.message=message;
    	this.myid=id;
    }
    void setFT(int from, int to){
    	ft[0] = from;
    	ft[1] = to;
    }
    int[] getFT(){
    	return ft;
    }
    int getType()
    {
    	return type;
    }
    String getMessage()
    {
    	return message;
    }
}
