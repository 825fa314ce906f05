/*
 * The plain stand-in for the game's server, NOT the real one. It lets the client run: an HTTP
 * server on 127.0.0.1 (com.sun.net.httpserver) that answers the client's binary protocol from the in-memory World, which the
 * requests change. Nothing is canned: every answer is computed from that state. Files:
 * GameServer (HTTP, settings, the API for tests), Protocol (the codes), World (state and seed).
 *
 * Run:   java -cp <classes> stub.GameServer [--port N] [--version V]
 *        (port 8080 and version V1.0.4 by default; a newer version makes the client offer an update)
 * Tests: GameServer s = GameServer.start(0, "V1.0.4"); ... s.loginUrl() ...; s.stop();
 *        only a test gives Lemon Coin, by setting s.character("Hero1").lemonCoin itself (no
 *        request ever adds any); s.world is the whole state (see World for the seed data).
 *
 * Choices where the protocol leaves room (kept simple):
 *  - Both game servers of the server list (/game/1 and /game/2) share one world; every path
 *    answers every code. A GET only gets a one-line text (the update's download URL is a GET).
 *  - A new 1004 login ends the account's older sessions, so a character is never left "busy";
 *    1010 answers 3 only when a test sets GameCharacter.busy.
 *  - 3023 reads a page byte when the body has one, else shows page 1. A page outside
 *    1..pageCount answers 2. Mails are listed newest first.
 *  - 3005's deadline is the quest's time limit in minutes (0 = none).
 *  - 3015/3016: categoryId 0 means the first category; quantity must be 1..maxQuantity (5 for
 *    smithing and tailoring, 1 for enchanting). Checks of 3016 in order: recipe (2), skill (5),
 *    materials (3), bag already holding 20 entries (4). Each make gives 50 exp, whatever the
 *    quantity; made items stack on a bag entry of the same item. 3016 ends with a bag item id:
 *    an enchanting recipe (category 9) appends its rune's name and description to that bag
 *    entry, whole stack, instead of the bag check (2 when the item is not in the bag).
 *  - 3020 takes money and item together; with an item and a full bag it takes nothing (4).
 *  - 2003 accepts the id of an NPC or of any living character (the player, others, the Guide).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import stub.World.Account;
import stub.World.GameCharacter;

public final class GameServer {

    public static final String DEFAULT_VERSION = "V1.0.4";
    public static final int DEFAULT_PORT = 8080;
    private static final int MAX_BODY = 64 * 1024;

    /** The whole in-memory state; every request locks it. */
    public final World world = new World();
    public final String version;
    public final long startedAt = System.currentTimeMillis();
    private final HttpServer http;
    private final ExecutorService executor;
    private final Protocol protocol;

    private GameServer(int port, String version) throws IOException {
        this.version = version;
        this.protocol = new Protocol(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new Handler());
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-game-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
    }

    // ---- the API for runs and tests -------------------------------------------------------------

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static GameServer start(int port, String version) {
        try {
            GameServer s = new GameServer(port, version == null ? DEFAULT_VERSION : version);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in game server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public String loginUrl() {
        return "http://127.0.0.1:" + port() + "/server/servlet";
    }

    /** The URL of game server n (1 or 2) as the server list gives it. */
    public String gameUrl(int n) {
        return "http://127.0.0.1:" + port() + "/game/" + n;
    }

    public Account account(String name) {
        synchronized (world) {
            return world.account(name);
        }
    }

    /** A living character by name (e.g. "Hero1"), or null. */
    public GameCharacter character(String name) {
        synchronized (world) {
            return world.characterNamed(name);
        }
    }

    /** For tests only: Lemon Coin is bought with real money, the stand-in never sells it. */
    public static void main(String[] args) {
        int port = DEFAULT_PORT;
        String version = DEFAULT_VERSION;
        try {
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (a.equals("--port") && i + 1 < args.length) {
                    port = Integer.parseInt(args[++i]);
                } else if (a.startsWith("--port=")) {
                    port = Integer.parseInt(a.substring(7));
                } else if (a.equals("--version") && i + 1 < args.length) {
                    version = args[++i];
                } else if (a.startsWith("--version=")) {
                    version = a.substring(10);
                } else {
                    throw new IllegalArgumentException(a);
                }
            }
            if (port < 0 || port > 65535 || version.length() == 0) {
                throw new IllegalArgumentException("port or version");
            }
        } catch (RuntimeException e) {
            System.err.println("usage: java stub.GameServer [--port N] [--version V]   (bad setting: " + e.getMessage() + ")");
            System.exit(2);
        }
        GameServer s = start(port, version);
        System.out.println("stand-in game server on " + s.loginUrl());
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private final class Handler implements HttpHandler {
        public void handle(HttpExchange ex) throws IOException {
            try {
                byte[] reply;
                if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    reply = ("stand-in game server (version " + version + "); the game speaks POST here\n").getBytes("UTF-8");
                    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                } else {
                    byte[] body = readBody(ex.getRequestBody());
                    reply = protocol.answer(body);
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                }
                ex.sendResponseHeaders(200, reply.length);
                OutputStream os = ex.getResponseBody();
                os.write(reply);
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            } finally {
                ex.close();
            }
        }
    }

    /** The body, or null when it is larger than MAX_BODY. */
    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        boolean tooBig = false;
        while ((n = in.read(b)) > 0) {
            if (buf.size() + n > MAX_BODY) {
                tooBig = true;
            } else {
                buf.write(b, 0, n);
            }
        }
        return tooBig ? null : buf.toByteArray();
    }

}
