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

    /** ivanov's task to petrov, with the close type given, after ivanov's sync. */
    Phone taskFromIvanov(int closeType) throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.newTask("Отчет", "petrov", "", closeType);
        phone.sync();
        return phone;
    }

    /** The same task after petrov's sync too. */
    Phone taskToPetrov(int closeType) throws Exception {
        Phone phone = taskFromIvanov(closeType);
        phone.login("petrov", "2222", port);
        phone.sync();
        return phone;
    }
}
