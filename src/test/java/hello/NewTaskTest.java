/*
 * Checks the creation form without a server: pressing СОЗДАТЬ ЗАДАЧУ either puts a check's message
 * on the button or queues the task and shows the queue. The checks come one at a time, title,
 * executor, time, then days, each message appearing once the fields before it are filled. The
 * contact picker fills the executor and controller fields from the address book and returns to the
 * form.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.netbeans.microedition.lcdui.pda.PIMBrowser;

public class NewTaskTest {

    /**
     * The form writes a failed check's message into the button's label, so the label is the
     * result.
     */
    private static String check(Phone phone) throws InterruptedException {
        phone.press(phone.app.getOkCommand(), phone.app.getCreteTaskButton());
        return phone.app.getCreteTaskButton().getLabel();
    }

    @Test
    public void createChecksTitleWhomTimeAndDaysThenQueues() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111");
        phone.select(phone.app.getMainMenu(), "ИСХОДЯЩИЕ");
        phone.press(phone.app.getAddTask());
        assertEquals("Не указана тема!", check(phone));
        phone.ui(() -> phone.app.getNewTitleText().setString("Отчет"));
        assertEquals("Не указана кому!", check(phone));
        phone.ui(() -> {
            phone.app.getNewWhom().setString("petrov");
            // The time field is cleared on purpose, as the form fills it by default.
            phone.app.getNewTimeNeed().setString("");
        });
        assertEquals("Не указано время!", check(phone));
        phone.ui(() -> {
            phone.app.getNewTimeNeed().setString("30");
            phone.app.getNewKolDay().setString("");
        });
        assertEquals("Не указано дней!", check(phone));
        phone.ui(() -> phone.app.getNewKolDay().setString("3"));
        // All four fields are filled now, so the task is queued and the queue is shown.
        check(phone);
        assertSame(phone.app.getOutSend(), phone.current());
        assertEquals("Отчет", phone.app.getOutSend().getString(0));
    }

    @Test
    public void contactFillsWhomAndTheTaskIsQueued() throws Exception {
        Phone phone = Phone.fresh();
        phone.login("ivanov", "1111");
        phone.select(phone.app.getMainMenu(), "ИСХОДЯЩИЕ");
        phone.press(phone.app.getAddTask());
        phone.press(phone.app.getContactCommand(), phone.app.getNewWhom());
        List contacts = (List) phone.current();
        // Index 1 is the address book's second contact; the field gets its number, an underscore
        // and its name.
        phone.ui(() -> contacts.setSelectedIndex(1, true));
        phone.press(PIMBrowser.SELECT_PIM_ITEM);
        assertEquals("+79001110002_Петров Пётр", phone.app.getNewWhom().getString());
        assertSame(phone.app.getNewTask(), phone.current());
        phone.press(phone.app.getContactCommand(), phone.app.getNewControler());
        // The same list object is selected again, so the test relies on the picker showing one
        // browser each time.
        phone.ui(() -> contacts.setSelectedIndex(3, true)); // a contact with no phone
        phone.press(PIMBrowser.SELECT_PIM_ITEM);
        // A contact with no phone leaves only the underscore before the name.
        assertEquals("_Кузнецов Олег", phone.app.getNewControler().getString());
        assertSame(phone.app.getNewTask(), phone.current());

        phone.ui(() -> phone.app.getNewTitleText().setString("Отчет"));
        // Time and days keep their defaults, so a title, an executor and a controller are enough
        // to queue the task.
        phone.press(phone.app.getOkCommand(), phone.app.getCreteTaskButton());
        assertSame(phone.app.getOutSend(), phone.current());
        assertEquals("Отчет", phone.app.getOutSend().getString(0));
    }
}
