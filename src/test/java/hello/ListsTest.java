package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taskserver.TaskServer;

public class ListsTest {

    private TaskServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        server = new TaskServer("stubs/users.txt");
        port = server.start(0);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Three tasks made in three seconds (a task's code is its author and the second it was made in). */
    private Phone threeTasksToPetrov() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.newTask("Первая", "petrov", "", 0);
        Thread.sleep(1100);
        phone.newTask("Вторая", "petrov", "", 0);
        Thread.sleep(1100);
        phone.newTask("Третья", "petrov", "", 0);
        return phone;
    }

    @Test
    public void syncEmptiesTheQueueAndDeleteRemovesOnlyThatTask() throws Exception {
        Phone phone = threeTasksToPetrov();
        assertEquals("Третья, Вторая, Первая", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        phone.sync();
        assertEquals("", phone.entries("ОТПРАВКА НА СЕРВЕР"));

        phone.login("petrov", "2222", port);
        phone.sync();
        assertEquals("Третья, Вторая, Первая", phone.entries("ВХОДЯЩИЕ"));
        phone.select(phone.app.getMainMenu(), "ВХОДЯЩИЕ");
        phone.press(phone.app.getDeletelCommand());
        assertSame(phone.app.getYesNo(), phone.current());
        phone.select(phone.app.getYesNo(), "УДАЛИТЬ");
        assertEquals("Вторая, Первая", phone.entries("ВХОДЯЩИЕ"));
    }
}
