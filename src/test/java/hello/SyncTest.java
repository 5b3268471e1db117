/*
 * Sends tasks, comments, extensions, redirects, password changes and statistics requests through
 * the test server and checks what each user sees after syncing. One phone logs in as ivanov,
 * petrov and sidorova in turn, and each step that reaches the server is a sync or waitForServer.
 * Helpers from WithServer make and sync the starting task. The last test checks the alerts for a
 * wrong password and for a port with nothing listening.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.netbeans.microedition.lcdui.pda.PIMBrowser;

public class SyncTest extends WithServer {

    @Test
    public void taskReachesExecutorAuthorAndController() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        // The executor is given in the address book's number-and-name form, and sidorova is the
        // controller.
        phone.newTask("Отчет", "+79001110002_Петров Пётр", "sidorova", 0);
        assertEquals("Отчет", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        phone.sync();
        assertEquals("", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        assertEquals("Отчет", phone.entries("ИСХОДЯЩИЕ"));

        phone.login("petrov", "2222", port);
        // A sync that brings new tasks ends on the report screen.
        assertSame(phone.app.getReport(), phone.sync());
        assertEquals("\nВХОДЯЩИХ 1Новых задач: 1\n", phone.app.getStatisticsMemo().getText());
        assertTrue(phone.app.getMainMenu().getTicker().getString().endsWith(": Новых задач: 1"));
        // The inbox entry, image 2 of the main menu, switches to the new-tasks image.
        assertSame(phone.app.getInboxNewImage(), phone.app.getMainMenu().getImage(2));
        assertEquals("Отчет", phone.entries("ВХОДЯЩИЕ"));

        phone.login("sidorova", "3333", port);
        phone.sync();
        // The controller finds the task under ОТВЕТСТВЕННЫЙ.
        assertEquals("Отчет", phone.entries("ОТВЕТСТВЕННЫЙ"));
    }

    @Test
    public void doneCommentReachesTheAuthor() throws Exception {
        Phone phone = taskToPetrov(1);
        phone.open("ВХОДЯЩИЕ");
        phone.comment("Исполнено", "Готово");
        phone.sync();

        phone.login("ivanov", "1111", port);
        phone.sync();
        // Comments are listed as author, colon, text.
        assertEquals("petrov: Готово", phone.entries("КОММЕНТАРИИ"));
        phone.open("ИСХОДЯЩИЕ");
        phone.press(phone.app.getAddComent(), phone.app.getSendMessageButton());
        assertEquals("petrov: Готово\n", phone.app.getAddComentComent().getText());
        phone.press(phone.app.getBackCommand());
        phone.press(phone.app.getHelpCommand());
        // After the Исполнено comment from petrov, ivanov's task shows the status Исполнена.
        assertEquals("Исполнена", phone.app.getStatusPropetyLabel().getLabel());
    }

    @Test
    public void extensionMovesTheDeadline() throws Exception {
        Phone phone = taskFromIvanov(0);
        phone.open("ИСХОДЯЩИЕ");
        // The deadline as shown, twelve digits in yyMMddHHmmss form, parsed below.
        String deadline = phone.app.getDateEndLabel().getText();
        phone.press(phone.app.getHelpCommand());
        phone.press(phone.app.getContactCommand(), phone.app.getViewTasDirect());
        phone.press(PIMBrowser.SELECT_PIM_ITEM);
        phone.ui(() -> {
            phone.app.getViewTasDirect().setString(""); // a contact picked, then no redirect after all
            // A five-day extension with the redirect field left empty.
            phone.app.getRelateDatePropeText().setString("5");
        });
        phone.press(phone.app.getSaveCommand(), phone.app.getCreateDirectBtton());
        assertEquals("Продлен на 5дн", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        // the queued extension, opened from the queue and made again, replaces itself
        phone.select(phone.app.getMainMenu(), "ОТПРАВКА НА СЕРВЕР");
        phone.select(phone.app.getOutSend(), "Продлен на 5дн");
        phone.press(phone.app.getHelpCommand());
        // Saving again from the reopened entry still leaves a single queued entry.
        phone.press(phone.app.getSaveCommand(), phone.app.getCreateDirectBtton());
        assertEquals("Продлен на 5дн", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        phone.sync();

        phone.login("petrov", "2222", port);
        phone.sync();
        phone.open("ВХОДЯЩИЕ");
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
        Calendar moved = Calendar.getInstance();
        moved.setTime(f.parse(deadline));
        // Adding to the day of the month rolls into the next month, so a deadline late in a month
        // moves into the following one.
        moved.add(Calendar.DAY_OF_MONTH, 5);
        assertEquals(f.format(moved.getTime()), phone.app.getDateEndLabel().getText());
    }

    @Test
    public void redirectReachesTheNewExecutor() throws Exception {
        Phone phone = taskToPetrov(0);
        phone.open("ВХОДЯЩИЕ");
        phone.press(phone.app.getHelpCommand());
        phone.ui(() -> {
            // Redirect to sidorova, with two days given.
            phone.app.getViewTasDirect().setString("+79001110003_Сидорова");
            phone.app.getRelateDatePropeText().setString("2");
        });
        phone.press(phone.app.getSaveCommand(), phone.app.getCreateDirectBtton());
        phone.sync();

        phone.login("sidorova", "3333", port);
        phone.sync();
        phone.open("ВХОДЯЩИЕ");
        assertEquals("Отчет", phone.app.getTitleString().getText());
        // The redirected task shows petrov, who redirected it, as its author.
        assertEquals("petrov", phone.app.getWhoTaskLabel().getText());
    }

    /**
     * Fills the three password fields and presses the change button, whose label then holds the
     * check's message.
     */
    private static String changePassword(Phone phone, String old, String new1, String new2) throws Exception {
        phone.ui(() -> {
            phone.app.getOldPassword().setString(old);
            phone.app.getNewPasswrd().setString(new1);
            phone.app.getNewPassword1().setString(new2);
        });
        phone.press(phone.app.getSaveCommand(), phone.app.getRunChangePassword());
        return phone.app.getRunChangePassword().getLabel();
    }

    @Test
    public void passwordChangeAndWrongOldPassword() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.select(phone.app.getMainMenu(), "НАСТРОЙКИ");
        phone.press(phone.app.getOkCommand(), phone.app.getChangePass());
        // The checks run with the new passwords first, so an empty old password is reported only
        // once both new ones match.
        assertEquals("Не задан новый пароль!", changePassword(phone, "1111", "5555", ""));
        assertEquals("Новые пароли не совпадают!!!", changePassword(phone, "1111", "5555", "5556"));
        assertEquals("Не задан старый пароль!", changePassword(phone, "", "5555", "5555"));
        changePassword(phone, "1111", "5555", "5555");
        // The change goes to the server, and its answer appears on the report screen.
        assertSame(phone.app.getReport(), phone.waitForServer());
        assertEquals("Пароль успешно заменен!!!", phone.app.getStatisticsMemo().getText());
        assertEquals("5555", phone.app.getPassword().getString());

        Phone next = Phone.restart();
        // The new password is stored and comes back after a restart.
        assertEquals("5555", next.app.getPassword().getString());
        next.login("ivanov", "5555", port);
        next.select(next.app.getMainMenu(), "НАСТРОЙКИ");
        next.press(next.app.getOkCommand(), next.app.getChangePass());
        // The server rejects an old password that no longer matches, and the stored password
        // stays.
        changePassword(next, "1111", "7777", "7777");
        next.waitForServer();
        assertTrue(next.app.getStatisticsMemo().getText().startsWith("Неверный старый пароль"));
        assertEquals("5555", next.app.getPassword().getString());
    }

    @Test
    public void statisticsAreComputedFromTheTasks() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.newTask("Первая", "petrov", "", 0);
        Thread.sleep(1100); // a task's code is its author and the second it was made in
        phone.newTask("Вторая", "petrov", "", 0);
        phone.sync();
        phone.open("ИСХОДЯЩИЕ");
        phone.comment("Исполнено", "Принято");
        phone.sync();

        phone.login("petrov", "2222", port);
        phone.select(phone.app.getMainMenu(), "СТАТИСТИКА");
        phone.ui(() -> {
            phone.app.getStaticChoisePeriod().setSelectedIndex(0, true);
            // Period 0 and form 0 give a report of counts and minutes.
            phone.app.getStaticChoceForm().setSelectedIndex(0, true);
        });
        phone.press(phone.app.getOkCommand(), phone.app.getStatickButton());
        assertSame(phone.app.getReport(), phone.waitForServer());
        // Both tasks were made with the form's default time, so their 60 minutes mean 30 each; the
        // memo is the failure message.
        assertTrue(phone.app.getStatisticsMemo().getText(), phone.app.getStatisticsMemo().getText().contains("Задач: 2\nВремя (мин): 60"));
        phone.press(phone.app.getBackCommand());
        phone.ui(() -> phone.app.getStaticChoceForm().setSelectedIndex(1, true));
        phone.press(phone.app.getOkCommand(), phone.app.getStatickButton());
        // Form 1 shows its result on the СТАТИСТИКА screen instead of the report.
        assertEquals("СТАТИСТИКА", phone.waitForServer().getTitle());
        // One of the two tasks got Исполнено, so the share is half.
        assertTrue(phone.app.getStatisticsMemo().getText(), phone.app.getStatisticsMemo().getText().contains("Процент: 50%"));
    }

    @Test
    public void wrongPasswordAndClosedPortEndInAlerts() throws Exception {
        Phone phone = Phone.fresh();
        // MicroEmulator shows an Alert at once but queues the wait screen set before it, which
        // may then cover a fast alert: the test reads the alert that run() set up
        phone.login("ivanov", "0000", port);
        // The wrong password shows up only once sync reaches the server.
        phone.sync();
        assertEquals("Неверный логин или пароль", phone.app.getAlert().getString());

        // Binding port 0 takes a free port, and closing it leaves nothing listening there.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        phone.login("ivanov", "1111", closed.getLocalPort());
        phone.sync();
        // The failed connection ends in the alert titled Error IP adres.
        assertEquals("Error IP adres", phone.app.getAlert().getTitle());
    }
}
