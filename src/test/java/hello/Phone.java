package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The MIDlet under MicroEmulator, headless, with its keys pressed through its own
 * handlers on the emulator's event thread, as the emulator's keys do.
 */
class Phone {

    private static boolean started;

    final ExpressMail app;

    private Phone(ExpressMail app) {
        this.app = app;
    }

    /** Starts the MIDlet anew over the record stores that the last run left. */
    static synchronized Phone restart() throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "hello.ExpressMail"});
        } else {
            if (MIDletBridge.getCurrentMIDlet() instanceof ExpressMail) {
                ((ExpressMail) MIDletBridge.getCurrentMIDlet()).exitMIDlet();
            }
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        Phone phone = new Phone((ExpressMail) MIDletBridge.getCurrentMIDlet());
        phone.current();
        return phone;
    }

    /** A phone whose record stores are empty. */
    static Phone fresh() throws Exception {
        restart();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        return restart();
    }

    interface Action {
        void run() throws Exception;
    }

    /** Runs the action on the emulator's event thread, after what is queued there. */
    void ui(final Action action) throws InterruptedException {
        final Throwable[] failed = new Throwable[1];
        final boolean[] done = new boolean[1];
        app.getDisplay().callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable e) {
                    failed[0] = e;
                }
                synchronized (done) {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized (done) {
            for (long end = System.currentTimeMillis() + 10000; !done[0] && System.currentTimeMillis() < end;) {
                done.wait(100);
            }
        }
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
    }

    /** The screen shown once the display has handled what is queued. */
    Displayable current() throws InterruptedException {
        ui(() -> { });
        return app.getDisplay().getCurrent();
    }

    /** A command of the screen shown. */
    void press(Command command) throws InterruptedException {
        final Displayable shown = current();
        ui(() -> app.commandAction(command, shown));
    }

    /** An item's command, as the select key on the focused item gives it. */
    void press(Command command, Item item) throws InterruptedException {
        ui(() -> app.commandAction(command, item));
    }

    void select(List list, String entry) throws InterruptedException {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                int index = i;
                ui(() -> {
                    list.setSelectedIndex(index, true);
                    app.commandAction(List.SELECT_COMMAND, list);
                });
                return;
            }
        }
        throw new AssertionError(entry + " is not in " + list.getTitle());
    }

    void login(String user, String password) throws InterruptedException {
        ui(() -> {
            app.getUserName().setString(user);
            app.getPassword().setString(password);
        });
        press(app.getOkCommand(), app.getLoginButton());
    }

    /** Logs in, with "Сервер:" pointed at the server stand-in on this machine. */
    void login(String user, String password, int port) throws InterruptedException {
        ui(() -> app.getServerAddress().setString("127.0.0.1:" + port));
        login(user, password);
    }

    /** Waits for the exchange with the server that a command started. */
    Displayable waitForServer() throws InterruptedException {
        app.t.join(20000);
        return current();
    }

    /** ОБНОВИТЬ in the main menu. */
    Displayable sync() throws InterruptedException {
        ui(() -> app.commandAction(app.getUpdateButton(), app.getMainMenu()));
        return waitForServer();
    }

    /** ИСХОДЯЩИЕ, ДОБАВИТЬ НОВУЮ, the fields, СОЗДАТЬ ЗАДАЧУ. */
    void newTask(String title, String whom, String controller, int closeType) throws InterruptedException {
        select(app.getMainMenu(), "ИСХОДЯЩИЕ");
        press(app.getAddTask());
        ui(() -> {
            app.getNewTitleText().setString(title);
            app.getNewTaskText().setString("Текст: " + title);
            app.getNewWhom().setString(whom);
            app.getNewControler().setString(controller);
            app.getNewTypeClose().setSelectedIndex(closeType, true);
        });
        press(app.getOkCommand(), app.getCreteTaskButton());
        press(app.getBackCommand());
    }

    /** Opens the first task of a list of the main menu. */
    void open(String menu) throws InterruptedException {
        select(app.getMainMenu(), menu);
        List list = (List) current();
        select(list, list.getString(0));
    }

    /** ОТПРАВИТЬ СООБЩЕНИЕ on the task shown, the action, the text, ДОБАВИТЬ КОМЕНТАРИЙ. */
    void comment(String action, String text) throws InterruptedException {
        press(app.getAddComent(), app.getSendMessageButton());
        ui(() -> {
            for (int i = 0; i < app.getChooseDO().size(); i++) {
                if (app.getChooseDO().getString(i).equals(action)) {
                    app.getChooseDO().setSelectedIndex(i, true);
                }
            }
            app.getComentBox().setString(text);
        });
        press(app.getAddComent(), app.getComentBox());
    }

    /** The entries of a list of the main menu. */
    String entries(String menu) throws InterruptedException {
        select(app.getMainMenu(), menu);
        List list = (List) current();
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            s.append(i == 0 ? "" : ", ").append(list.getString(i));
        }
        press(app.getBackCommand());
        return s.toString();
    }
}
