/*
 * Checks the task lists against the server that WithServer starts for each test. Tasks wait under
 * ОТПРАВКА НА СЕРВЕР until sync sends them, and the executor sees them under ВХОДЯЩИЕ only after
 * logging in on the same phone and syncing too. Deletion is tried from the list and from the
 * properties screen, and queued entries are checked to reopen the form or task they came from.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListsTest extends WithServer {

    /** Three tasks made in three seconds (a task's code is its author and the second it was made in). */
    private Phone threeTasksToPetrov() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111", port);
        phone.newTask("Первая", "petrov", "", 0);
        // Waiting over a second gives each task its own code; tasks made within one second would
        // share one.
        Thread.sleep(1100);
        phone.newTask("Вторая", "petrov", "", 0);
        Thread.sleep(1100);
        phone.newTask("Третья", "petrov", "", 0);
        return phone;
    }

    @Test
    public void syncEmptiesTheQueueAndDeleteRemovesOnlyThatTask() throws Exception {
        Phone phone = threeTasksToPetrov();
        // The queue lists the newest task first.
        assertEquals("Третья, Вторая, Первая", phone.entries("ОТПРАВКА НА СЕРВЕР"));
        phone.sync();
        assertEquals("", phone.entries("ОТПРАВКА НА СЕРВЕР"));

        // The same phone, and so the same record stores, now serves petrov.
        phone.login("petrov", "2222", port);
        phone.sync();
        assertEquals("Третья, Вторая, Первая", phone.entries("ВХОДЯЩИЕ"));
        phone.select(phone.app.getMainMenu(), "ВХОДЯЩИЕ");
        // Deleting from a list first asks on the yes/no screen, and only УДАЛИТЬ goes on.
        phone.press(phone.app.getDeletelCommand());
        assertSame(phone.app.getYesNo(), phone.current());
        phone.select(phone.app.getYesNo(), "УДАЛИТЬ");
        // Only the selected first entry, the newest task, is removed.
        assertEquals("Вторая, Первая", phone.entries("ВХОДЯЩИЕ"));

        phone.open("ВХОДЯЩИЕ");
        phone.press(phone.app.getHelpCommand());
        phone.press(phone.app.getDeletelCommand(), phone.app.getDeleteTask());
        // ОТМЕНА returns to the properties screen that the delete started from, not to the list.
        phone.select(phone.app.getYesNo(), "ОТМЕНА");
        assertSame(phone.app.getViewPropites(), phone.current());
        phone.press(phone.app.getDeletelCommand(), phone.app.getDeleteTask());
        phone.select(phone.app.getYesNo(), "УДАЛИТЬ");
        assertEquals("Первая", phone.entries("ВХОДЯЩИЕ"));
    }

    @Test
    public void viewClearsTheUnreadMarkAndHelpShowsTheProperties() throws Exception {
        Phone phone = taskToPetrov(0);
        // Before viewing, the first row of petrov's inbox record holds the unread mark; after the
        // view it holds no such mark.
        assertTrue(ExpressMail.ReadFileRow("petrov0i", 1).contains("<r>1</r>"));
        phone.open("ВХОДЯЩИЕ");
        assertEquals("Отчет", phone.app.getTitleString().getText());
        assertEquals("Текст: Отчет", phone.app.getTaskStringLabel().getText());
        assertEquals("ivanov", phone.app.getWhoTaskLabel().getText());
        // The deadline is shown as twelve digits.
        assertTrue(phone.app.getDateEndLabel().getText().matches("[0-9]{12}"));
        assertFalse(ExpressMail.ReadFileRow("petrov0i", 1).contains("<r>"));

        phone.press(phone.app.getHelpCommand());
        assertEquals("ivanov", phone.app.getWhoPropetyLabel().getText());
        assertEquals("petrov", phone.app.getWhomPropetyLabel().getText());
        // The status is read through getLabel, not getText.
        assertEquals("Активная", phone.app.getStatusPropetyLabel().getLabel());
    }

    @Test
    public void queuedTaskOpensForEditingAndEmptyWhomOffersToDeleteIt() throws Exception {
        Phone phone = Phone.fresh();
        // No port is given, since queueing a task needs no server.
        phone.login("ivanov", "1111");
        phone.newTask("Отчет", "petrov", "", 0);
        phone.select(phone.app.getMainMenu(), "ОТПРАВКА НА СЕРВЕР");
        // A queued task opens again in the creation form with its fields filled.
        phone.select(phone.app.getOutSend(), "Отчет");
        assertSame(phone.app.getNewTask(), phone.current());
        assertEquals("petrov", phone.app.getNewWhom().getString());
        phone.ui(() -> phone.app.getNewTitleText().setString("Отчет за май"));
        // Creating it again replaces the queued entry instead of adding a second one.
        phone.press(phone.app.getOkCommand(), phone.app.getCreteTaskButton());
        assertEquals("Отчет за май", phone.entries("ОТПРАВКА НА СЕРВЕР"));

        phone.select(phone.app.getMainMenu(), "ОТПРАВКА НА СЕРВЕР");
        phone.select(phone.app.getOutSend(), "Отчет за май");
        // With the executor cleared, creating offers to delete the queued task.
        phone.ui(() -> phone.app.getNewWhom().setString(""));
        phone.press(phone.app.getOkCommand(), phone.app.getCreteTaskButton());
        phone.select(phone.app.getYesNo(), "УДАЛИТЬ");
        assertSame(phone.app.getOutSend(), phone.current());
        assertEquals("", phone.entries("ОТПРАВКА НА СЕРВЕР"));
    }

    @Test
    public void queuedCommentOpensItsTaskAndNoOtherOnceThatIsDeleted() throws Exception {
        // The author's ИСХОДЯЩИЕ list shows the newest task, Третья, first, so open picks it for
        // the comment.
        Phone phone = threeTasksToPetrov();
        phone.sync();
        phone.open("ИСХОДЯЩИЕ");
        phone.comment("Комментарий", "Срочно");
        phone.select(phone.app.getMainMenu(), "ОТПРАВКА НА СЕРВЕР");
        phone.select(phone.app.getOutSend(), "Срочно");
        // A queued comment opens the task it belongs to.
        assertSame(phone.app.getViewTask(), phone.current());
        assertEquals("Третья", phone.app.getTitleString().getText());

        phone.open("ИСХОДЯЩИЕ");
        phone.press(phone.app.getHelpCommand());
        phone.press(phone.app.getDeletelCommand(), phone.app.getDeleteTask());
        phone.select(phone.app.getYesNo(), "УДАЛИТЬ");
        assertEquals("Вторая, Первая", phone.entries("ИСХОДЯЩИЕ"));
        phone.select(phone.app.getMainMenu(), "ОТПРАВКА НА СЕРВЕР");
        phone.select(phone.app.getOutSend(), "Срочно");
        // With its task deleted, the comment opens a view whose title is empty rather than another
        // task.
        assertEquals("", phone.app.getTitleString().getText());
    }
}
