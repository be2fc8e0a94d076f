/*
 * Stand-in for the game's lobby server (a game's server is not rebuilt here). TCP, one thread per
 * connection, object streams of ChatMessage: it gives each connection an id, keeps the hosted
 * games, pairs a joiner with a host and passes moves, wins and leaving on to the partner.
 * Started as: java -cp target/classes aked.checkers.GameServer [port]   (default 1213)
 */
package aked.checkers;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameServer extends Thread {

    private final ServerSocket serverSocket;
    private final Map<Integer, String[]> hosts = new LinkedHashMap<Integer, String[]>();
    private final Map<Integer, Connection> connections = new LinkedHashMap<Integer, Connection>();
    private int lastId = 0;

    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1213;
        System.out.println("Game server on port " + port);
        new GameServer(port).run();
    }

    @Override
    public void run() {
        try {
            while (true) {
                new Connection(serverSocket.accept()).start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    public void close() throws IOException {
        serverSocket.close();
        for (Connection connection : new ArrayList<Connection>(connections.values())) {
            connection.close();
        }
    }

    private class Connection extends Thread {
        private final Socket socket;
        private ObjectOutputStream output;
        private int id;
        private Connection partner;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                output = new ObjectOutputStream(socket.getOutputStream());
                output.flush();
                ObjectInputStream input = new ObjectInputStream(socket.getInputStream());
                synchronized (GameServer.this) {
                    id = ++lastId;
                    connections.put(id, this);
                }
                send(new ChatMessage(ChatMessage.ID, "", id));
                while (receive((ChatMessage) input.readObject())) {
                }
            } catch (Exception e) {
                // the client went away
            }
            leave();
        }

        /**
         * Returns false when the client logs out.
         */
        private boolean receive(ChatMessage message) {
            switch (message.getType()) {
            case ChatMessage.HOST:
                synchronized (GameServer.this) {
                    hosts.put(id, new String[] { "" + id, message.username, "" + message.force,
                            "" + message.timer });
                }
                break;
            case ChatMessage.GETHOSTS:
                ChatMessage list = new ChatMessage(ChatMessage.GETHOSTS, "");
                synchronized (GameServer.this) {
                    list.hosts = new ArrayList<String[]>(hosts.values());
                }
                send(list);
                break;
            case ChatMessage.JOIN:
                join(message.toid);
                break;
            case ChatMessage.PLAY:
            case ChatMessage.WIN:
                if (partner != null) {
                    partner.send(message);
                }
                break;
            case ChatMessage.LOGOUT:
                return false;
            }
            return true;
        }

        private void join(int hostId) {
            String[] game;
            Connection host;
            synchronized (GameServer.this) {
                game = hosts.remove(hostId);
                host = connections.get(hostId);
            }
            if (game == null || host == null) {
                send(new ChatMessage(ChatMessage.NOHOST, ""));
                return;
            }
            partner = host;
            host.partner = this;
            host.send(partnerMessage(id, game));
            send(partnerMessage(hostId, game));
        }

        private ChatMessage partnerMessage(int partnerId, String[] game) {
            ChatMessage message = new ChatMessage(ChatMessage.PARTNER, "");
            message.toid = partnerId;
            message.force = Boolean.parseBoolean(game[2]);
            message.timer = Integer.parseInt(game[3]);
            return message;
        }

        /**
         * Drops the hosted game and the connection, and tells the partner.
         */
        private void leave() {
            synchronized (GameServer.this) {
                hosts.remove(id);
                connections.remove(id);
            }
            if (partner != null) {
                partner.partner = null;
                partner.send(new ChatMessage(ChatMessage.LOGOUT, ""));
            }
            close();
        }

        synchronized void send(ChatMessage message) {
            try {
                output.writeObject(message);
                output.reset();
                output.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
