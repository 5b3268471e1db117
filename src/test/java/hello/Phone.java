package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** The MIDlet under MicroEmulator, headless, with its keys pressed through its own handlers. */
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
            ((ExpressMail) MIDletBridge.getCurrentMIDlet()).exitMIDlet();
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        return new Phone((ExpressMail) MIDletBridge.getCurrentMIDlet());
    }

    /** A phone whose record stores are empty. */
    static Phone fresh() throws Exception {
        Phone phone = restart();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
        return restart();
    }

    /** The screen shown once the display has handled what is queued. */
    Displayable current() throws InterruptedException {
        final Object done = new Object();
        synchronized (done) {
            app.getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
        return app.getDisplay().getCurrent();
    }

    void press(Command command) throws InterruptedException {
        app.commandAction(command, current());
    }

    void press(Command command, Item item) {
        app.commandAction(command, item);
    }

    void select(List list, String entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                app.commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError(entry + " is not in " + list.getTitle());
    }

    void login(String user, String password) throws InterruptedException {
        app.getUserName().setString(user);
        app.getPassword().setString(password);
        press(app.getOkCommand(), app.getStringItem5());
    }
}
