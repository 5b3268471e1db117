package hello;

import org.junit.After;
import org.junit.Before;

import taskserver.TaskServer;

/** Each test with a task server stand-in of its own on a free port of this machine. */
abstract class WithServer {

    private TaskServer server;
    int port;

    @Before
    public void startServer() throws Exception {
        server = new TaskServer("stubs/users.txt");
        port = server.start(0);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }
}
