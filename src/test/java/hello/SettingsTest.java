package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taskserver.TaskServer;

public class SettingsTest {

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

    @Test
    public void downloadedImportanceListIsOfferedForNewTasks() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.select(phone.app.getMainMenu(), "НАСТРОЙКИ");
        phone.press(phone.app.getOkCommand(), phone.app.getDownlSettings());
        phone.waitForServer();
        phone.press(phone.app.getBackCommand());

        phone.select(phone.app.getMainMenu(), "ИСХОДЯЩИЕ");
        phone.press(phone.app.getAddTask());
        ChoiceGroup importance = phone.app.getNewImpt();
        String offered = "";
        for (int i = 0; i < importance.size(); i++) {
            offered += importance.getString(i) + ";";
        }
        assertEquals("0_Низкая;1_Обычная;2_Высокая;3_Срочная;", offered);
        phone.ui(() -> {
            phone.app.getNewTitleText().setString("Отчет");
            phone.app.getNewWhom().setString("petrov");
            importance.setSelectedIndex(2, true);
        });
        phone.press(phone.app.getOkCommand(), phone.app.getCreteTaskButton());
        assertTrue(ExpressMail.ReadFile("ivanov0s").contains("<im>2</im>"));
    }
}
