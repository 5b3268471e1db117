/*
 * Checks the settings screen. Settings downloaded from the server become the importance choices of
 * new tasks, and the chosen importance is stored as its code. Clearing the queue and updating the
 * program need no server.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest extends WithServer {

    @Test
    public void downloadedImportanceListIsOfferedForNewTasks() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.select(phone.app.getMainMenu(), "НАСТРОЙКИ");
        // The download runs against the server, so the test waits for it before leaving the
        // screen.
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
        // Each choice reads code, underscore, name, in the order received.
        assertEquals("0_Низкая;1_Обычная;2_Высокая;3_Срочная;", offered);
        phone.ui(() -> {
            phone.app.getNewTitleText().setString("Отчет");
            phone.app.getNewWhom().setString("petrov");
            importance.setSelectedIndex(2, true);
        });
        phone.press(phone.app.getOkCommand(), phone.app.getCreteTaskButton());
        // Choosing index 2 stores importance 2 in ivanov's queued record.
        assertTrue(ExpressMail.ReadFile("ivanov0s").contains("<im>2</im>"));
    }

    @Test
    public void resetEmptiesTheLocalList() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111");
        phone.newTask("Отчет", "petrov", "", 0);
        assertEquals("Отчет", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        phone.select(phone.app.getMainMenu(), "НАСТРОЙКИ");
        // Clearing the queue works locally, so the login here has no port.
        phone.press(phone.app.getOkCommand(), phone.app.getCancelSent());
        assertEquals("ОТПРАВКА удалены", phone.app.getSaveOK().getText());
        phone.press(phone.app.getBackCommand());
        assertEquals("", phone.entries("ОТПРАВКА НА СЕРВЕР"));
    }

    @Test
    public void updateProgramExits() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111");
        phone.select(phone.app.getMainMenu(), "НАСТРОЙКИ");
        phone.press(phone.app.getUpdateButton(), phone.app.getStatUpdateProgramm());
        // Updating the program ends the MIDlet, so the emulator's current one is no longer this
        // app.
        assertNotSame(phone.app, MIDletBridge.getCurrentMIDlet());
    }
}
