/*
 * Acts as a second device in online tests, speaking to the game server over a socket with Java
 * object streams. The constructor connects, starts a background thread that puts every ChatMessage
 * it reads into a blocking queue, and then blocks until the server's ID message assigns this peer
 * its id. Sends write straight to the stream, while next takes messages from the queue, skipping
 * other types and failing after 20 seconds without a message.
 */
package aked.checkers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The other device of an online game: a plain socket client of the game server speaking
 * ChatMessage.
 */
final class Peer {

    private final Socket socket;
    private final ObjectOutputStream output;
    /**
     * Filled by the reader thread and drained by next, so reading never blocks a send.
     */
    private final LinkedBlockingQueue<ChatMessage> received = new LinkedBlockingQueue<ChatMessage>();
    final int id;

    Peer() throws Exception {
        socket = new Socket("game-server.example", 1213);
        output = new ObjectOutputStream(socket.getOutputStream());
        // The output header is flushed before the input stream is opened, because the
        // ObjectInputStream constructor blocks until it reads the server's header.
        output.flush();
        final ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        // The loop ends on any exception, which includes the socket being closed
                        // by close.
                        received.add((ChatMessage) input.readObject());
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }.start();
        // The server's first ID message carries this peer's id; earlier messages of other types
        // are discarded.
        id = next(ChatMessage.ID).myid;
    }

    void send(ChatMessage message) throws IOException {
        output.writeObject(message);
        // Resetting forgets the objects already written, so a later message is sent in full rather
        // than as a back-reference.
        output.reset();
        output.flush();
    }

    void send(int type) throws IOException {
        send(new ChatMessage(type, "", id));
    }

    void host(String username, boolean force, int timer) throws IOException {
        ChatMessage host = new ChatMessage(ChatMessage.HOST, "", id);
        host.username = username;
        host.force = force;
        host.timer = timer;
        send(host);
    }

    void play(int from, int to) throws IOException {
        ChatMessage play = new ChatMessage(ChatMessage.PLAY, "", id);
        play.setFT(from, to);
        send(play);
    }

    /**
     * The next message of the given type, others skipped.
     */
    ChatMessage next(int type) throws InterruptedException {
        while (true) {
            // The 20-second limit applies to each message in turn, so skipped messages restart it.
            ChatMessage message = received.poll(20, TimeUnit.SECONDS);
            if (message == null) {
                throw new AssertionError("no message of type " + type);
            }
            if (message.getType() == type) {
                return message;
            }
        }
    }

    /**
     * The games the server lists now.
     */
    ChatMessage hosts() throws Exception {
        send(ChatMessage.GETHOSTS);
        // The server answers GETHOSTS with a message of the same type holding the hosted games.
        return next(ChatMessage.GETHOSTS);
    }

    void close() throws IOException {
        socket.close();
    }
}
