/*
 * Checks start-up and the settings that last between starts. The app opens on the login screen,
 * logging in leads to the main menu, and Back and exit lead out again. Restart keeps the record
 * stores, so saved settings, and the login and password while their box stays ticked, come back at
 * the next start.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startsOnLoginAndLoginOpensMainMenu() throws Exception {
        Phone phone = Phone.fresh();
        assertEquals("АВТОРИЗАЦИЯ", phone.current().getTitle());
        // The name is typed with a capital, and the field afterwards holds it in lower case.
        phone.login("Ivanov", "1111");
        assertSame(phone.app.getMainMenu(), phone.current());
        assertEquals("ivanov", phone.app.getUserName().getString());
        // The main menu's title is twelve digits.
        assertTrue(phone.app.getMainMenu().getTitle().matches("[0-9]{12}"));
        assertEquals("WellCome to ExpressMail", phone.app.getMainMenu().getTicker().getString());
        phone.press(phone.app.getBackCommand());
        assertSame(phone.app.getLoginPassword(), phone.current());
        phone.press(phone.app.getExitCommand());
        // Exit leaves the emulator with a different current MIDlet.
        assertNotSame(phone.app, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void savedSettingsComeBackAtTheNextStart() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("Ivanov", "1111");
        phone.select(phone.app.getMainMenu(), "НАСТРОЙКИ");
        // Picking server 2 copies that entry's text into the address field.
        phone.ui(() -> phone.app.getChoseServer().setSelectedIndex(2, true));
        phone.press(phone.app.getOkCommand(), phone.app.getChoseServer());
        assertEquals(phone.app.getChoseServer().getString(2), phone.app.getServerAddress().getString());
        phone.ui(() -> {
            phone.app.getServerAddress().setString("127.0.0.1:3999");
            phone.app.getCountRow().setString("20");
        });
        phone.press(phone.app.getSaveCommand(), phone.app.getSaveComandSett());
        assertEquals("Сохранено!", phone.app.getSaveOK().getText());

        // Restart reuses the record stores that fresh cleared only at the test's start.
        ExpressMail next = Phone.restart().app;
        assertEquals("ivanov", next.getUserName().getString());
        assertEquals("1111", next.getPassword().getString());
        assertEquals("127.0.0.1:3999", next.getServerAddress().getString());
        assertEquals("20", next.getCountRow().getString());

        Phone unticked = Phone.restart();
        unticked.login("ivanov", "1111");
        unticked.select(unticked.app.getMainMenu(), "НАСТРОЙКИ");
        // Unticking the only entry of the save box stops the login and password from being kept.
        unticked.ui(() -> unticked.app.getSaveLoginPassword().setSelectedIndex(0, false));
        unticked.press(unticked.app.getSaveCommand(), unticked.app.getSaveComandSett());
        ExpressMail last = Phone.restart().app;
        assertEquals("", last.getUserName().getString());
        assertEquals("", last.getPassword().getString());
        // The address is kept even with the box unticked.
        assertEquals("127.0.0.1:3999", last.getServerAddress().getString());
    }
}
