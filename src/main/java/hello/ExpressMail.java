package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.netbeans.microedition.lcdui.pda.PIMBrowser;
import org.netbeans.microedition.util.Executable;
import org.netbeans.microedition.util.SimpleCancellableTask;

/**
 * Serves as the display's CommandListener and ItemCommandListener and as the Runnable for the
 * network thread; run shares komanda, Zapros, IpPort and the screen objects with the
 * user-interface thread, which sets them just before starting it.
 */
public class ExpressMail extends MIDlet implements CommandListener, ItemCommandListener, Runnable {

    /**
     * Set by pauseApp so the next startApp calls resumeMIDlet instead of rebuilding Settings and
     * rereading the saved login.
     */
    private boolean midletPaused = false;

    /**
     * Switch display to the previous displayable of the current displayable.
     * The "previous" displayable is the one from which the current displayable
     * was reached through use of the switchDisplayable method.
     */
    private void switchToPreviousDisplayable() {
        // Uses the link that switchDisplayable stored when the current screen was shown; with no
        // current screen or no stored link nothing changes.
        Displayable __currentDisplayable = getDisplay().getCurrent();
        if (__currentDisplayable != null) {
            Displayable __nextDisplayable = (Displayable) __previousDisplayables.get(__currentDisplayable);
            if (__nextDisplayable != null) {
                // Going back records the reverse link too, because switchDisplayable stores the
                // screen being left under the one being shown, so two back presses in a row return
                // to the screen the first one left.
                switchDisplayable(null, __nextDisplayable);
            }
        }
    }
    /**
     * Maps each shown Displayable to the screen that was current when it was shown, so each screen
     * remembers only its latest predecessor. LoadListMail drops and recreates list objects, so
     * links stored under an older list object are no longer reachable through the new one.
     */
    private Hashtable __previousDisplayables = new Hashtable();
    private Command exitCommand;
    private Command okCommand;
    private Command backCommand;
    private Command UpdateButton;
    private Command helpCommand;
    private Command SaveCommand;
    private Command DeletelCommand;
    private Command AddComent;
    private Command AddTask;
    private Command ContactCommand;
    private Command passwordBackCommand;
    private Command contactsBackCommand;
    private List MainMenu;
    private List Inbox;
    private List Coment;
    private List Controlled;
    private List Outbox;
    private Form ViewPropites;
    private StringItem WhomPropetyLabel;
    private StringItem ControlerPropetyLabel;
    private StringItem WhoPropetyLabel;
    private ImageItem StatusPropetyLabel;
    private StringItem ImpPropetyLabel;
    private StringItem DateEndPropetyLabel;
    private StringItem DateRedyPropetyLabal;
    private StringItem DeleteTask;
    private TextField RelateDatePropeText;
    private StringItem CreateDirectBtton;
    private StringItem DateBeginPropLabel;
    private TextField ViewTasDirect;
    private StringItem TimeNeedPropety;
    private Form ViewTask;
    private StringItem TaskStringLabel;
    private StringItem TitleString;
    private StringItem SendMessageButton;
    private StringItem WhoTaskLabel;
    private StringItem DateEndLabel;
    private Form Settings;
    private ChoiceGroup ChoseServer;
    private ChoiceGroup SaveLoginPassword;
    private StringItem SaveOK;
    private TextField CountRow;
    private StringItem CancelInput;
    private StringItem CancelSent;
    private StringItem CancelBoss;
    private StringItem CancelComent;
    private StringItem CancelOutput;
    private StringItem SaveComandSett;
    private TextField ServerAddress;
    private StringItem StatUpdateProgramm;
    private StringItem ChangePass;
    private StringItem DownlSettings;
    private List YesNo;
    private Form NewTask;
    private TextField NewTitleText;
    private TextField NewControler;
    private TextField NewTimeNeed;
    private TextField NewTaskText;
    private TextField NewWhom;
    private TextField NewKolDay;
    private ChoiceGroup NewImpt;
    private StringItem CreteTaskButton;
    private ChoiceGroup NewTypeClose;
    private Form Statistica;
    private StringItem StatickButton;
    private ChoiceGroup StaticChoceForm;
    private ChoiceGroup StaticChoisePeriod;
    private Form AddComentS;
    private ChoiceGroup ChooseDO;
    private StringItem AddComentComent;
    private TextField ComentBox;
    private Alert alert;
    private List OutSend;
    private PIMBrowser pimBrowser;
    private Form LoginPassword;
    private TextField Password;
    private ImageItem LoginLogo;
    private StringItem LoginButton;
    private TextField UserName;
    private Form WaitScreen;
    private StringItem DownLabel;
    private ImageItem WaitLogo;
    private Form Report;
    private StringItem StatisticsMemo;
    private Form ChangePassword;
    private StringItem RunChangePassword;
    private TextField OldPassword;
    private TextField NewPassword1;
    private TextField NewPasswrd;
    private Ticker ticker;

    private Image commentImage;
    private Image settingsImage;
    private Image doneOverdueImage;
    private Image overdueImage;
    private Image activeImage;
    private Image inboxImage;
    private Image image5;
    private Image doneImage;
    private Image outboxImage;
    private Image controlledImage;
    private Image outSendImage;
    private Image statisticsImage;

    /**
     * Builds nothing; screens are created on demand by the getters, and initialize runs from
     * startApp on the first start only.
     */
    public ExpressMail() {
    }
    private SimpleCancellableTask task;
    private Image logoImage;
    private Image image13;
    private Image errorImage;
    private Image cancelledNewImage;
    private Image doneOverdueNewImage;
    private Image cancelledImage;
    private Image overdueNewImage;
    private Image activeNewImage;
    private Image doneNewImage;
    private Image outSendNewImage;
    private Ticker ticker1;
    private Image queuedTaskImage;
    private Image queuedCommentImage;
    private Image controlledNewImage;
    private Image inboxNewImage;
    private Image outboxNewImage;
    private Image commentNewImage;
    private Image redirectImage;
    private Image timerImage;

    /**
     * Initializes the application.
     */
    private void initialize() {

        // Settings is built eagerly, unlike the other screens, because building it also creates
        // SaveLoginPassword, CountRow and ServerAddress, which Get_Login_Password,
        // Save_Login_Password, LoadListMail and SendUpdate read as fields without calling their
        // getters; initialize must therefore run before startMIDlet.
        Settings = new Form("НАСТРОЙКИ 1.0", new Item[]{getServerAddress(), getChoseServer(), getCountRow(), getSaveLoginPassword(), getSaveOK(), getSaveComandSett(), getDownlSettings(), getChangePass(), getCancelInput(), getCancelOutput(), getCancelComent(), getCancelBoss(), getCancelSent(), getStatUpdateProgramm()});
        Settings.addCommand(getBackCommand());
        Settings.setCommandListener(this);
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Started point.
     */
    public void startMIDlet() {
        // Prefills login, password, server address, the save-password box and the row limit from
        // the auth store before the login form is first shown.
        Get_Login_Password();

        switchDisplayable(null, getLoginPassword());
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet Resumed point.
     */
    public void resumeMIDlet() {
    }

    /**
     * Switches a current displayable in a display. The display instance is
     * taken from
     * <code>getDisplay</code>
     * method. This method is used by all actions in the design for switching
     * displayable.
     * @param nextDisplayable the Displayable to be set
     * @param alert the Alert which is to be set;
     * if
     * <code>null</code>, then <code>nextDisplayable</code> is set immediately
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        // The link is stored under the next screen, so a later switchToPreviousDisplayable from it
        // returns here; a null next screen, as passed by exitMIDlet, records nothing.
        Display display = getDisplay();
        Displayable __currentDisplayable = display.getCurrent();

        if (__currentDisplayable != null && nextDisplayable != null) {
            __previousDisplayables.put(nextDisplayable, __currentDisplayable);
        }

        // With an alert the platform shows it first and moves to nextDisplayable when it is
        // dismissed or times out.
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        // Dispatches on the identity of the screen that raised the command. The fields are
        // compared by reference, so a list rebuilt by LoadListMail still matches because the field
        // then points at the new object.
        if (displayable == AddComentS) {
            if (command == backCommand) {
                switchToPreviousDisplayable();
            }
        } else if (displayable == ChangePassword) {
            if (command == passwordBackCommand) {
                switchDisplayable(null, Settings);
            }
        } else if (displayable == Coment) {
            if (command == DeletelCommand) {
                // komanda 21 makes YesNoAction delete from the comments store at record ID
                // TaskSelectIndex+1. ReadFileRow returns an empty string instead of throwing for a
                // missing row, so LoadTask may get empty text, and the confirmation list is shown
                // in every case.
                TaskSelectIndex = getComent().getSelectedIndex();
                komanda = 21;
                String tmp;
            try {
                tmp= this.ReadFileRow(getUserName().getString()+"0c", getComent().getSelectedIndex()+1);
                LoadTask("c",tmp);
                } catch (RecordStoreException ex) {
            }
                switchDisplayable(null, getYesNo());
            } else if (command == List.SELECT_COMMAND) {
                ComentAction();
            } else if (command == backCommand) {
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == Controlled) {
            if (command == DeletelCommand) {
                // Here komanda is left as it was, so YesNoAction reaches its TypeTask branch only
                // when komanda is neither 11 nor 21; LoadTask sets TypeTask to b and TaskString to
                // the selected record.
                TaskSelectIndex = getControlled().getSelectedIndex();
                String tmp;
            try {
                tmp= this.ReadFileRow(getUserName().getString()+"0b", getControlled().getSelectedIndex()+1);
                LoadTask("b",tmp);
                } catch (RecordStoreException ex) {
            }
                switchDisplayable(null, getYesNo());
            } else if (command == List.SELECT_COMMAND) {
                ControlledAction();
            } else if (command == backCommand) {
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == Inbox) {
            if (command == DeletelCommand) {
                // Same preparation for the inbox: the selected position is kept for YesNoAction
                // and LoadTask sets TypeTask to i.
                TaskSelectIndex = getInbox().getSelectedIndex();
                String tmp;
            try {
                tmp= this.ReadFileRow(getUserName().getString()+"0i", getInbox().getSelectedIndex()+1);
                LoadTask("i",tmp);
                } catch (RecordStoreException ex) {
            }

                switchDisplayable(null, getYesNo());
            } else if (command == List.SELECT_COMMAND) {
                InboxAction();
            } else if (command == backCommand) {
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == LoginPassword) {
            if (command == exitCommand) {
                // The login form offers only exit as a screen command; logging in goes through the
                // LoginButton item command.
                exitMIDlet();
            }
        } else if (displayable == MainMenu) {
            if (command == List.SELECT_COMMAND) {
                MainMenuAction();
            } else if (command == UpdateButton) {
                // Starts a full sync: SendUpdate builds the request, starts run on a new thread
                // and shows the wait screen.
                SendUpdate();
            } else if (command == backCommand) {
                // Returns to the login form without clearing the entered name or password.
                switchDisplayable(null, getLoginPassword());
            }
        } else if (displayable == NewTask) {
            if (command == backCommand) {
                switchToPreviousDisplayable();
            }
        } else if (displayable == OutSend) {
            if (command == List.SELECT_COMMAND) {
                OutSendAction();
            } else if (command == UpdateButton) {
                SendUpdate();
            } else if (command == backCommand) {

                // Whatever these branches show, the call after them leaves the main menu as the
                // current screen.
                if (komanda==41) {
                    switchDisplayable(null, getMainMenu());
                } else if (komanda==11) {
                   switchDisplayable(null, getOutSend());
                }
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == Outbox) {
            if (command == AddTask) {
                // komanda 41 tells CreteTaskButton to add the finished task to the queue. GetImp
                // reloads the importance choices before the form is reset to empty text, 3 days
                // and 30 minutes, and the first close type.
                komanda=41;
                this.GetImp();
                getNewControler().setString("");
                getNewKolDay().setString("3");
                getNewTaskText().setString("");
                getNewTimeNeed().setString("30");
                getNewTitleText().setString("");
                getNewTypeClose().setSelectedIndex(0, true);
                getNewWhom().setString("");
                getCreteTaskButton().setLabel("");
                // The form title doubles as the task code: CreteTaskButton reads it back into n
                // and tz, so login "user" at time 123456789012 gives code "user_123456789012".
                getNewTask().setTitle(getUserName().getString()+"_"+this.GetCurrenDateTime());

                switchDisplayable(null, getNewTask());
            } else if (command == List.SELECT_COMMAND) {
                OutboxAction();
            } else if (command == backCommand) {
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == Report) {
            if (command == backCommand) {
                // komanda 6 means the report came from the statistics form (set by MainMenuAction
                // and StatickButton); replies that fill the report for other requests go back to
                // the main menu.
                if (komanda==6) {
                   switchDisplayable(null, getStatistica());
                } else {
                   switchDisplayable(null, getMainMenu());
                }

            }
        } else if (displayable == Settings) {
            if (command == backCommand) {
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == Statistica) {
            if (command == backCommand) {
                switchDisplayable(null, getMainMenu());
            }
        } else if (displayable == ViewPropites) {
            if (command == backCommand) {
                switchDisplayable(null, getViewTask());
            }
        } else if (displayable == ViewTask) {
            if (command == backCommand) {
                // komanda 11 or 21 decides first, because a task opened from the queue or the
                // comment list has TypeTask set to the task's own store letter; only otherwise
                // does TypeTask pick the list to return to.
                if (komanda==11) {
                   switchDisplayable(null, getOutSend());
                } else if (komanda==21) {
                   switchDisplayable(null, getComent());
                } else if (TypeTask.equals("i")) {
                   switchDisplayable(null, getInbox());
                } else if (TypeTask.equals("o")) {
                   switchDisplayable(null, getOutbox());
                } else if (TypeTask.equals("b")) {
                   switchDisplayable(null, getControlled());
                } else if (TypeTask.equals("c")) {
                   switchDisplayable(null, getComent());
                }
            } else if (command == helpCommand) {
                // Fills the properties form from TaskString and TypeTask, which the last LoadTask
                // call set.
                LoadPropetyTask(TypeTask,TaskString);
                switchDisplayable(null, getViewPropites());
            }
        } else if (displayable == WaitScreen) {
            if (command == backCommand) {
                switchToPreviousDisplayable();
            }
        } else if (displayable == YesNo) {
            if (command == List.SELECT_COMMAND) {
                YesNoAction();
            }
        } else if (displayable == pimBrowser) {
            if (command == PIMBrowser.SELECT_PIM_ITEM) {
                // Copies the chosen contact into the field that komanda names and returns to that
                // field's form.
                getNumFromPIMBrowser();
            } else if (command == contactsBackCommand) {
                // komanda 61 and 62 were set by the recipient and controller fields of the
                // new-task form, 71 by the redirect field of the properties form; other values
                // leave the browser on screen.
                if (komanda==61) {
                    switchDisplayable(null, getNewTask());
                } else if (komanda==62) {
                    switchDisplayable(null, getNewTask());
                } else if (komanda==71) {
                    switchDisplayable(null, getViewPropites());
                }
            }
        }
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of ticker component.
     * @return the initialized component instance
     */
    public Ticker getTicker() {
        if (ticker == null) {
            ticker = new Ticker("WellCome to ExpressMail");
        }
        return ticker;
    }

    /**
     * Returns an initiliazed instance of okCommand component.
     * @return the initialized component instance
     */
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("Генерировать", Command.OK, 0);
        }
        return okCommand;
    }

    /**
     * Returns an initiliazed instance of backCommand component.
     * @return the initialized component instance
     */
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command("Назад", Command.BACK, 0);
        }
        return backCommand;
    }

    /**
     * Returns an initiliazed instance of MainMenu component.
     * @return the initialized component instance
     */
    public List getMainMenu() {
        if (MainMenu == null) {
            MainMenu = new List("ОСНОВНОЕ МЕНЮ", Choice.IMPLICIT);
            // Item order matters: LoadListMail and the queue code swap icons by position (0 queue,
            // 1 comments, 2 inbox, 3 outbox, 4 controlled), while MainMenuAction matches the item
            // text.
            MainMenu.append("ОТПРАВКА НА СЕРВЕР", getOutSendImage());
            MainMenu.append("КОММЕНТАРИИ", getCommentImage());
            MainMenu.append("ВХОДЯЩИЕ", getInboxImage());
            MainMenu.append("ИСХОДЯЩИЕ", getOutboxImage());
            MainMenu.append("ОТВЕТСТВЕННЫЙ", getControlledImage());
            MainMenu.append("СТАТИСТИКА", getStatisticsImage());
            MainMenu.append("НАСТРОЙКИ", getSettingsImage());
            MainMenu.addCommand(getBackCommand());
            MainMenu.addCommand(getUpdateButton());
            MainMenu.setCommandListener(this);
            MainMenu.setTicker(getTicker());
            MainMenu.setSelectedFlags(new boolean[] { false, false, false, false, false, false, false });
            // CurenDateTime is assigned only here, when the menu is first built, and
            // getImageStatus compares every deadline against it, so the menu must exist before any
            // list is drawn; the value is not refreshed later in the session.
            CurenDateTime =this.GetCurrenDateTime();
            MainMenu.setTitle(CurenDateTime);

        }
        return MainMenu;
    }

    /**
     * Performs an action assigned to the selected list element in the MainMenu component.
     */
    public void MainMenuAction() {
        // Each choice sets komanda to its position plus one (1 to 6) and rebuilds the list from
        // its store with no new data before showing it; the settings choice leaves komanda
        // unchanged and only clears the save status text.
        String __selectedString = getMainMenu().getString(getMainMenu().getSelectedIndex());
        if (__selectedString != null) {
            if (__selectedString.equals("ОТПРАВКА НА СЕРВЕР")) {
                komanda=1;
                // An empty second argument makes LoadListMail rebuild the list and store from the
                // stored text alone.
                LoadListMail("s","");
                switchDisplayable(null, getOutSend());
            }else if (__selectedString.equals("КОММЕНТАРИИ")) {
                komanda=2;
                LoadListMail("c","");
                switchDisplayable(null, getComent());
            } else if (__selectedString.equals("ВХОДЯЩИЕ")) {
                komanda=3;
                LoadListMail("i","");
                switchDisplayable(null, getInbox());
            } else if (__selectedString.equals("ИСХОДЯЩИЕ")) {
                komanda=4;
                LoadListMail("o","");
                switchDisplayable(null, getOutbox());
            } else if (__selectedString.equals("ОТВЕТСТВЕННЫЙ")) {
                komanda=5;
                LoadListMail("b","");

                switchDisplayable(null, getControlled());
            } else if (__selectedString.equals("СТАТИСТИКА")) {
                komanda=6;
                switchDisplayable(null, getStatistica());
            } else if (__selectedString.equals("НАСТРОЙКИ")) {
                getSaveOK().setText("");
                switchDisplayable(null, Settings);
            }
        }
    }
    /**
     * Shared mode code: 1 to 6 from the main menu (1 is also set before settings and password
     * requests), 11 while a queued entry is open, 21 for a comment, 41 for a new task started from
     * the outbox, 61, 62 and 71 while the contact browser serves a field, and 88 while run loads
     * synced comments.
     */
    int komanda;
    /**
     * Request body for run; each caller sets it just before starting the thread. Only its first
     * ten characters enter the hash in run, the whole text is sent.
     */
    String Zapros="";
    /**
     * Sent at the start of the sync request built by SendUpdate, right after the QR prefix.
     */
    String ver_program="2.0";

    /**
     * Returns an initiliazed instance of commentImage component.
     * @return the initialized component instance
     */
    public Image getCommentImage() {
        // createImage throws IOException for a missing resource; the getter then returns null,
        // which List.append and List.set accept as "no image".
        if (commentImage == null) {
            try {
                commentImage = Image.createImage("/mesage.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return commentImage;
    }

    /**
     * Returns an initiliazed instance of activeImage component.
     * @return the initialized component instance
     */
    public Image getActiveImage() {
        if (activeImage == null) {
            try {
                activeImage = Image.createImage("/active.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return activeImage;
    }

    /**
     * Returns an initiliazed instance of overdueImage component.
     * @return the initialized component instance
     */
    public Image getOverdueImage() {
        if (overdueImage == null) {
            try {
                overdueImage = Image.createImage("/badactive.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return overdueImage;
    }

    /**
     * Returns an initiliazed instance of Coment component.
     * @return the initialized component instance
     */
    public List getComent() {
        if (Coment == null) {
            Coment = new List("Коментарии", Choice.IMPLICIT);
            Coment.addCommand(getBackCommand());
            Coment.addCommand(getDeletelCommand());
            Coment.setCommandListener(this);
            Coment.setSelectedFlags(new boolean[] {  });
        }
        return Coment;
    }

    /**
     * Performs an action assigned to the selected list element in the Coment component.
     */
    public void ComentAction() {
        // Opens the task a comment belongs to: the comment record's tc names the store letter and
        // its tz the task code, and FindRow looks that code up in the user's "0"+tc store. If the
        // task is not there, FindRow returns an empty string and the view shows blank fields.
        String __selectedString = getComent().getString(getComent().getSelectedIndex());

        if (__selectedString != null) {
            TaskSelectIndex=getComent().getSelectedIndex();
            String tmpl,tmpp="",tc="",tz="";
            tmpl="";
            try {
                // komanda 21 makes the back command on the task view return to this list even
                // though LoadTask sets TypeTask to the task's own letter.
                komanda = 21;
                tmpp= this.ReadFileRow(getUserName().getString()+"0c", getComent().getSelectedIndex()+1);
                tc=this.ReadXML("tc",tmpp,"");
                tz=this.ReadXML("tz",tmpp,"");
                tmpl = this.FindRow(getUserName().getString()+"0"+tc, "tz", tz);
                LoadTask(tc,tmpl);
            } catch (RecordStoreException ex) {
            }
            switchDisplayable(null, getViewTask());
            // An r tag with value 1 marks an unread record. The tag is removed from the comment
            // record, which is written back at record ID index+1, and the row is redrawn with the
            // read icon while the task view is already showing.
            String status = this.ReadXML("r",tmpp,"0");
            if (status.equals("1")) {
                // clear the unread marker
                try {
                    tmpp = DeleteXML("r",tmpp);
                    ChangeRow(getUserName().getString()+"0c", getComent().getSelectedIndex()+1, tmpp);
                    // With r removed, ReadXML returns the default "0", so getImageStatus picks the
                    // plain rather than the new variant of the status icon.
                    getComent().set(getComent().getSelectedIndex(), __selectedString, getImageStatus(this.ReadXML("ed",tmpp,"0"), this.ReadXML("st",tmpp,"0"),this.ReadXML("r",tmpp,"0")) );
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an initiliazed instance of Inbox component.
     * @return the initialized component instance
     */
    public List getInbox() {
        if (Inbox == null) {
            Inbox = new List("ВХОДЯЩИЕ ЗАДАЧИ", Choice.IMPLICIT);
            Inbox.addCommand(getBackCommand());
            Inbox.addCommand(getDeletelCommand());
            Inbox.setCommandListener(this);
            Inbox.setSelectedFlags(new boolean[] {  });
        }
        return Inbox;
    }

    /**
     * Performs an action assigned to the selected list element in the Inbox component.
     */
    public void InboxAction() {
        // Follows the same read-and-mark steps as ComentAction, but the inbox record itself is the
        // task, so no lookup in another store is needed.
        String __selectedString = getInbox().getString(getInbox().getSelectedIndex());
        if (__selectedString != null) {
            TaskSelectIndex=getInbox().getSelectedIndex();
            String tmp="";
            try {
                tmp= this.ReadFileRow(getUserName().getString()+"0i", getInbox().getSelectedIndex()+1);
                this.LoadTask("i",tmp);
            } catch (RecordStoreException ex) {
            }
            switchDisplayable(null, getViewTask());
            String status = this.ReadXML("r",tmp,"0");
            if (status.equals("1")) {
                // clear the unread marker
                try {
                    tmp = DeleteXML("r",tmp);
                    ChangeRow(getUserName().getString()+"0i", getInbox().getSelectedIndex()+1, tmp);
                    getInbox().set(getInbox().getSelectedIndex(), __selectedString, getImageStatus(this.ReadXML("ed",tmp,""), this.ReadXML("st",tmp,"0"),this.ReadXML("r",tmp,"0")) );
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an initiliazed instance of Outbox component.
     * @return the initialized component instance
     */
    public List getOutbox() {
        if (Outbox == null) {
            Outbox = new List("ИСХОДЯЩИЕ ЗАДАЧИ", Choice.IMPLICIT);
            Outbox.addCommand(getBackCommand());
            Outbox.addCommand(getAddTask());
            Outbox.setCommandListener(this);
            Outbox.setSelectedFlags(new boolean[] {  });
        }
        return Outbox;
    }

    /**
     * Performs an action assigned to the selected list element in the Outbox component.
     */
    public void OutboxAction() {
        // Reads the outbox record at ID index+1 directly as the task, shows it, and then clears
        // its unread tag as the other list actions do.
        String __selectedString = getOutbox().getString(getOutbox().getSelectedIndex());
        String tmp="";
        TaskSelectIndex=getOutbox().getSelectedIndex();
        try {
            tmp = this.ReadFileRow(getUserName().getString()+"0o", getOutbox().getSelectedIndex()+1);
            this.LoadTask("o",tmp);
        } catch (RecordStoreException ex) {
        }
        switchDisplayable(null, getViewTask());
        String status = this.ReadXML("r",tmp,"0");
        if (status.equals("1")) {
            // clear the unread marker
            try {
                tmp = DeleteXML("r",tmp);
                ChangeRow(getUserName().getString()+"0o", getOutbox().getSelectedIndex()+1, tmp);
                getOutbox().set(getOutbox().getSelectedIndex(), __selectedString, getImageStatus(this.ReadXML("ed",tmp,""), this.ReadXML("st",tmp,"0"),this.ReadXML("r",tmp,"0")) );
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns an initiliazed instance of Controlled component.
     * @return the initialized component instance
     */
    public List getControlled() {
        if (Controlled == null) {
            Controlled = new List("КОНТРОЛЬ ЗАДАЧ", Choice.IMPLICIT);
            Controlled.addCommand(getBackCommand());
            Controlled.addCommand(getDeletelCommand());
            Controlled.setCommandListener(this);
            Controlled.setSelectedFlags(new boolean[] {  });
        }
        return Controlled;
    }

    /**
     * Performs an action assigned to the selected list element in the Controlled component.
     */
    public void ControlledAction() {
        // Same flow for the controlled list, whose store letter is b; TypeTask b later makes
        // LoadPropetyTask show the wm tag as the sender.
        String __selectedString = getControlled().getString(getControlled().getSelectedIndex());
        if (__selectedString != null) {
            String tmp="";
            TaskSelectIndex=getControlled().getSelectedIndex();
            try {
                tmp = this.ReadFileRow(getUserName().getString()+"0b", getControlled().getSelectedIndex()+1);
                this.LoadTask("b",tmp);
            } catch (RecordStoreException ex) {
            }
            switchDisplayable(null, getViewTask());
            String status = this.ReadXML("r",tmp,"0");
            if (status.equals("1")) {
                // clear the unread marker
                try {
                    tmp = DeleteXML("r",tmp);
                    ChangeRow(getUserName().getString()+"0b", getControlled().getSelectedIndex()+1, tmp);
                    getControlled().set(getControlled().getSelectedIndex(), __selectedString, getImageStatus(this.ReadXML("ed",tmp,""), this.ReadXML("st",tmp,"0"),this.ReadXML("r",tmp,"0")) );
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an initiliazed instance of helpCommand component.
     * @return the initialized component instance
     */
    public Command getHelpCommand() {
        if (helpCommand == null) {
            helpCommand = new Command("Справка", Command.HELP, 0);
        }
        return helpCommand;
    }

    /**
     * Returns an initiliazed instance of ViewPropites component.
     * @return the initialized component instance
     */
    public Form getViewPropites() {
        if (ViewPropites == null) {
            // The last four items serve the extend and redirect actions: a day count, a redirect
            // target with a contact picker, the create button and a delete button.
            ViewPropites = new Form("Тема задачи", new Item[] { getWhoPropetyLabel(), getWhomPropetyLabel(), getControlerPropetyLabel(), getDateBeginPropLabel(), getDateEndPropetyLabel(), getImpPropetyLabel(), getTimeNeedPropety(), getDateRedyPropetyLabal(), getStatusPropetyLabel(), getRelateDatePropeText(), getViewTasDirect(), getCreateDirectBtton(), getDeleteTask() });
            ViewPropites.addCommand(getBackCommand());
            ViewPropites.setCommandListener(this);
        }
        return ViewPropites;
    }

    /**
     * Returns an initiliazed instance of WhoPropetyLabel component.
     * @return the initialized component instance
     */
    public StringItem getWhoPropetyLabel() {
        if (WhoPropetyLabel == null) {
            WhoPropetyLabel = new StringItem("Кто:", null, Item.PLAIN);
        }
        return WhoPropetyLabel;
    }

    /**
     * Returns an initiliazed instance of WhomPropetyLabel component.
     * @return the initialized component instance
     */
    public StringItem getWhomPropetyLabel() {
        if (WhomPropetyLabel == null) {
            WhomPropetyLabel = new StringItem("Кому:", null);
        }
        return WhomPropetyLabel;
    }

    /**
     * Returns an initiliazed instance of ControlerPropetyLabel component.
     * @return the initialized component instance
     */
    public StringItem getControlerPropetyLabel() {
        if (ControlerPropetyLabel == null) {
            ControlerPropetyLabel = new StringItem("Ответственный:", null);
        }
        return ControlerPropetyLabel;
    }

    /**
     * Returns an initiliazed instance of ImpPropetyLabel component.
     * @return the initialized component instance
     */
    public StringItem getImpPropetyLabel() {
        if (ImpPropetyLabel == null) {
            ImpPropetyLabel = new StringItem("Важность:", null);
        }
        return ImpPropetyLabel;
    }

    /**
     * Returns an initiliazed instance of StatusPropetyLabel component.
     * @return the initialized component instance
     */
    public ImageItem getStatusPropetyLabel() {
        if (StatusPropetyLabel == null) {
            // The done image is only a placeholder; LoadPropetyTask replaces the image and label
            // with the task's computed status.
            StatusPropetyLabel = new ImageItem("Статус", getDoneImage(), Item.LAYOUT_DEFAULT, "<Изображение отсутствует>");
        }
        return StatusPropetyLabel;
    }

    /**
     * Returns an initiliazed instance of ViewTask component.
     * @return the initialized component instance
     */
    public Form getViewTask() {
        if (ViewTask == null) {
            // Shows the task loaded by LoadTask; its help command opens the properties form and
            // its send button opens the comment form.
            ViewTask = new Form("Код задачи", new Item[] { getTitleString(), getTaskStringLabel(), getWhoTaskLabel(), getDateEndLabel(), getSendMessageButton() });
            ViewTask.addCommand(getBackCommand());
            ViewTask.addCommand(getHelpCommand());
            ViewTask.setCommandListener(this);
        }
        return ViewTask;
    }

    /**
     * Returns an initiliazed instance of TitleString component.
     * @return the initialized component instance
     */
    public StringItem getTitleString() {
        if (TitleString == null) {
            TitleString = new StringItem("Тема:", null);
        }
        return TitleString;
    }

    /**
     * Returns an initiliazed instance of TaskStringLabel component.
     * @return the initialized component instance
     */
    public StringItem getTaskStringLabel() {
        if (TaskStringLabel == null) {
            TaskStringLabel = new StringItem("Задача:", null);
        }
        return TaskStringLabel;
    }

    /**
     * Returns an initiliazed instance of ChoseServer component.
     * @return the initialized component instance
     */
    public ChoiceGroup getChoseServer() {
        if (ChoseServer == null) {
            // Entry order is also the failover order in run: if entry 0 cannot be reached it tries
            // entry 1, 1 tries 2, 2 tries 3, and 3 tries 1. The OK command copies the chosen entry
            // into the server address field.
            ChoseServer = new ChoiceGroup("", Choice.EXCLUSIVE);
            ChoseServer.append("203.0.113.10:3335", null);
            ChoseServer.append("203.0.113.11:3335", null);
            ChoseServer.append("203.0.113.12:3335", null);
            ChoseServer.append("203.0.113.13:3335", null);
            ChoseServer.addCommand(getOkCommand());
            ChoseServer.setItemCommandListener(this);
            ChoseServer.setDefaultCommand(getOkCommand());
            ChoseServer.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
            ChoseServer.setSelectedFlags(new boolean[] { true, false, false, false });
        }
        return ChoseServer;
    }

    /**
     * Returns an initiliazed instance of SaveCommand component.
     * @return the initialized component instance
     */
    public Command getSaveCommand() {
        if (SaveCommand == null) {
            SaveCommand = new Command("СОХРАНИТЬ", Command.SCREEN, 0);
        }
        return SaveCommand;
    }

    /**
     * Returns an initiliazed instance of DeletelCommand component.
     * @return the initialized component instance
     */
    public Command getDeletelCommand() {
        if (DeletelCommand == null) {
            DeletelCommand = new Command("УДАЛИТЬ", Command.CANCEL, 0);
        }
        return DeletelCommand;
    }

    /**
     * Returns an initiliazed instance of outSendImage component.
     * @return the initialized component instance
     */
    public Image getOutSendImage() {
        if (outSendImage == null) {
            try {
                outSendImage = Image.createImage("/download.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return outSendImage;
    }

    /**
     * Returns an initiliazed instance of task component.
     * @return the initialized component instance
     */
    public SimpleCancellableTask getTask() {
        if (task == null) {
            task = new SimpleCancellableTask();
            task.setExecutable(new Executable() {
                public void execute() throws Exception {
                }
            });
        }
        return task;
    }

    /**
     * Returns an initiliazed instance of logoImage component.
     * @return the initialized component instance
     */
    public Image getLogoImage() {
        if (logoImage == null) {
            try {
                logoImage = Image.createImage("/FGV.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return logoImage;
    }

    /**
     * Returns an initiliazed instance of statisticsImage component.
     * @return the initialized component instance
     */
    public Image getStatisticsImage() {
        if (statisticsImage == null) {
            try {
                statisticsImage = Image.createImage("/statis.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return statisticsImage;
    }

    /**
     * Returns an initiliazed instance of YesNo component.
     * @return the initialized component instance
     */
    public List getYesNo() {
        if (YesNo == null) {
            // YesNoAction matches the item text, not its position, to decide between deleting and
            // going back.
            YesNo = new List("УДАЛЕНИЕ СООБЩЕНИЯ", Choice.IMPLICIT);
            YesNo.append("УДАЛИТЬ", null);
            YesNo.append("ОТМЕНА", null);
            YesNo.setCommandListener(this);
            YesNo.setSelectedFlags(new boolean[] { false, false });
        }
        return YesNo;
    }

    /**
     * Performs an action assigned to the selected list element in the YesNo component.
     */
    public void YesNoAction() {
        // Chooses the store to delete from: komanda 11 targets the queue, 21 the comments, and
        // otherwise TypeTask picks d (queue), i, o or b. The row removed is record ID
        // TaskSelectIndex+1, which the caller set from the list selection.
        String __selectedString = getYesNo().getString(getYesNo().getSelectedIndex());
        if (__selectedString != null) {
            if (__selectedString.equals("УДАЛИТЬ")) {
            if (komanda==11) {
                try {
                    DeleteRow(getUserName().getString()+"0s", (TaskSelectIndex+1));
                    this.LoadListMail("s","");
                    // After LoadListMail rebuilds the list, the same position is selected again
                    // when it still exists, so the following item gains focus: deleting position 2
                    // of 5 leaves 4 rows and selects position 2, while deleting position 4 of 5
                    // leaves the selection to the list.
                    if (this.getOutSend().size()>TaskSelectIndex) this.getOutSend().setSelectedIndex(TaskSelectIndex, true);
                    switchDisplayable(null, getOutSend());
                } catch (RecordStoreException ex) {
                    ex.printStackTrace();
                }

                } else if (komanda==21) {
                    try {
                        DeleteRow(getUserName().getString()+"0c", (TaskSelectIndex+1));
                        this.LoadListMail("c","");
                        if (this.getComent().size()>TaskSelectIndex) this.getComent().setSelectedIndex(TaskSelectIndex, true);
                        switchDisplayable(null, getComent());
                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    }
                } else {
            
            try {
            // TypeTask d is the letter of a redirect entry, which lives in the queue store, so it
            // is deleted there like a queued row.
            if (TypeTask.equals("d") || (komanda==11)) {
                DeleteRow(getUserName().getString()+"0s", (TaskSelectIndex+1));
                this.LoadListMail("s","");
                if (this.getOutSend().size()>TaskSelectIndex) this.getOutSend().setSelectedIndex(TaskSelectIndex, true);
                switchDisplayable(null, getOutSend());
            } else if (TypeTask.equals("i")) {
                DeleteRow(getUserName().getString()+"0"+TypeTask, (TaskSelectIndex+1));
                this.LoadListMail("i","");
                if (this.getInbox().size()>TaskSelectIndex) this.getInbox().setSelectedIndex(TaskSelectIndex, true);
                switchDisplayable(null, getInbox());
            } else if (TypeTask.equals("o")) {
                DeleteRow(getUserName().getString()+"0"+TypeTask, (TaskSelectIndex+1));
               this.LoadListMail("o","");
                if (this.getOutbox().size()>TaskSelectIndex) this.getOutbox().setSelectedIndex(TaskSelectIndex, true);
                switchDisplayable(null, getOutbox());
            } else if (TypeTask.equals("b")) {
                DeleteRow(getUserName().getString()+"0"+TypeTask, (TaskSelectIndex+1));
                this.LoadListMail("b","");
                if (this.getControlled().size()>TaskSelectIndex) this.getControlled().setSelectedIndex(TaskSelectIndex, true);
                switchDisplayable(null, getControlled());
            }
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
                }

            } else if (__selectedString.equals("ОТМЕНА")) {
                // Cancel returns to the screen that opened the confirmation, using the link stored
                // by switchDisplayable.
                switchToPreviousDisplayable();
            }
        }
    }

    /**
     * Returns an initiliazed instance of AddComent component.
     * @return the initialized component instance
     */
    public Command getAddComent() {
        if (AddComent == null) {
            AddComent = new Command("ДОБАВИТЬ КОМЕНТАРИЙ", Command.SCREEN, 0);
        }
        return AddComent;
    }

    /**
     * Returns an initiliazed instance of AddTask component.
     * @return the initialized component instance
     */
    public Command getAddTask() {
        if (AddTask == null) {
            AddTask = new Command("ДОБАВИТЬ НОВУЮ", Command.SCREEN, 0);
        }
        return AddTask;
    }

    /**
     * Returns an initiliazed instance of NewTask component.
     * @return the initialized component instance
     */
    public Form getNewTask() {
        if (NewTask == null) {
            // Used both for new tasks (komanda 41, reset by the outbox command) and for editing
            // queued task and redirect entries (komanda 11, filled by OutSendAction).
            NewTask = new Form("НОВАЯ ЗАДАЧА", new Item[] { getNewTitleText(), getNewTaskText(), getNewWhom(), getNewControler(), getNewTimeNeed(), getNewImpt(), getNewKolDay(), getNewTypeClose(), getCreteTaskButton() });
            NewTask.addCommand(getBackCommand());
            NewTask.setCommandListener(this);
        }
        return NewTask;
    }

    /**
     * Returns an initiliazed instance of NewTitleText component.
     * @return the initialized component instance
     */
    public TextField getNewTitleText() {
        if (NewTitleText == null) {
            NewTitleText = new TextField("Тема:", null, 150, TextField.ANY);
        }
        return NewTitleText;
    }

    /**
     * Returns an initiliazed instance of NewTaskText component.
     * @return the initialized component instance
     */
    public TextField getNewTaskText() {
        if (NewTaskText == null) {
            NewTaskText = new TextField("Задача:", null, 200, TextField.ANY);
        }
        return NewTaskText;
    }

    /**
     * Returns an initiliazed instance of NewWhom component.
     * @return the initialized component instance
     */
    public TextField getNewWhom() {
        if (NewWhom == null) {
            // The contact command opens the phone's contact list; the chosen entry replaces this
            // field's text as number_name.
            NewWhom = new TextField("Кому:", null, 150, TextField.ANY);
            NewWhom.addCommand(getContactCommand());
            NewWhom.setItemCommandListener(this);
            NewWhom.setDefaultCommand(getContactCommand());
        }
        return NewWhom;
    }

    /**
     * Returns an initiliazed instance of NewControler component.
     * @return the initialized component instance
     */
    public TextField getNewControler() {
        if (NewControler == null) {
            NewControler = new TextField("Отвественный:", null, 150, TextField.ANY);
            NewControler.addCommand(getContactCommand());
            NewControler.setItemCommandListener(this);
            NewControler.setDefaultCommand(getContactCommand());
        }
        return NewControler;
    }

    /**
     * Returns an initiliazed instance of NewTimeNeed component.
     * @return the initialized component instance
     */
    public TextField getNewTimeNeed() {
        if (NewTimeNeed == null) {
            // Minutes needed; NUMERIC restricts input to digits, and the value is stored unchanged
            // in the tn tag.
            NewTimeNeed = new TextField("Время на выполнение (мин):", null, 32, TextField.NUMERIC);
        }
        return NewTimeNeed;
    }

    /**
     * Returns an initiliazed instance of NewImpt component.
     * @return the initialized component instance
     */
    public ChoiceGroup getNewImpt() {
        if (NewImpt == null) {
            // These five fixed choices are shown only until GetImp runs, which the new-task and
            // queue-edit paths both call first, replacing them with the stored importance list.
            NewImpt = new ChoiceGroup("Важность:", Choice.POPUP);
            NewImpt.append("Обычное(1)", null);
            NewImpt.append("Среднее(0.75)", null);
            NewImpt.append("Важное(0.85)", null);
            NewImpt.append("Очень важное (0.50)", null);
            NewImpt.append("Супер важное(0)", null);
            NewImpt.setSelectedFlags(new boolean[] { true, false, false, false, false });
        }
        return NewImpt;
    }

    /**
     * Returns an initiliazed instance of NewKolDay component.
     * @return the initialized component instance
     */
    public TextField getNewKolDay() {
        if (NewKolDay == null) {
            // Days allowed for the task, stored in the kd tag; empty input blocks task creation.
            NewKolDay = new TextField("Кол-во дней на выполнение:", null, 32, TextField.NUMERIC);
        }
        return NewKolDay;
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular item.
     * @param command the Command that was invoked
     * @param item the Item where the command was invoked
     */
    public void commandAction(Command command, Item item) {
        // Dispatches on the item that owns the command. The five reset buttons each delete the
        // whole record store of one list for the current login; a list already built keeps its
        // rows until LoadListMail next rebuilds it from the now empty store.
        if (item == CancelBoss) {
            if (command == okCommand) {
                getSaveOK().setText("КОНТРОЛЕР удалены");
                try {
    				  // The status text is set before the delete, so it appears even when the
    				  // store does not exist and deleteRecordStore throws.
    				  RecordStore.deleteRecordStore(getUserName().getString()+"0b");
	 			} catch (RecordStoreException rs) {
           		}
            }
        } else if (item == CancelComent) {
            if (command == okCommand) {
                getSaveOK().setText("КОМЕНТАРИИ удалены");
                try {
    				  RecordStore.deleteRecordStore(getUserName().getString()+"0c");
	 			} catch (RecordStoreException rs) {
           		}
            }
        } else if (item == CancelInput) {
            if (command == okCommand) {
                getSaveOK().setText("ВХОДЯЩИЕ удалены");
                try {
    				  RecordStore.deleteRecordStore(getUserName().getString()+"0i");
	 			} catch (RecordStoreException rs) {
           		}
            }
        } else if (item == CancelOutput) {
            if (command == okCommand) {
                getSaveOK().setText("ИСХОДЯЩИЕ удалены");
                try {
    				  RecordStore.deleteRecordStore(getUserName().getString()+"0o");
	 			} catch (RecordStoreException rs) {
           		}
            }
        } else if (item == CancelSent) {
            if (command == okCommand) {
                getSaveOK().setText("ОТПРАВКА удалены");
                try {
    				  RecordStore.deleteRecordStore(getUserName().getString()+"0s");
	 			} catch (RecordStoreException rs) {
           		}
            }
        } else if (item == ChangePass) {
            if (command == okCommand) {
                // Clears all three password fields and the result label so no text from an earlier
                // attempt remains.
                getOldPassword().setString("");
                getNewPassword1().setString("");
                getNewPasswrd().setString("");
                getRunChangePassword().setLabel("");

                switchDisplayable(null, getChangePassword());
            }
        } else if (item == ChoseServer) {
            if (command == okCommand) {
                // Copies the chosen server into the address field; nothing is stored until the
                // settings save button is used.
                getServerAddress().setString(getChoseServer().getString(getChoseServer().getSelectedIndex()));
            }
        } else if (item == ComentBox) {
            if (command == AddComent) {
               // A new code of login plus timestamp names this comment entry; the server's C reply
               // later matches it against n to remove it from the queue.
               String tranz=getUserName().getString()+"_"+this.GetCurrenDateTime();
               String tmp=this.getComentBox().getString();
               if (tmp.length()>0) {
                   // The box label grows into a running history of comments sent from this form,
                   // starting from the queued comments that SendMessageButton put there.
                   this.getComentBox().setLabel(this.getComentBox().getLabel()+"\n"+tmp );
                   int idx;
                   idx = getChooseDO().getSelectedIndex();
                   // ac carries the ChooseDO position (0 a plain comment, 1 and 2 the extra
                   // actions when offered), tc the type of the task being viewed, and tz ties the
                   // comment to TaskString's task code.
                   tmp="<q><st>c</st><n>"+tranz+"</n><tz>"+this.ReadXML("tz",TaskString,"")+"</tz><mn>"+tmp+"</mn><ac>"+String.valueOf(idx)+"</ac><tc>"+TypeTask+"</tc></q>^";
                   // LoadListMail prepends the new entry to the queue store and rebuilds the queue
                   // list, so the entry becomes record 1.
                   LoadListMail("s",tmp);
                   this.getComentBox().setString("");
                   // Switches the queue icon at menu position 0 to its pending variant.
                   this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
               }
            }
        } else if (item == CreateDirectBtton) {
            if (command == SaveCommand) {
                String tmp="",status,typclose,dateend;
                status=this.ReadXML("st",TaskString,"");
                typclose=this.ReadXML("typ",TaskString,"");
                // Only the first six characters of the deadline, the day part of the twelve-digit
                // GetCurrenDateTime form, are compared, so an extension stays allowed up to the
                // end of the deadline day; without an ed tag the time the menu was built is used.
                dateend=this.ReadXML("ed",TaskString,CurenDateTime).substring(0, 6);
                // A new code is made unless a queued entry is being edited (komanda 11), in which
                // case its own tz is kept so the rewritten entry replaces it.
                if (komanda!=11) {
                   NewCodeTask=getUserName().getString()+"_"+this.GetCurrenDateTime();
                }  else {
                    NewCodeTask=this.ReadXML("tz",TaskString,"");
                }

                int datee;
                try {
                  // A deadline that is not numeric falls back to today's date, so the day check
                  // below passes.
                  datee=Integer.parseInt(dateend.substring(0, 6));
                } catch (NumberFormatException e) {
                    datee=Integer.parseInt(CurenDateTime.substring(0, 6));
                }
              // Two outcomes follow. Extension is taken when the close type is 1, or when today is
              // not past the deadline day, the status is 0, d or t, a day count is entered, no
              // redirect target is entered, and the task is outgoing or a queued entry is being
              // edited. Otherwise redirect is taken when the status is 0, d or t and both a target
              // and a day count are entered; if neither holds, nothing is queued.
              try {

                 // extend the deadline of a task that is not yet overdue
                 if(typclose.equals("1") || (Long.parseLong(CurenDateTime.substring(0, 6))<=datee && ( status.equals("0") || status.equals("d") || status.equals("t")) && (this.getRelateDatePropeText().getString().length()>0) && (this.getViewTasDirect().getString().length()<1) && (TypeTask.equals("o") || komanda==11)))
                 {
                    // Extension entry: status t, a new n code, the original task's tz, a generated
                    // mn text with the day count, ac 9 and kd. When synced comments later carry ac
                    // 9, LoadListMail copies their de value into the matching task's ed.
                    tmp="<q><st>t</st><n>"+NewCodeTask+"</n><tz>"+this.ReadXML("tz",TaskString,"")+"</tz><mn>Продлен на "+getRelateDatePropeText().getString()+"дн</mn><ac>9</ac><tc>"+TypeTask+"</tc><kd>"+this.getRelateDatePropeText().getString()+"</kd></q>^";
                    // All komanda values other than 71 and 11 queue the entry here; 71 queues it
                    // below and selects the new first row, and 11 overwrites the queued row being
                    // edited instead of adding one.
                    if (komanda!=71 && komanda!=11) this.LoadListMail("s",tmp);
                    this.getComentBox().setString("");

                    this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                    switchDisplayable(null, getOutSend());
                    if (komanda==71) {
                        this.LoadListMail("s",tmp);
                        this.getOutSend().setSelectedIndex(0, true);
                        switchDisplayable(null, getOutSend());
                        this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                    } else if (komanda==11) {
                        // The queued row being edited is record ID selected position plus one,
                        // because LoadListMail rebuilt the queue store in list order.
                        ChangeRow(getUserName().getString()+"0s", getOutSend().getSelectedIndex()+1, tmp);
                        switchDisplayable(null, getOutSend());
                        this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                    }
                 } else if ((status.equals("0") || status.equals("d") || status.equals("t")) && (this.getViewTasDirect().getString().length()>0) && (this.getRelateDatePropeText().getString().length()>0)) {
                     // redirect the task to another person
                     tmp   ="<q><st>d</st><n>"+NewCodeTask+"</n><tz>"+NewCodeTask+"</tz>";
                     // Redirect entry: a fresh code becomes both n and tz, pc keeps the original
                     // task code, the task's mn, tsk, ct, tn, im and typ are copied, while wh and
                     // kd come from the form and tc is s.
                     tmp   =tmp+"<pc>"+this.ReadXML("tz",TaskString,"")+"</pc>";
                     tmp   =tmp+"<mn>"+this.ReadXML("mn",TaskString,"")+"</mn>";
                     tmp   =tmp+"<tsk>"+this.ReadXML("tsk",TaskString,"")+"</tsk>";
                     tmp   =tmp+"<wh>"+this.getViewTasDirect().getString()+"</wh>";
                     tmp   =tmp+"<ct>"+ this.ReadXML("ct",TaskString,"")+"</ct>";
                     tmp   =tmp+"<tn>"+ this.ReadXML("tn",TaskString,"")+"</tn>";
                     tmp   =tmp+"<kd>"+ this.getRelateDatePropeText().getString() + "</kd>" ;
                     tmp   =tmp+"<im>"+this.ReadXML("im",TaskString,"")+"</im>";
                     tmp   =tmp+"<typ>"+this.ReadXML("typ",TaskString,"")+"</typ>";
                     tmp   =tmp+"<tc>s</tc></q>^";
                    // Queued for komanda 71 and for 3, 4 and 5 (a task opened from the inbox,
                    // outbox or controlled list) and the new entry, prepended by LoadListMail, is
                    // selected; 11 rewrites the queued row in place; other values build the text
                    // but store nothing.
                    if (komanda==71 || komanda==4 || komanda ==3 || komanda==5) {
                        this.LoadListMail("s",tmp);
                        this.getOutSend().setSelectedIndex(0, true);
                        switchDisplayable(null, getOutSend());
                        this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                    } else if (komanda==11) {
                        ChangeRow(getUserName().getString()+"0s", getOutSend().getSelectedIndex()+1, tmp);
                        switchDisplayable(null, getOutSend());
                        this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                    }
                 }
               } catch (RecordStoreException ex) {
                   ex.printStackTrace();
               }

            }
        } else if (item == CreteTaskButton) {
            if (command == okCommand) {
                String tmp="";
                // The form title holds the task code set by the outbox command or by
                // OutSendAction.
                String tranz=getNewTask().getTitle();
                // Checks run in a fixed order and only the first missing field is reported on the
                // button label; the recipient may stay empty only while editing a queued entry.
                if (getNewTitleText().getString().length()<1) {
                   this.getCreteTaskButton().setLabel("Не указана тема!");
                } else if (getNewWhom().getString().length()<1 && komanda!=11) {
                   this.getCreteTaskButton().setLabel("Не указана кому!");
                } else if (getNewTimeNeed().getString().length()<1) {
                   this.getCreteTaskButton().setLabel("Не указано время!");
                } else if (getNewKolDay().getString().length()<1) {
                   this.getCreteTaskButton().setLabel("Не указано дней!");
                } else {
                    try {
                    // im and typ are stored as choice positions; OutSendAction reads them back
                    // through Read_S and selects the same positions, and an empty pc marks a task
                    // that is not a redirect.
                    tmp="<q><st>o</st><n>"+tranz+"</n><tz>"+tranz+"</tz><tc>o</tc>";
                    tmp=tmp+"<mn>"+getNewTitleText().getString()+"</mn>";
                    tmp=tmp+"<tsk>"+getNewTaskText().getString()+"</tsk>";
                    tmp=tmp+"<wh>"+getNewWhom().getString()+"</wh>";
                    tmp=tmp+"<ct>"+ getNewControler().getString()+"</ct>";
                    tmp=tmp+"<tn>"+ getNewTimeNeed().getString()+"</tn>";
                    tmp=tmp+"<kd>"+getNewKolDay().getString()  + "</kd>" ;
                    tmp=tmp+"<im>"+String.valueOf(getNewImpt().getSelectedIndex())+"</im>";
                    tmp=tmp+"<typ>"+String.valueOf(getNewTypeClose().getSelectedIndex())+"</typ>";
                    tmp=tmp+"<pc></pc>";
                    tmp=tmp+"<tc>o</tc></q>^";
                    // 41 is a new task from the outbox; 61 and 62 stay set after a contact was
                    // picked for the recipient or controller while creating it, so those cases
                    // also add a new queue entry.
                    if (komanda==41 || komanda==61 || komanda==62) {
                        this.LoadListMail("s",tmp);
                        switchDisplayable(null, getOutSend());
                        this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                    } else if (komanda==11) {
                        // An edited queued task with its recipient cleared opens the delete
                        // confirmation instead of being saved; YesNoAction then removes it from
                        // the queue.
                        if (getNewWhom().getString().length()<1) {
                           switchDisplayable(null, getYesNo());
                        } else {
                            ChangeRow(getUserName().getString()+"0s", getOutSend().getSelectedIndex()+1, tmp);
                             switchDisplayable(null, getOutSend());
                             this.getMainMenu().set(0, this.getMainMenu().getString(0), getOutSendNewImage());
                        }

                    }

                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (item == DeleteTask) {
            if (command == DeletelCommand) {
               switchDisplayable(null, getYesNo());
            }
        } else if (item == DownlSettings) {
            if (command == okCommand) {
                komanda=1;
                Zapros="QI$k$";
                // The thread starts before the wait screen is shown; run updates that screen's
                // title and label from its own thread.
                t = new Thread(this);
                t.start();
                switchDisplayable(null, getWaitScreen());
            }
        } else if (item == NewControler) {
            if (command == ContactCommand) {
                // komanda 62 makes the contact browser fill the controller field; 61 below fills
                // the recipient field.
                komanda=62;
                switchDisplayable(null, getPimBrowser());
            }
        } else if (item == NewWhom) {
            if (command == ContactCommand) {
                komanda=61;
                switchDisplayable(null, getPimBrowser());
            }
        } else if (item == RunChangePassword) {
            if (command == SaveCommand) {
                // Checks in order: both new entries present, equal, then the old password present;
                // each failure is shown on the button label and sends nothing.
                if ((this.getNewPassword1().getString().length()<1) || (this.getNewPasswrd().getString().length()<1)) {
                  this.getRunChangePassword().setLabel("Не задан новый пароль!");
                }
                else if (!this.getNewPassword1().getString().equals(this.getNewPasswrd().getString())) {
                  this.getRunChangePassword().setLabel("Новые пароли не совпадают!!!");
                } else if (this.getOldPassword().getString().length()<1) {
                  this.getRunChangePassword().setLabel("Не задан старый пароль!");
                } else {
                  komanda=1;
                  // The new password travels in l and the old one in p. When the reply contains an
                  // L piece, run copies NewPasswrd into the login password field and saves the
                  // login record.
                  Zapros="QL<l>"+this.getNewPasswrd().getString()+"</l>"+"<p>"+this.getOldPassword().getString()+"</p>$k$";
                  t = new Thread(this);
                  t.start();
                  switchDisplayable(null, getWaitScreen());

                }
            }
        } else if (item == SaveComandSett) {
            if (command == SaveCommand) {
                // Saves server, login, password, the save-password choice and the row limit into
                // the auth store and shows a confirmation in the status text.
                this.Save_Login_Password();
            }
        } else if (item == StatUpdateProgramm) {
            if (command == UpdateButton) {
        try{
            // platformRequest hands the address to the platform and the MIDlet exits right after;
            // ConnectionNotFoundException means the platform cannot handle the request, and the
            // app keeps running.
            platformRequest("http://update.example");
            this.exitMIDlet();
        }catch(ConnectionNotFoundException err){}
            }
        } else if (item == StatickButton) {
            if (command == okCommand) {
                komanda=6;
                // The report form and its text are dropped so run builds a fresh report; the
                // chosen period and report positions travel in tags a and b.
                this.Report=null;
                this.StatisticsMemo=null;
                Zapros="QS<a>"+String.valueOf(this.getStaticChoisePeriod().getSelectedIndex())+"</a><b>"+String.valueOf(this.getStaticChoceForm().getSelectedIndex())+"</b>$k$";
                t = new Thread(this);
                t.start();
                switchDisplayable(null, getWaitScreen());
            }
        } else if (item == ViewTasDirect) {
            if (command == ContactCommand) {
                 komanda=71;
                switchDisplayable(null, getPimBrowser());
            }
        } else if (item == LoginButton) {
            if (command == okCommand) {
            // The login is lowercased because it prefixes every record store name; nothing is
            // checked against the server here, the name and password are only hashed into each
            // later request.
            getUserName().setString(getUserName().getString().toLowerCase());
               this.switchDisplayable(null, this.getMainMenu());
            }
        } else if (item == SendMessageButton) {
            if (command == AddComent) {
                 String tmpn="",tmps="";
                 try {
                  // tmpn gathers the mn texts of stored comments on this task, tmps those of
                  // queued entries for it; both come newest first from LoadComent.
                  tmpn=this.LoadComent(this.getUserName().getString()+"0c",this.ReadXML("tz", TaskString,""));
                  tmps=this.LoadComent(this.getUserName().getString()+"0s",this.ReadXML("tz", TaskString,""));
                 } catch (RecordStoreException ex) {
                   ex.printStackTrace();
                 }

                getAddComentComent().setText(tmpn);
                this.getComentBox().setLabel(tmps);
                String status,typclose;
                // ChooseDO is emptied and refilled each time because the set of allowed actions
                // depends on the task being viewed.
                getChooseDO().deleteAll();
                 status=this.ReadXML("st",TaskString,"");
                 typclose=this.ReadXML("typ",TaskString,"");

                // Done and cancel are offered only when the close type is 1, or when the status is
                // 0, d or t and the task is outgoing or controlled; otherwise only a plain comment
                // can be chosen.
                if (typclose.equals("1") ||((status.equals("0") || status.equals("d") || status.equals("t")) && (TypeTask.equals("o") || TypeTask.equals("b")))) {
                getChooseDO().append("Комментарий", null);
                getChooseDO().append("Исполнено", null);
                getChooseDO().append("Отменить", null);
                getChooseDO().setSelectedIndex(0, true);
                } else {
                    getChooseDO().append("Комментарий", null);
                    getChooseDO().setSelectedIndex(0, true);
                }
                switchDisplayable(null, getAddComentS());
            }
        }
    }

    /**
     * Returns an initiliazed instance of SendMessageButton component.
     * @return the initialized component instance
     */
    public StringItem getSendMessageButton() {
        if (SendMessageButton == null) {
            SendMessageButton = new StringItem("", "ОТПРАВИТЬ СООБЩЕНИЕ", Item.BUTTON);
            SendMessageButton.addCommand(getAddComent());
            SendMessageButton.setItemCommandListener(this);
            SendMessageButton.setDefaultCommand(getAddComent());
        }
        return SendMessageButton;
    }

    /**
     * Returns an initiliazed instance of RelateDatePropeText component.
     * @return the initialized component instance
     */
    public TextField getRelateDatePropeText() {
        if (RelateDatePropeText == null) {
            // Day count for an extension or redirect; LoadPropetyTask prefills it from a queued
            // entry's kd when komanda is 11.
            RelateDatePropeText = new TextField("Назначить срок на дней:", null, 32, TextField.NUMERIC);
        }
        return RelateDatePropeText;
    }

    /**
     * Returns an initiliazed instance of CreateDirectBtton component.
     * @return the initialized component instance
     */
    public StringItem getCreateDirectBtton() {
        if (CreateDirectBtton == null) {
            CreateDirectBtton = new StringItem("", "СОЗДАТЬ", Item.BUTTON);
            CreateDirectBtton.addCommand(getSaveCommand());
            CreateDirectBtton.setItemCommandListener(this);
            CreateDirectBtton.setDefaultCommand(getSaveCommand());
        }
        return CreateDirectBtton;
    }

    /**
     * Returns an initiliazed instance of DateBeginPropLabel component.
     * @return the initialized component instance
     */
    public StringItem getDateBeginPropLabel() {
        if (DateBeginPropLabel == null) {
            DateBeginPropLabel = new StringItem("Начало:", null);
        }
        return DateBeginPropLabel;
    }

    /**
     * Returns an initiliazed instance of DateEndPropetyLabel component.
     * @return the initialized component instance
     */
    public StringItem getDateEndPropetyLabel() {
        if (DateEndPropetyLabel == null) {
            DateEndPropetyLabel = new StringItem("Срок:", null);
        }
        return DateEndPropetyLabel;
    }

    /**
     * Returns an initiliazed instance of DateRedyPropetyLabal component.
     * @return the initialized component instance
     */
    public StringItem getDateRedyPropetyLabal() {
        if (DateRedyPropetyLabal == null) {
            DateRedyPropetyLabal = new StringItem("Выполнено:", null, Item.PLAIN);
        }
        return DateRedyPropetyLabal;
    }

    /**
     * Returns an initiliazed instance of DeleteTask component.
     * @return the initialized component instance
     */
    public StringItem getDeleteTask() {
        if (DeleteTask == null) {
            DeleteTask = new StringItem("", "УДАЛИТЬ", Item.BUTTON);
            DeleteTask.addCommand(getDeletelCommand());
            DeleteTask.setItemCommandListener(this);
            DeleteTask.setDefaultCommand(getDeletelCommand());
        }
        return DeleteTask;
    }

    /**
     * Returns an initiliazed instance of Statistica component.
     * @return the initialized component instance
     */
    public Form getStatistica() {
        if (Statistica == null) {
            // Sending the report request is handled by the StatickButton item command, which reads
            // both choice groups.
            Statistica = new Form("СТАТИСТИКА", new Item[] { getStaticChoisePeriod(), getStaticChoceForm(), getStatickButton() });
            Statistica.addCommand(getBackCommand());
            Statistica.setCommandListener(this);
        }
        return Statistica;
    }

    /**
     * Returns an initiliazed instance of StaticChoisePeriod component.
     * @return the initialized component instance
     */
    public ChoiceGroup getStaticChoisePeriod() {
        if (StaticChoisePeriod == null) {
            StaticChoisePeriod = new ChoiceGroup("Период:", Choice.EXCLUSIVE);
            StaticChoisePeriod.append("Текущий месяц", null);
            StaticChoisePeriod.append("Предыдущий месяц", null);
            // Neither option starts selected; for an exclusive group the platform still reports a
            // selected position, which StatickButton sends.
            StaticChoisePeriod.setSelectedFlags(new boolean[] { false, false });
        }
        return StaticChoisePeriod;
    }

    /**
     * Returns an initiliazed instance of StaticChoceForm component.
     * @return the initialized component instance
     */
    public ChoiceGroup getStaticChoceForm() {
        if (StaticChoceForm == null) {
            StaticChoceForm = new ChoiceGroup("Отчет:", Choice.EXCLUSIVE);
            StaticChoceForm.append("Загрузка по времени", null);
            StaticChoceForm.append("Процент выполнения", null);
            StaticChoceForm.setSelectedFlags(new boolean[] { false, false });
        }
        return StaticChoceForm;
    }

    /**
     * Returns an initiliazed instance of StatickButton component.
     * @return the initialized component instance
     */
    public StringItem getStatickButton() {
        if (StatickButton == null) {
            StatickButton = new StringItem("", "ГЕНЕРИРОВАТЬ ОТЧЕТ", Item.BUTTON);
            StatickButton.addCommand(getOkCommand());
            StatickButton.setItemCommandListener(this);
            StatickButton.setDefaultCommand(getOkCommand());
        }
        return StatickButton;
    }

    /**
     * Returns an initiliazed instance of StatUpdateProgramm component.
     * @return the initialized component instance
     */
    public StringItem getStatUpdateProgramm() {
        if (StatUpdateProgramm == null) {
            StatUpdateProgramm = new StringItem("ОБНОВИТЬ ПРОГРАММА 1.0", "update.example", Item.HYPERLINK);
            StatUpdateProgramm.addCommand(getUpdateButton());
            StatUpdateProgramm.setItemCommandListener(this);
            StatUpdateProgramm.setDefaultCommand(getUpdateButton());
        }
        return StatUpdateProgramm;
    }

    /**
     * Returns an initiliazed instance of UpdateButton component.
     * @return the initialized component instance
     */
    public Command getUpdateButton() {
        if (UpdateButton == null) {
            UpdateButton = new Command("ОБНОВИТЬ", Command.SCREEN, 0);
        }
        return UpdateButton;
    }

    /**
     * Returns an initiliazed instance of OutSend component.
     * @return the initialized component instance
     */
    public List getOutSend() {
        if (OutSend == null) {
            // Shows the outgoing queue; rows are drawn only by LoadListMail, which picks the icon
            // from each record's st.
            OutSend = new List("ОТПРАВКА НА СЕРВЕР", Choice.IMPLICIT);
            OutSend.addCommand(getBackCommand());
            OutSend.addCommand(getUpdateButton());
            OutSend.setCommandListener(this);
        }
        return OutSend;
    }

    /**
     * Performs an action assigned to the selected list element in the OutSend component.
     */
    public void OutSendAction() {
        // Opens a queued record. Comment (c) and extension (t) entries show their original task,
        // found by store letter tc and code tz; new-task (o) and redirect (d) entries refill the
        // NewTask form for editing. komanda 11 tells the save handlers to overwrite this queued
        // row instead of adding one.
        String __selectedString = getOutSend().getString(getOutSend().getSelectedIndex());
        if (__selectedString != null) {
            TaskSelectIndex=getOutSend().getSelectedIndex();
            String tmp="",st="",tmpl,tmpp,tc,tz;
            tmpl="";
            tmpp="";
            try {
                tmp= this.ReadFileRow(getUserName().getString()+"0s", getOutSend().getSelectedIndex()+1);
                // Kept so LoadPropetyTask can prefill the day count and redirect target from the
                // queued entry.
                TaskOutSendString=tmp;
                st=this.ReadXML("st",tmp,"");
                komanda=11;
                if (st.equals("c") || st.equals("t")) {
                    tc=this.ReadXML("tc",tmp,"");
                    tz=this.ReadXML("tz",tmp,"");
                    tmpl = this.FindRow(getUserName().getString()+"0"+tc, "tz", tz);
                    LoadTask(tc,tmpl);
                    switchDisplayable(null, getViewTask());
                } else if (st.equals("o") || st.equals("d")) {
                    komanda=11;
                    this.GetImp();
                    getCreteTaskButton().setLabel("");
                    getNewControler().setString(this.ReadXML("ct",tmp,""));
                    // im and typ may hold a position followed by _ and text; Read_S keeps the part
                    // before _ and parseInt turns it into the choice position, so "2" and "2_a"
                    // both select position 2.
                    getNewImpt().setSelectedIndex(Integer.parseInt(this.Read_S(this.ReadXML("im",tmp,"0"))), true);
                    getNewKolDay().setString(this.ReadXML("kd",tmp,""));
                    tmpl=this.ReadXML("tsk",tmp,"");
                    // The limit is raised to the stored text length plus 150 because
                    // TextField.setString rejects text longer than the field's maximum size.
                    getNewTaskText().setMaxSize(tmpl.length()+150);
                    getNewTaskText().setString(tmpl);
                    getNewTimeNeed().setString(this.ReadXML("tn",tmp,""));
                    tmpl=this.ReadXML("mn",tmp,"");
                    getNewTitleText().setMaxSize(tmpl.length()+150);
                    getNewTitleText().setString(tmpl);
                    getNewTypeClose().setSelectedIndex(Integer.parseInt(this.Read_S(this.ReadXML("typ",tmp,"0"))), true);
                    getNewWhom().setString(this.ReadXML("wh",tmp,""));
                    // The title keeps the entry's task code, which CreteTaskButton reads back as n
                    // and tz.
                    getNewTask().setTitle(this.ReadXML("tz",tmp,""));
                    switchDisplayable(null, getNewTask());
                }
            } catch (RecordStoreException ex) {
            }
        }
    }

    /**
     * Returns an initiliazed instance of LoginPassword component.
     * @return the initialized component instance
     */
    public Form getLoginPassword() {
        if (LoginPassword == null) {
            // Entry screen: the login button opens the main menu, and its fields were prefilled by
            // Get_Login_Password.
            LoginPassword = new Form("АВТОРИЗАЦИЯ", new Item[] { getUserName(), getPassword(), getLoginButton(), getLoginLogo() });
            LoginPassword.addCommand(getExitCommand());
            LoginPassword.setCommandListener(this);
        }
        return LoginPassword;
    }

    /**
     * Called by the system to give a chance to pause the ExpressMail.
     */
    public void pauseApp() {
        midletPaused = true;
    }

    /**
     * Called when the ExpressMail is about to be destroyed.
     * @param unconditional whether the MIDlet must unload immediately
     */
    public void destroyApp(boolean unconditional) {
    }
    /**
     * Network thread; every request creates and starts a new one.
     */
    Thread t;
    /**
     * Connection and streams are fields so the finally block in run can close whatever was opened.
     */
    StreamConnection socket=null;
    InputStream is=null;
    OutputStream os=null;
    /**
     * Server in host:port form used by run; after a failover it holds the fallback address, which
     * is not written back to the server field.
     */
    String IpPort;
    /**
     * Full record text of the task on screen, set by LoadTask; the comment, extension, redirect
     * and properties code read its tags.
     */
    String TaskString;
    /**
     * Text of the queued record opened by OutSendAction.
     */
    String TaskOutSendString;
    /**
     * Store letter of the task on screen (i, o, b, c, or d for a redirect entry), set by LoadTask.
     */
    String TypeTask;
    /**
     * List position chosen last; the matching record ID is this value plus one.
     */
    int TaskSelectIndex;
    boolean conect;
    /**
     * Time when the main menu was built, as twelve digits yyMMddHHmmss.
     */
    String CurenDateTime;
    /**
     * Number of new records counted by the last LoadListMail call; run reads it after each mailbox
     * load to report counts.
     */
    int CountNewRow;
    /**
     * Task code for the extension or redirect entry being built by the CreateDirectBtton handler.
     */
    String NewCodeTask;

    /**
     * Removes the first tag named teg with its content, matching the tag name without regard to
     * case. Example: DeleteXML("r","<a>1</a><r>1</r>") finds <r> at 8 and </r> at 12, keeps text
     * before 8 and after 12+1+3=16, and returns "<a>1</a>".
     */
    public static String DeleteXML(String teg,String str) {
     String txt=str.toUpperCase();
     teg=teg.toUpperCase();
     int pbeg=txt.indexOf("<"+teg+">");
     if (pbeg>-1) {
        int pend=txt.indexOf("</"+teg+">",pbeg);
        if (pend>-1) {
            // pend plus the tag length plus 3 skips the closing tag, whose "</" and ">" add three
            // characters to the name.
            return str.substring(0,pbeg)+str.substring(pend+teg.length()+3);
        }
     } else {
       // Without an opening tag, or without a closing tag after it, the text is returned
       // unchanged.
       return str;
     }

     return str;
    }

    /**
     * Returns the text between the first opening tag named teg and the next matching closing tag,
     * matching tag names without regard to case but returning content in its original case.
     * Example: ReadXML("st","<q><st>0</st></q>","x") finds <st> at 3 and </st> at 8, so content
     * runs from 3+2+2=7 to 8 and is "0".
     */
    public static String ReadXML(String teg,String str,String def) {
     String txt=str.toUpperCase();
     teg=teg.toUpperCase();
     int pbeg=txt.indexOf("<"+teg+">");
     if (pbeg>-1) {
        int pend=txt.indexOf("</"+teg+">",pbeg);
        if (pend>-1) {
            // Empty content such as "<st></st>" returns the default too, so callers cannot tell an
            // empty tag from a missing one.
            if (pbeg+teg.length()+2-pend==0) return def;
            return str.substring(pbeg+teg.length()+2,pend);
        }
     } else {
       return def;
     }

     return def;
    }

    /**
     * Returns the text before the first underscore, or the whole text when there is none:
     * "3_Суперважное(0)" gives "3" and "12" stays "12".
     */
    public static String Read_S(String teg) {
    String tmpt=teg;
    int pos = teg.indexOf("_");
        if (pos>-1) {
            tmpt=teg.substring(0,pos);
        }
    return tmpt;
    }


      /**
       * Overwrites the record with ID row and creates the store if it does not exist. Row IDs
       * above getNumRecords are ignored, and every RecordStoreException is caught, so callers
       * cannot tell whether anything changed.
       */
      public static void ChangeRow(String fileName, int row, String str)
    throws RecordStoreException {
        try {
            RecordStore rs = RecordStore.openRecordStore(fileName, true);
            if  (row>rs.getNumRecords()) {
                rs.closeRecordStore();
                return;
            }
            try {
              byte[] ByteData = str.getBytes();
              rs.setRecord(row, ByteData, 0, ByteData.length);
            } catch (InvalidRecordIDException e) {
                rs.closeRecordStore();
                return;
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }




    /**
     * Deletes the record with ID row when row is not above getNumRecords; missing IDs and store
     * errors are ignored. Callers then rebuild the list with LoadListMail so IDs again match list
     * positions.
     */
    public static void DeleteRow(String fileName, int row)
    throws RecordStoreException {
        try {
            RecordStore rs = RecordStore.openRecordStore(fileName, true);
            if (row>rs.getNumRecords()) {
              rs.closeRecordStore();
            } else {
              try {
                rs.deleteRecord(row);
              } catch (InvalidRecordIDException e) {
              }
              rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }
    /**
     * Record ID found by FindRow (or -1) or the last ID deleted by DeleteRowKey; LoadListMail
     * reads it right after each FindRow call.
     */
    int RowFind;

    /**
     * Deletes every record whose tag teg equals key; run uses it to drop queued entries the server
     * confirmed.
     */
    public void DeleteRowKey(String filename, String teg, String key)
    throws RecordStoreException {
        byte[] data = new byte[5000];
        int IdRow,i, size;
        String txt="";
        RowFind=-1;
        try {
            RecordStore rs = RecordStore.openRecordStore(filename, true);
            // The bound is the next record ID minus one rather than the record count, so every ID
            // ever issued is visited even after earlier deletions; missing IDs raise
            // InvalidRecordIDException and are skipped.
            IdRow = rs.getNextRecordID()-1;
            for (i=1; i<=IdRow; i++) {
                try {
                    size = rs.getRecordSize(i);
                    if (size == 0) {
                         txt = "";
                    } else if (size > data.length) {
                        // The buffer grows to the record size plus two when a record exceeds it;
                        // smaller records reuse it, and only size bytes are turned into text.
                        data = new byte[size+2];
                    }
                    rs.getRecord(i, data, 0);
                    txt = new String(data, 0, size);
                    if (this.ReadXML(teg,txt,"").equals(key)) {
                        rs.deleteRecord(i);
                        RowFind=i;
                    }
                } catch (InvalidRecordIDException e) {
                }
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Reads the record with ID row as text; returns an empty string when the row is above the
     * record count, the ID is missing or the store cannot be opened.
     */
    public static String ReadFileRow(String fileName, int row)
    throws RecordStoreException {
        byte[] data = new byte[5000];
        int i, size;
        String txt="";
        try {
            RecordStore rs = RecordStore.openRecordStore(fileName, true);
            i=row;
            // Rows are record IDs, checked only against the record count, which matches only while
            // the store holds IDs 1 to n, as LoadListMail writes them.
            if (row>rs.getNumRecords()) {
                txt="";
            } else {
            try {
                    size = rs.getRecordSize(i);
                    if (size == 0) {
                         txt = "";
                    } else if (size > data.length) {
                        // See if the data array is big enough
                        data = new byte[size+2];
                    }
                    rs.getRecord(i, data, 0);
                    txt = new String(data, 0, size);
                } catch (InvalidRecordIDException e) {
                    txt="";
                   }
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            txt="";
        }
      return txt;
    }


     /**
      * Collects the mn text of every record whose tz equals key, each new match placed in front,
      * so records A then B give "B\nA\n" and the latest record in the store comes first.
      */
     public static String LoadComent(String filename,String key)
    throws RecordStoreException {
        String Coment="";
        byte[] data = new byte[5000];
        int IdRow,i, size;
        String txt="";
        try {
            RecordStore rs = RecordStore.openRecordStore(filename, true);
            IdRow = rs.getNumRecords();
            for (i=1; i<=IdRow; i++) {
                try {
                    size = rs.getRecordSize(i);
                    if (size == 0) {
                         txt = "";
                    } else if (size > data.length) {
                        // See if the data array is big enough
                        data = new byte[size+2];
                    }
                    rs.getRecord(i, data, 0);
                    txt = new String(data, 0, size);
                    if (ReadXML("tz",txt,"").equals(key)) {
                        Coment=ReadXML("mn",txt,"")+"\n"+Coment;
                    }
                } catch (InvalidRecordIDException e) {
                    // A missing record ID resets everything collected so far, though later matches
                    // are still added.
                    Coment ="";
                   }
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            Coment="";
        }
      return Coment;
    }



    /**
     * Returns the first record whose tag pole equals key and sets RowFind to its ID; with no match
     * it returns an empty string and RowFind stays -1.
     */
    public String FindRow(String fileName, String pole, String key)
    throws RecordStoreException {
        byte[] data = new byte[5000];
        int i, size;
        String txt="";
        RowFind=-1;
        try {
            RecordStore rs = RecordStore.openRecordStore(fileName, true);
            int IdRow = rs.getNumRecords();

            for (i=1; i<=IdRow; i++) {
                try {
                    size = rs.getRecordSize(i);
                    if (size == 0) {
                         txt = "";
                    } else if (size > data.length) {
                        // See if the data array is big enough
                        data = new byte[size+2];
                    }
                    rs.getRecord(i, data, 0);
                    txt = new String(data, 0, size);
                    if (this.ReadXML(pole,txt,"").equals(key)) break;
                } catch (InvalidRecordIDException e) {
                    txt ="";
                   }
            }
            // A break leaves i at the matching ID; a full loop leaves i at IdRow+1, and the last
            // record read is then discarded.
            if (i<=IdRow) RowFind=i; else txt="";
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            txt="";
        }
      return txt;
    }


    /**
     * Joins the text of all records in ID order, skipping empty and missing IDs; since records
     * usually end with "^", the result can be split again by LoadListMail, GetImp and WriteFile.
     */
    public static String ReadFile(String fileName)
    throws RecordStoreException {
        // The 500-byte buffer grows to the record size plus two for larger records.
        byte[] data = new byte[500];
        int lastID,i, size;
        String txt="";
        try {
            RecordStore rs = RecordStore.openRecordStore(fileName, true);
            lastID = rs.getNextRecordID()-1;
            for (i=1; i<=lastID; i++) {
                try {
                    size = rs.getRecordSize(i);
                    if (size == 0) continue;
                    // See if the data array is big enough
                    if (size > data.length) data = new byte[size+2];
                        rs.getRecord(i, data, 0);
                        // Convert contents into a readable form.
                        String charLine = new String(data, 0, size);
                        txt=txt+charLine;
                } catch (InvalidRecordIDException e) {
                }
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
      return txt;
    }

    /**
     * Replaces the whole store with one record per "^"-ended piece, keeping the "^". Example:
     * "a^b^c" becomes records "a^", "b^" and "c", the last added because text is left after the
     * final "^".
     */
    public static boolean WriteFile(String fileName, String txt)
    throws RecordStoreException {
        String tmp;
        RecordStore rs=null;
        boolean flag;
        int pos;
        flag=true;
        try {
            // The old store is deleted first so the new records start again at ID 1; a store that
            // does not exist yet only clears flag, which the write below sets again.
            RecordStore.deleteRecordStore(fileName);
        } catch (Exception e) {
          flag=false;
        }
 	    try {
           rs = RecordStore.openRecordStore(fileName, true );
           do {
              pos = txt.indexOf("^");
              if (pos>-1) {
                tmp=txt.substring(0, pos+1);
                byte[] ByteData = tmp.getBytes();
                if (ByteData.length>0) rs.addRecord(ByteData, 0, ByteData.length);
                txt=txt.substring(pos+1);
              }
           } while (pos>-1);
           if(txt.length()>0) {
             byte[] ByteData = txt.getBytes();
             rs.addRecord(ByteData, 0, ByteData.length);
           }
           rs.closeRecordStore();
           // The result reports only whether writing succeeded, not whether the old store existed.
           flag=true;
 	    }	catch (RecordStoreException e) {
 	      flag=false;
        }
      return flag;
    }    

/**
 * With no auth store the read gives "", so the server gets its built-in default, savepas defaults
 * to "1", the fields are set to empty text with the box ticked, and the row limit becomes "50".
 */
void Get_Login_Password() {
String tmp="";
            try {
                tmp=ReadFile("auth");
            } catch (RecordStoreException ex) {
                tmp="";
            }
            IpPort=this.ReadXML("IP", tmp, "203.0.113.11:3335");
            if (this.ReadXML("savepas", tmp, "1").equals("1"))
            {
              getUserName().setString(this.ReadXML("login", tmp, ""));
              getPassword().setString(this.ReadXML("pass", tmp, ""));
              // Uses the field directly, which initialize created through the Settings form.
              this.SaveLoginPassword.setSelectedIndex(0, true);
            } else {
              getUserName().setString("");
              getPassword().setString("");
              this.SaveLoginPassword.setSelectedIndex(0, false);
            }
            getServerAddress().setString(IpPort);
            this.CountRow.setString(this.ReadXML("rowcount", tmp, "50"));
}    
    
/**
 * Writes one auth record with server, login, password, the save-password flag and row limit;
 * Get_Login_Password fills the login fields from it only when savepas is "1".
 */
void Save_Login_Password() {
String tmp="";
              try {
            if (this.SaveLoginPassword.isSelected(0)) {
                tmp="1";
            } else {
              tmp="0";
            }
            tmp="<IP>"+getServerAddress().getString()+"</IP><login>"+getUserName().getString()+"</login><pass>"+getPassword().getString()+"</pass><savepas>"+tmp+"</savepas><rowcount>"+this.CountRow.getString()+"</rowcount>^";
            WriteFile("auth",tmp);
            this.SaveOK.setText("Сохранено!");
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
}




   /**
    * Runs once per request on its own thread: connects, sends the signed request built from
    * Zapros, reads a length-prefixed reply and applies each piece to stores and screens. It
    * updates LCDUI items from this thread and relies on komanda and Zapros set by the caller
    * before start.
    */
   public void run() {
            int i=0,MAX_LENGTH;
            String maxlens="";
            int poss,total = 0,count;
            byte buf[];
            socket=null;
            String name;
            is=null;
            os=null;
            conect=true;




                // The address comes from the settings field each time, so a changed but unsaved
                // address is used at once.
                IpPort=this.getServerAddress().getString();
               getWaitScreen().setTitle("Сое-ся " + IpPort);
               getDownLabel().setLabel("");
               getDownLabel().setText("");

             try {
               name= "socket://" + IpPort;
               socket =(StreamConnection) Connector.open(name, Connector.READ_WRITE);
             } catch (Exception ex) {

                 // fall back to the next server from the list
                 conect=false;
                 try {
                     // Steps to the next server in ChoseServer order; an address not in the list
                     // is retried unchanged.
                     if (IpPort.equals(ChoseServer.getString(0))) {
                      IpPort=ChoseServer.getString(1);
                     } else  if (IpPort.equals(ChoseServer.getString(1))) {
                      IpPort=ChoseServer.getString(2);
                     } else  if (IpPort.equals(ChoseServer.getString(2))) {
                      IpPort=ChoseServer.getString(3);
                     } else  if (IpPort.equals(ChoseServer.getString(3))) {
                      IpPort=ChoseServer.getString(1);
                     }
                     name= "socket://" + IpPort;
                     socket =(StreamConnection) Connector.open(name, Connector.READ_WRITE);
                 } catch (Exception eh) {
                     // Both branches show the alert over the main menu; the thread then ends
                     // without sending anything.
                     if (komanda==1) switchDisplayable(this.getAlert(), getMainMenu());
                     else {
                        switchDisplayable(this.getAlert(), getMainMenu());
                     }
                     alert.setTimeout(Alert.FOREVER);
                     alert.setTitle("Error IP adres");
                     alert.setString("Error="+eh.toString()+"\nCheck IP "+IpPort);
                     return;
                 }
             }
             try {
               String request;
               // Only the first ten characters of Zapros enter the hash; for "QR2.0<r>50</r>..."
               // the input is the login, the password and "QR2.0<r>50".
               if (Zapros.length()>10) {
                        request=this.getUserName().getString()+this.getPassword().getString()+Zapros.substring(0, 10);
               } else {
                   request=this.getUserName().getString()+this.getPassword().getString()+Zapros;
               }
               // The request is "M", the login, "_", the hex hash, "^" and the full Zapros.
               request = "M"+this.getUserName().getString()+"_"+MD5code(request)+"^"+Zapros;
               os = socket.openOutputStream();
                    os.write(request.getBytes());
               os.flush();
               is = socket.openInputStream();
               // the first 6 bytes of the reply hold its length
               MAX_LENGTH=6;
               buf = new byte[999999];
               total = 0;
               poss=0;
               count=0;
               // MAX_LENGTH starts at 6 to read the header; once six bytes are in it becomes the
               // header's value, which counts the header too. Example: header "000120" means
               // reading until 120 bytes in total, leaving 114 reply characters. A non-numeric
               // header gives 10000, and end of stream stops early.
               while (total<MAX_LENGTH) {
                  count = is.read(buf, total, MAX_LENGTH -total);
                  if (count < 0) break;
                  total += count;
                  // Progress is shown as the expected length in brackets followed by the bytes
                  // read so far, with one dot added per read.
                  getDownLabel().setLabel("Загрузка("+String.valueOf(MAX_LENGTH)+")"+String.valueOf(total));
                  getDownLabel().setText(this.getDownLabel().getText()+".");
                  if (total>=6 && MAX_LENGTH==6) {
                      maxlens=new String(buf,0,6);
                      try {
                        MAX_LENGTH=Integer.parseInt(maxlens);
                      } catch(NumberFormatException ed) {
                        MAX_LENGTH=10000;
                      }
                  }
               }
               os.close();
               is.close();
               socket.close();
               // Skips the six header bytes; the reply is decoded with the platform's default
               // encoding.
               String reply = new String(buf, 6, total-6);
               int pos=0;
               poss=0;
               i=0;
               String tmp="";
               String tmpN="";
               String tmpView="";
               byte typeview=0;
               do {
                 poss=reply.indexOf("$k$");
                 // Each piece runs up to the next "$k$"; a piece at position 0, which is an empty
                 // piece, or text after the last "$k$" ends the loop unprocessed.
                 if (poss>0) {
                     getWaitScreen().setTitle("Исполнение...");
                     tmpN=reply.substring(0, poss);
                     reply=reply.substring(poss+3);
                     i++;
                     // An R piece carries new records for each list in tags i, o, b and c; each is
                     // prepended to its store and the count of new rows is added to the summary.
                     if (tmpN.substring(0, 1).equals("R")) {
                        getDownLabel().setText("Скачивание ВХОДЯЩИХ");
                        tmp=ReadXML("i",tmpN,"");
                        if (tmp.length()>1) {
                            this.LoadListMail("i",tmp);
                            if (CountNewRow>0) tmpView=tmpView+"\nВХОДЯЩИХ "+String.valueOf(CountNewRow);
                        }
                        getDownLabel().setText("Скачивание ИСХОДЯЩИХ");
                        tmp=ReadXML("o",tmpN,"");
                        if (tmp.length()>1) {
                            this.LoadListMail("o",tmp);
                            if (CountNewRow>0) tmpView=tmpView+"\nИСХОДЯЩИХ "+String.valueOf(CountNewRow);
                        }
                        getDownLabel().setText("Скачивание КОНТРОЛИРУЕМЫХ");
                        tmp=ReadXML("b",tmpN,"");
                        if (tmp.length()>1) {
                            this.LoadListMail("b",tmp);
                            if (CountNewRow>0) tmpView=tmpView+"\nКОНТРОЛЕР "+String.valueOf(CountNewRow);
                        }
                        // komanda 88 is set only before the comment load, so only synced comments
                        // update the status and deadline of matching tasks in LoadListMail.
                        komanda=88;
                        getDownLabel().setText("Скачивание КОМЕНТАРИЙ");
                        tmp=ReadXML("c",tmpN,"");
                        if (tmp.length()>1) {
                            this.LoadListMail("c",tmp);
                            if (CountNewRow>0) tmpView=tmpView+"\nКОМЕНТАРИЙ "+String.valueOf(CountNewRow);
                        }
                        typeview=88;
                     } else if (tmpN.substring(0, 1).equals("I")) {
                      try {
                       getDownLabel().setText("Справочник ВАЖНОСТИ");
                       tmp=ReadXML("k",tmpN,"");
                       this.WriteFile("impt", tmp);
                      } catch (RecordStoreException ex) {}
                      typeview=88;
                     } else if (tmpN.substring(0, 1).equals("L")) {
                       getDownLabel().setText("Смена ПАРОЛЯ");
                       getPassword().setString(getNewPasswrd().getString());
                       tmpView="Пароль успешно заменен!!!";
                       this.Save_Login_Password();
                       typeview=0;
                     } else if (tmpN.substring(0, 1).equals("C")) {
                      try {
                       getDownLabel().setText("Отметка ОТВЕТА");
                       tmp=ReadXML("tz",tmpN,"");
                       this.DeleteRowKey(getUserName().getString()+"0s", "n", tmp);
                      } catch
                      (RecordStoreException ex) {}
                      typeview=88;
                     } else if (tmpN.substring(0, 1).equals("m")) {
                        if (tmpN.substring(1,2).equals("_")) {
                            tmp=getMainMenu().getTicker().getString()+": " + tmpN.substring(2);
                            getMainMenu().getTicker().setString(tmp);
                            tmpView=tmpView+tmpN.substring(2)+"\n";
                        } else {
                            tmpView=tmpView+tmpN.substring(1)+"\n";
                        }
                       typeview=0;
                     } else if (tmpN.substring(0, 1).equals("a")) {
                           typeview=1;
                           // Clearing the field makes getAlert build a new alert instead of
                           // reusing one left from an earlier error.
                           alert=null;
                           this.getAlert().setImage(getCommentNewImage());
                           this.getAlert().setTitle("Warning!!!" );
                           this.getAlert().setString(tmpN.substring(1));
                           this.getAlert().setType(AlertType.INFO);
                           getAlert().setTimeout(Alert.FOREVER);
                           typeview=99;
                           tmpView=tmpView+" "+tmpN.substring(1)+"\n";
                       } else if (tmpN.substring(0, 1).equals("A")) {
                           typeview=1;
                           alert=null;
                           this.getAlert().setImage(getRedirectImage());
                           this.getAlert().setTitle("Warning!!!" );
                           this.getAlert().setString(tmpN.substring(1));
                           this.getAlert().setType(AlertType.INFO);
                           getAlert().setTimeout(1500);
                           typeview=99;
                           tmpView=tmpView+" "+tmpN.substring(1)+"\n";
                     }
                 }
               } while (poss>0);
               conect=false;
               getDownLabel().setLabel("УСПЕШНО ЗАГРУЖЕНО");
               getWaitScreen().setTitle("УСПЕШНО ЗАГРУЖЕНО");
               getDownLabel().setText(tmpView);
               // 99 shows the alert over the main menu; 0 with text opens the report; 88 stays on
               // the wait screen, whose label lists the new-row counts.
               if (typeview==99) switchDisplayable(getAlert(),getMainMenu());
               if (typeview==0 && tmpView.length()>0) {
                getStatisticsMemo().setText(tmpView);
                switchDisplayable(null, getReport());
               } else if (typeview==1 && tmpView.length()>0) {
                this.switchDisplayable(null, getAlert());
               }
             } catch (IOException ex) {
                // Any I/O error after connecting, while writing or reading, shows an error alert
                // over the main menu.
                if (komanda==1) {
                }
               getAlert().setTimeout(Alert.FOREVER);
               getAlert().setTitle("Error I/O");
               getAlert().setString("Error  connect with server\n"+ex.toString());
               switchDisplayable(getAlert(), getMainMenu());
             } finally {
               // Each stream and the connection is closed separately so one failing close does not
               // skip the others.
               try {
                 if (is != null) {
                      is.close();
                      is = null;
                 }
               } catch (IOException ex) {
               }
               try {
                 if (os != null) {
                     os.close();
                     os = null;
                 }
               } catch (IOException ex) {
               }
               try {
                 if (socket != null) {
                     socket.close();
                     socket = null;
                 }
               } catch (IOException ex) {
               }
            }
   }

    /**
     * Rebuilds one list and its store: the new text str is placed before the stored text, the
     * store is deleted and rewritten record by record, and the list is rebuilt with status icons.
     * Because new entries come first, the newest record is ID 1, the one SendUpdate reads for its
     * cd value.
     */
    void LoadListMail(String type, String str) {
        RecordStore rss;
        String tmpg="",Title="";
        int pb,pe,SizeOldData,countnew=0;
        String DBNAME=getUserName().getString()+"0"+type;
        byte[] ByteData;
        String  statusNew, dateend, st = "",status;
        int idx=0;
        CountNewRow=0;
          boolean havenew=false;
          

          try {
            // ReadFile joins every stored record, each ending with "^", into one text.
            tmpg=ReadFile(DBNAME);
          } catch (RecordStoreException ex) {
           tmpg="";
          }

        // Used to count new rows: a record counts as new while the unparsed text is still longer
        // than the old stored text.
        SizeOldData=tmpg.length();
        tmpg=str+tmpg;

        if (type.equals("i")) {
            // The old list is emptied and dropped, so the getter creates a new list and screens
            // look it up again through the getter.
            getInbox().deleteAll();
            Inbox=null;
          } else
        if (type.equals("o")) {
            getOutbox().deleteAll();
            Outbox=null;
          } else
        if (type.equals("b")) {
            getControlled().deleteAll();
            Controlled=null;
          } else
        if (type.equals("s")) {
            getOutSend().deleteAll();
            OutSend=null;
          } else
        if (type.equals("c")) {
            getComent().deleteAll();
            Coment=null;
          }

            try {
                    // Deleting and recreating the store makes record IDs start again at 1 in parse
                    // order, so list position n matches record ID n+1.
                    RecordStore.deleteRecordStore(DBNAME);
            } catch (RecordStoreException E) {
            }

        try {
          rss = RecordStore.openRecordStore(DBNAME, true);
            // The loop ends when little text remains, when no record was found, or when the row
            // limit is reached; the queue ignores the limit and an empty limit field means no
            // limit. With a limit of "50" the check after the 50th record still passes, so the
            // 51st is parsed and stored before it stops.
            do {
                pb=tmpg.indexOf("<q>");
                st="";
                if (pb>-1) pe=tmpg.indexOf("</q>",pb);
                else pe=-1;
                // A record runs from "<q>" to the next "</q>"; the text before "<q>", such as the
                // "^" left by the previous record, is dropped.
                if (pb>-1 && pe>1) {
                  if (SizeOldData<tmpg.length()) CountNewRow=CountNewRow+1;
                  idx=idx+1;
                  st=tmpg.substring(pb+3, pe);
                  tmpg=tmpg.substring(pe+4);
                  status   = this.ReadXML("st",st,"0");
                  Title     = this.ReadXML("mn",st,"");
                  dateend   = this.ReadXML("ed",st,"");
                  // The row title is mn, or tsk when mn is empty, cut to 25 characters.
                  if (Title.length()<1) Title=this.ReadXML("tsk",st,"");
                  if (Title.length()>25) Title=Title.substring(0, 25);
                  statusNew = this.ReadXML("r",st,"0");
                  if (statusNew.equals("1")) havenew=true;

                  if (statusNew.equals("1")) countnew=countnew+1;
                     if (type.equals("i")) {
                      getInbox().append(Title, getImageStatus(dateend,status,statusNew));
                     } else if (type.equals("o")) {
                      getOutbox().append(Title,getImageStatus(dateend,status,statusNew));
                     } else if (type.equals("b")) {
                      getControlled().append(Title,getImageStatus(dateend,status,statusNew));
                     } else if (type.equals("c")) {
                      getComent().append(Title,getImageStatus(dateend,status,statusNew));
                     } else if (type.equals("s") && status.equals("o")) {
                      getOutSend().append(Title,getQueuedTaskImage());
                     } else if (type.equals("s") && status.equals("t")) {
                      getOutSend().append(Title,getTimerImage());
                     } else if (type.equals("s") && status.equals("d")) {
                      getOutSend().append(Title,getRedirectImage());
                     } else if (type.equals("s") && status.equals("c")) {
                      getOutSend().append(Title,getQueuedCommentImage());                      
                     }
                                      // The record is stored again as <q>...</q>^ whatever
                                      // separator it had in the input.
                                      st = "<q>" + st + "</q>^";

                     // Comments loaded during a sync change their tasks: ac 1 or 2 becomes the st
                     // of every task with the same tz in the inbox, outbox and controlled stores,
                     // and ac 9 replaces their ed with the comment's de value.
                     if (komanda==88) {
                      status=ReadXML("ac",st,"");
                      if (status.equals("1") || status.equals("2")) {
                          statusNew= this.ReadXML("tz",st,"");
                          String txt=this.FindRow(getUserName().getString()+"0i", "tz", statusNew);
                          if (RowFind>-1) {
                            txt=this.ReadXML("q", txt, "");
                            txt=this.DeleteXML("st", txt);
                            // The outer q tag is stripped, the old st removed, and the new st
                            // placed first inside a new q wrapper; ChangeRow writes it back at the
                            // ID FindRow found.
                            txt="<q><st>"+status+"</st>"+txt+"</q>^";
                            this.ChangeRow(getUserName().getString()+"0i", RowFind, txt);
                          }
                          txt=this.FindRow(getUserName().getString()+"0o", "tz", statusNew);
                          if (RowFind>-1) {
                            txt=this.ReadXML("q", txt, "");
                            txt=this.DeleteXML("st", txt);
                            txt="<q><st>"+status+"</st>"+txt+"</q>^";
                            this.ChangeRow(getUserName().getString()+"0o", RowFind, txt);
                          }
                          txt=this.FindRow(getUserName().getString()+"0b", "tz", statusNew);
                          if (RowFind>-1) {
                            txt=this.ReadXML("q", txt, "");
                            txt=this.DeleteXML("st", txt);
                            txt="<q><st>"+status+"</st>"+txt+"</q>^";
                            this.ChangeRow(getUserName().getString()+"0b", RowFind, txt);
                          }
                      } else if (status.equals("9")) {
                          statusNew= this.ReadXML("tz",st,"");
                          status=this.ReadXML("de",st,"");
                          String txt=this.FindRow(getUserName().getString()+"0i", "tz", statusNew);
                          if (RowFind>-1) {
                            txt=this.ReadXML("q", txt, "");
                            txt=this.DeleteXML("ed", txt);
                            txt="<q><ed>"+status+"</ed>"+txt+"</q>^";
                            this.ChangeRow(getUserName().getString()+"0i", RowFind, txt);
                          }
                          txt=this.FindRow(getUserName().getString()+"0o", "tz", statusNew);
                          if (RowFind>-1) {
                            txt=this.ReadXML("q", txt, "");
                            txt=this.DeleteXML("ed", txt);
                            txt="<q><ed>"+status+"</ed>"+txt+"</q>^";
                            this.ChangeRow(getUserName().getString()+"0o", RowFind, txt);
                          }
                          txt=this.FindRow(getUserName().getString()+"0b", "tz", statusNew);
                          if (RowFind>-1) {
                            txt=this.ReadXML("q", txt, "");
                            txt=this.DeleteXML("ed", txt);
                            txt="<q><ed>"+status+"</ed>"+txt+"</q>^";
                            this.ChangeRow(getUserName().getString()+"0b", RowFind, txt);
                          }
                      }
                     }





                     // Every parsed record is stored in parse order, including queued entries that
                     // got no row.
                     ByteData = st.getBytes();
                     rss.addRecord(ByteData, 0, ByteData.length);

                }
            } while (tmpg.length()>3 && st.length()>0 && (type.equals("s") || this.CountRow.getString().length()<1 || idx<=Integer.parseInt(this.CountRow.getString())));
          rss.closeRecordStore();
          } catch (RecordStoreException e) {
          }

          // Sets the main menu icon for this list: the new variant when any record has r equal to
          // 1, and for the queue whenever it holds at least one record.
          if (type.equals("i")) {
            if (havenew) {
              getMainMenu().set(2, getMainMenu().getString(2), getInboxNewImage());
            } else {
              getMainMenu().set(2, getMainMenu().getString(2), getInboxImage());
            }
          } else if (type.equals("o")) {
            if (havenew) {
              getMainMenu().set(3, getMainMenu().getString(3), getOutboxNewImage());
            } else {
              getMainMenu().set(3, getMainMenu().getString(3), getOutboxImage());
            }
          } else if (type.equals("b")) {
            if (havenew) {
              getMainMenu().set(4, getMainMenu().getString(4), getControlledNewImage());
            } else {
              getMainMenu().set(4, getMainMenu().getString(4), getControlledImage());
            }
          } else if (type.equals("s")) {
            if (idx>0) {
              getMainMenu().set(0, getMainMenu().getString(0), getOutSendNewImage());
            } else {
              getMainMenu().set(0, getMainMenu().getString(0), getOutSendImage());
            }
          } else if (type.equals("c")) {
            if (havenew) {
              getMainMenu().set(1, getMainMenu().getString(1), getCommentNewImage());
            } else {
              getMainMenu().set(1, getMainMenu().getString(1), getCommentImage());
            }
          }
    }

   /**
    * Fills the properties form from a task record; who and whom depend on the store letter, so an
    * inbox task shows its wh as sender and the user as recipient, and an outbox task the reverse.
    */
   void LoadPropetyTask(String type, String str) {
        getViewPropites().setTitle(this.ReadXML("mn",str,""));
        if (type.equals("i")) getWhoPropetyLabel().setText(this.ReadXML("wh",str,""));
        else if (type.equals("o")) getWhoPropetyLabel().setText(getUserName().getString());
        else if (type.equals("b")) getWhoPropetyLabel().setText(this.ReadXML("wm",str,""));

        if (type.equals("i")) getWhomPropetyLabel().setText(getUserName().getString());
        else if (type.equals("o")) getWhomPropetyLabel().setText(this.ReadXML("wh",str,""));
        else if (type.equals("b")) getWhomPropetyLabel().setText(this.ReadXML("wh",str,""));

        getControlerPropetyLabel().setText(this.ReadXML("ct",str,""));
        getDateBeginPropLabel().setText(this.ReadXML("db",str,""));
        getDateEndPropetyLabel().setText(this.ReadXML("ed",str,""));
        getTimeNeedPropety().setText(this.ReadXML("tn",str,""));
        getImpPropetyLabel().setText(this.ReadXML("im",str,""));
        getDateRedyPropetyLabal().setText(this.ReadXML("dr",str,""));
        getStatusPropetyLabel().setImage(this.getImageStatus(this.ReadXML("ed",str,""), this.ReadXML("st",str,"0"),this.ReadXML("r",str,"0")));
        // getImageStatus, called on the line above, sets StatusText as a side effect, so this
        // order is required.
        getStatusPropetyLabel().setLabel(StatusText);

        // While a queued entry is open, its kd and pc prefill the day count and redirect target;
        // otherwise both start empty.
        if (komanda==11) {
           getRelateDatePropeText().setString(this.ReadXML("kd",TaskOutSendString,"")); 
           getViewTasDirect().setString(this.ReadXML("pc",TaskOutSendString,"")); 
        } else {
          getRelateDatePropeText().setString(""); 
          getViewTasDirect().setString(""); 
        }
    }

    /**
     * Status label set by each getImageStatus call and read by LoadPropetyTask.
     */
    String StatusText;

    /**
     * Picks a status icon and sets StatusText: st 0 is active, 1 done and 2 cancelled, each active
     * or done task split into before and after its deadline, with a new variant when statusNew is
     * "1". A deadline that is not a number counts as now.
     */
    Image getImageStatus(String dateend, String stat,String statusNew) {
    long datee;
        try {
          datee=Long.parseLong(dateend);
        } catch (NumberFormatException e) {
          datee=Long.parseLong(CurenDateTime);
        }
        // Compares the deadline with CurenDateTime as numbers; an equal value matches neither
        // test, so with an empty deadline a task with st 0 or 1 falls through to the undefined
        // status and the active icon.
        if (stat.equals("0") && Long.parseLong(CurenDateTime)<datee && statusNew.equals("1")) {
                                     StatusText="Активная";
                                     return getActiveNewImage();
        } else if (stat.equals("0") && Long.parseLong(CurenDateTime)<datee && statusNew.equals("0")) {
                                    StatusText="Активная";
                                     return getActiveImage();
        } else if (stat.equals("0") && Long.parseLong(CurenDateTime)>datee && statusNew.equals("1")) {
                                    StatusText="Актив.Просроченая";
                                     return getOverdueNewImage();
        } else if (stat.equals("0") && Long.parseLong(CurenDateTime)>datee && statusNew.equals("0")) {
                                    StatusText="Актив.Просроченая";
                                     return getOverdueImage();
        } else if (stat.equals("1") && Long.parseLong(CurenDateTime)<datee && statusNew.equals("1")) {
                                    StatusText="Исполнена";
                                     return getDoneNewImage();
        } else if (stat.equals("1") && Long.parseLong(CurenDateTime)<datee && statusNew.equals("0")) {
                                    StatusText="Исполнена";
                                     return getDoneImage();
        } else if (stat.equals("1") && Long.parseLong(CurenDateTime)>datee && statusNew.equals("1")) {
                                    StatusText="Исп.просрочена";
                                     return getDoneOverdueNewImage();
        } else if (stat.equals("1") && Long.parseLong(CurenDateTime)>datee && statusNew.equals("0")) {
                                    StatusText="Исп.просрочена";
                                     return getDoneOverdueImage();
        }else if (stat.equals("2") && statusNew.equals("1")) {
                                    StatusText="Отменена";
                                     return getCancelledNewImage();
        } else if (stat.equals("2") && statusNew.equals("0")) {
                                    StatusText="Отменена";
                                     return getCancelledImage();
        }
                                    // Reached for any st other than 0, 1 or 2 and for a deadline
                                    // equal to CurenDateTime.
                                    StatusText="Не определен";
                                     return getActiveImage();
    }

    /**
     * Stores the task text and store letter for the later actions on it and fills the task view;
     * the view's title is the task code.
     */
    void  LoadTask(String type, String str) {
        TaskString=str;
        TypeTask=type;
        getViewTask().setTitle(this.ReadXML("tz",str,""));
        getTitleString().setText(this.ReadXML("mn",str,""));
        getTaskStringLabel().setText(this.ReadXML("tsk",str,""));
        getWhoTaskLabel().setText(this.ReadXML("wh",str,""));
        getDateEndLabel().setText(this.ReadXML("ed",str,""));
    }

   /**
    * Builds a twelve-digit yyMMddHHmmss stamp. Each part is padded by prefixing "0" and keeping
    * the last two characters, so month 3 gives "03" and month 11 gives "011", trimmed to "11".
    */
   public static String GetCurrenDateTime() {
        Calendar cal = Calendar.getInstance();
        String tmps="";
        String CurenDateTimes = "";
        CurenDateTimes=String.valueOf(cal.get(Calendar.YEAR)).substring(2);
        tmps="0"+String.valueOf(cal.get(Calendar.MONTH)+1);
        tmps=tmps.substring(tmps.length()-2);
        CurenDateTimes=CurenDateTimes+tmps;
        tmps="0"+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        tmps=tmps.substring(tmps.length()-2);
        CurenDateTimes=CurenDateTimes+tmps;
        tmps="0"+String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        tmps=tmps.substring(tmps.length()-2);
        CurenDateTimes=CurenDateTimes+tmps;
        tmps="0"+String.valueOf(cal.get(Calendar.MINUTE));
        tmps=tmps.substring(tmps.length()-2);
        CurenDateTimes=CurenDateTimes+tmps;
        tmps="0"+String.valueOf(cal.get(Calendar.SECOND));
        tmps=tmps.substring(tmps.length()-2);
        CurenDateTimes=CurenDateTimes+tmps;
    return CurenDateTimes;
   }




/**
 * Refills the importance choices from the impt store, one choice per "^"-ended piece; when the
 * store gives no pieces, four built-in choices are used. The first choice is selected.
 */
public void GetImp() {
    String tmp="";
    int pos;
    int idx=0;
        try {
            tmp=this.ReadFile("impt");
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        getNewImpt().deleteAll();
        do {
          pos=tmp.indexOf("^");
          // The loop also stops at a "^" at position 0, so text starting with "^" yields no
          // choices and the built-in ones are used.
          if (pos>0)
          {
           idx=idx+1;
           getNewImpt().append(tmp.substring(0, pos),null);
           tmp=tmp.substring(pos+1);
          }
        } while(pos>0);
        if (idx==0) {
            getNewImpt().append("0_Обычное(0.85)",null);
            getNewImpt().append("1_Среднее(0.75)",null);
            getNewImpt().append("2_Важное(0.50)",null);
            getNewImpt().append("3_Суперважное(0)",null);
        }
        getNewImpt().setSelectedIndex(0, true);
}

/**
 * Builds the sync request: version, row limit and the cd tag of the first record in each of the
 * four mailbox stores, then, when the queue is not empty, a QC part with all queued records. run
 * then sends it and applies the reply.
 */
public void SendUpdate() {
            this.komanda=1;
            String tmp="";
            try {
                tmp=ReadFile(getUserName().getString()+"0s");
                Zapros="QR"+ver_program+"<r>"+this.CountRow.getString()+"</r>";
                // The first record is the newest because LoadListMail puts new entries first; an
                // empty store gives an empty tag.
                Zapros=Zapros+"<i>"+this.ReadXML("cd",this.ReadFileRow(getUserName().getString()+"0i", 1),"")+"</i>";
                Zapros=Zapros+"<o>"+this.ReadXML("cd",this.ReadFileRow(getUserName().getString()+"0o", 1),"")+"</o>";
                Zapros=Zapros+"<c>"+this.ReadXML("cd",this.ReadFileRow(getUserName().getString()+"0c", 1),"")+"</c>";
                Zapros=Zapros+"<b>"+this.ReadXML("cd",this.ReadFileRow(getUserName().getString()+"0b", 1),"")+"</b>";
                Zapros=Zapros+"$k$";
                if (tmp.length()>0) {
                  Zapros=Zapros+"QC"+tmp+"$k$";
                }

            } catch (RecordStoreException ex) {
            }
            t = new Thread(this);
            t.start();
            switchDisplayable(null, getWaitScreen());
}



    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Clears the display, calls destroyApp and tells the platform the MIDlet has ended.
     */
    public void exitMIDlet() {
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Builds the screens and reads the saved login only on the first start; after a pause it calls
     * resumeMIDlet, which does nothing.
     */
    public void startApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        midletPaused = false;
    }

    public ChoiceGroup getSaveLoginPassword() {
        if (SaveLoginPassword == null) {
            // One option at position 0, which Save_Login_Password and Get_Login_Password read as
            // the save-password flag.
            SaveLoginPassword = new ChoiceGroup("", Choice.MULTIPLE);
            SaveLoginPassword.append("Сохранить пароль", null);
            SaveLoginPassword.setLayout(Item.LAYOUT_DEFAULT);
            SaveLoginPassword.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
            SaveLoginPassword.setSelectedFlags(new boolean[]{false});
        }
        return SaveLoginPassword;
    }

    public StringItem getSaveOK() {
        if (SaveOK == null) {
            SaveOK = new StringItem("", "Успешно созхранено");
        }
        return SaveOK;
    }

    public TextField getCountRow() {
        if (CountRow == null) {
            // Row limit for LoadListMail, also sent in the sync request; an empty value means no
            // limit.
            CountRow = new TextField("Загрузка строк:", "50", 32, TextField.NUMERIC);
        }
        return CountRow;
    }

    public Image getErrorImage() {
        if (errorImage == null) {
            try {
                errorImage = Image.createImage("/ErrorClaim.PNG");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return errorImage;
    }

    /**
     * One alert is shared by run and the error paths; run drops it to get a fresh one for server
     * warnings.
     */
    public Alert getAlert() {
        if (alert == null) {
            alert = new Alert("ВНИМАНИЕ!!!", null, getErrorImage(), null);
            alert.setTimeout(Alert.FOREVER);
        }
        return alert;
    }

    public Form getAddComentS() {
        if (AddComentS == null) {
            AddComentS = new Form("Коментарии", new Item[] {getAddComentComent(), getChooseDO(), getComentBox() });
            AddComentS.addCommand(getBackCommand());
            AddComentS.setCommandListener(this);
        }
        return AddComentS;
    }

    public StringItem getAddComentComent() {
        if (AddComentComent == null) {
            AddComentComent = new StringItem("Комментарии:", null);
        }
        return AddComentComent;
    }

    public ChoiceGroup getChooseDO() {
        if (ChooseDO == null) {
            // These three options are replaced each time the comment form opens, based on the
            // task's status and type.
            ChooseDO = new ChoiceGroup("Действие:", Choice.POPUP);
            ChooseDO.append("Комментарий", null);
            ChooseDO.append("Исполнено", null);
            ChooseDO.append("Отменить", null);
            ChooseDO.setSelectedFlags(new boolean[] { false, false, false });
        }
        return ChooseDO;
    }

    public TextField getComentBox() {
        if (ComentBox == null) {
            ComentBox = new TextField("Ваш комментарий:", null, 150, TextField.ANY);
            ComentBox.addCommand(getAddComent());
            ComentBox.setItemCommandListener(this);
            ComentBox.setDefaultCommand(getAddComent());
        }
        return ComentBox;
    }

    public StringItem getWhoTaskLabel() {
        if (WhoTaskLabel == null) {
            WhoTaskLabel = new StringItem("От кого(кому):", null);
        }
        return WhoTaskLabel;
    }

    public StringItem getDateEndLabel() {
        if (DateEndLabel == null) {
            DateEndLabel = new StringItem("Срок выполнения:", null);
        }
        return DateEndLabel;
    }

    /**
     * Lists the phone's contacts; selection and back are handled in commandAction, which checks
     * komanda to decide which field receives the contact.
     */
    public PIMBrowser getPimBrowser() {
        if (pimBrowser == null) {
            pimBrowser = new PIMBrowser(getDisplay(), PIM.CONTACT_LIST);
            pimBrowser.setTitle("Контакты");
            pimBrowser.addCommand(PIMBrowser.SELECT_PIM_ITEM);
            pimBrowser.addCommand(getContactsBackCommand());
            pimBrowser.setCommandListener(this);
        }
        return pimBrowser;
    }

    public Image getQueuedTaskImage() {
        if (queuedTaskImage == null) {
            try {
                queuedTaskImage = Image.createImage("/outsm.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return queuedTaskImage;
    }

    public Command getContactCommand() {
        if (ContactCommand == null) {
            ContactCommand = new Command("Контакт", Command.SCREEN, 0);
        }
        return ContactCommand;
    }

    public Image getQueuedCommentImage() {
        if (queuedCommentImage == null) {
            try {
                queuedCommentImage = Image.createImage("/messm.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return queuedCommentImage;
    }

    /**
     * Writes the contact as number_name, using the first phone number; a contact without one gives
     * "_name".
     */
    private void getNumFromPIMBrowser() {
        Contact pimContact = (Contact) pimBrowser.getSelectedItem();
        String pimName = pimContact.getString(Contact.FORMATTED_NAME, 0);
        String pimNumber  = pimContact.countValues(Contact.TEL)>0 ? pimContact.getString(Contact.TEL, 0) : "";
        if (komanda==61) {
          getNewWhom().setString(pimNumber+"_"+pimName);
          switchDisplayable(null, getNewTask());
        } else if (komanda==62) {
          getNewControler().setString(pimNumber+"_"+pimName);
          switchDisplayable(null, getNewTask());
        } else if (komanda==71) {
          getViewTasDirect().setString(pimNumber+"_"+pimName);
          switchDisplayable(null, getViewPropites());
        }
    }

    /**
     * Passes the text's bytes to MD5, calls doFinal and returns MD5.toHex of the result, used as
     * the request signature in run.
     */
    private String MD5code(String text) {
        byte[] plain = text.getBytes();
        MD5 md5 = new MD5(plain);
        byte[] result = md5.doFinal();
        return MD5.toHex(result);
    }

    public Image getControlledNewImage() {
        if (controlledNewImage == null) {
            try {
                controlledNewImage = Image.createImage("/impnew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return controlledNewImage;
    }

    public Image getOutboxNewImage() {
        if (outboxNewImage == null) {
            try {
                outboxNewImage = Image.createImage("/outnew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return outboxNewImage;
    }

    public Image getInboxNewImage() {
        if (inboxNewImage == null) {
            try {
                inboxNewImage = Image.createImage("/inputnew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return inboxNewImage;
    }

    public Image getCommentNewImage() {
        if (commentNewImage == null) {
            try {
                commentNewImage = Image.createImage("/mesnew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return commentNewImage;
    }

    public Form getWaitScreen() {
        if (WaitScreen == null) {
            // run sets this form's title and label as it connects, reads and applies the reply;
            // its back command returns to the screen that started the request.
            WaitScreen = new Form("Соединение севером", new Item[] { getWaitLogo(), getDownLabel() });
            WaitScreen.addCommand(getBackCommand());
            WaitScreen.setCommandListener(this);
        }
        return WaitScreen;
    }

    public ChoiceGroup getNewTypeClose() {
        if (NewTypeClose == null) {
            // The position is stored as typ; value 1 lets the extension path and the extra comment
            // actions proceed regardless of status.
            NewTypeClose = new ChoiceGroup("Вид закрытия:", Choice.POPUP);
            NewTypeClose.append("Поручателем", null);
            NewTypeClose.append("Исполнителем", null);
            NewTypeClose.append("Авто", null);
            NewTypeClose.setSelectedFlags(new boolean[] { false, false, false });
        }
        return NewTypeClose;
    }

    public TextField getViewTasDirect() {
        if (ViewTasDirect == null) {
            // A non-empty value switches the create button from extending the deadline to
            // redirecting the task to this target.
            ViewTasDirect = new TextField("Перенаправить Кому:", null, 32, TextField.ANY);
            ViewTasDirect.addCommand(getContactCommand());
            ViewTasDirect.setItemCommandListener(this);
            ViewTasDirect.setDefaultCommand(getContactCommand());
        }
        return ViewTasDirect;
    }

    public Image getTimerImage() {
        if (timerImage == null) {
            try {
                timerImage = Image.createImage("/timer.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return timerImage;
    }

    public Image getRedirectImage() {
        if (redirectImage == null) {
            try {
                redirectImage = Image.createImage("/direct.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return redirectImage;
    }

    public ImageItem getWaitLogo() {
        if (WaitLogo == null) {
            WaitLogo = new ImageItem("", getLogoImage(), Item.LAYOUT_CENTER|Item.LAYOUT_VCENTER|Item.LAYOUT_EXPAND|Item.LAYOUT_VEXPAND, "<Изображение отсутствует>", Item.PLAIN);
            WaitLogo.setPreferredSize(-1, -1);
        }
        return WaitLogo;
    }

    public Form getReport() {
        if (Report == null) {
            // Shows message and statistics text gathered by run; StatickButton drops the form so
            // each report is built fresh.
            Report = new Form("СТАТИСТИКА", new Item[] {getStatisticsMemo() });
            Report.addCommand(getBackCommand());
            Report.setCommandListener(this);
        }
        return Report;
    }

    public StringItem getStatisticsMemo() {
        if (StatisticsMemo == null) {
            StatisticsMemo = new StringItem("", null);
        }
        return StatisticsMemo;
    }

    public StringItem getDownLabel() {
        if (DownLabel == null) {
            // Progress and result text set by run during each request.
            DownLabel = new StringItem("[........]", null);
            DownLabel.setLayout(Item.LAYOUT_CENTER|Item.LAYOUT_VCENTER|Item.PLAIN);
        }
        return DownLabel;
    }

    public Form getChangePassword() {
        if (ChangePassword == null) {
            // Uses its own back command so back always returns to Settings rather than following
            // the stored screen links.
            ChangePassword = new Form("СМЕНА ПАРОЛЯ", new Item[] { getOldPassword(), getNewPasswrd(), getNewPassword1(), getRunChangePassword() });
            ChangePassword.addCommand(getPasswordBackCommand());
            ChangePassword.setCommandListener(this);
        }
        return ChangePassword;
    }

    public TextField getOldPassword() {
        if (OldPassword == null) {
            OldPassword = new TextField("Старый пароль:", null, 32, TextField.ANY);
        }
        return OldPassword;
    }

    public TextField getNewPasswrd() {
        if (NewPasswrd == null) {
            NewPasswrd = new TextField("Новый пароль:", null, 32, TextField.ANY);
        }
        return NewPasswrd;
    }

    /**
     * Second copy of the new password; RunChangePassword requires both entries to be equal.
     */
    public TextField getNewPassword1() {
        if (NewPassword1 == null) {
            NewPassword1 = new TextField("Новый пароль:", null, 32, TextField.ANY);
        }
        return NewPassword1;
    }

    public StringItem getRunChangePassword() {
        if (RunChangePassword == null) {
            RunChangePassword = new StringItem("", "СМЕНИТЬ ПАРОЛЬ", Item.BUTTON);
            RunChangePassword.addCommand(getSaveCommand());
            RunChangePassword.setItemCommandListener(this);
            RunChangePassword.setDefaultCommand(getSaveCommand());
        }
        return RunChangePassword;
    }

    public StringItem getLoginButton() {
        if (LoginButton == null) {
            LoginButton = new StringItem("", "ВХОД", Item.BUTTON);
            LoginButton.addCommand(getOkCommand());
            LoginButton.setItemCommandListener(this);
            LoginButton.setDefaultCommand(getOkCommand());
        }
        return LoginButton;
    }

    public TextField getUserName() {
        if (UserName == null) {
            // The login, lowercased on sign-in, prefixes every mailbox store name and is sent with
            // each request.
            UserName = new TextField("ЛОГИН:", null, 32, TextField.ANY);
        }
        return UserName;
    }

    public TextField getPassword() {
        if (Password == null) {
            Password = new TextField("ПАРОЛЬ:", null, 32, TextField.PASSWORD);
        }
        return Password;
    }

    public ImageItem getLoginLogo() {
        if (LoginLogo == null) {
            LoginLogo = new ImageItem("Демо Компания", getLogoImage(), Item.LAYOUT_CENTER|Item.LAYOUT_VCENTER, "<Изображение отсутствует>", Item.PLAIN);
        }
        return LoginLogo;
    }

    public TextField getServerAddress() {
        if (ServerAddress == null) {
            // Filled from the auth store or the server list and read by run at each connection.
            ServerAddress = new TextField("Сервер:", null, 32, TextField.ANY);
        }
        return ServerAddress;
    }

    public StringItem getSaveComandSett() {
        if (SaveComandSett == null) {
            SaveComandSett = new StringItem("", "СОХРАНИТЬ", Item.BUTTON);
            SaveComandSett.addCommand(getSaveCommand());
            SaveComandSett.setItemCommandListener(this);
            SaveComandSett.setDefaultCommand(getSaveCommand());
        }
        return SaveComandSett;
    }

    public StringItem getDownlSettings() {
        if (DownlSettings == null) {
            DownlSettings = new StringItem("", "Скачать НАСТРОЙКИ", Item.BUTTON);
            DownlSettings.addCommand(getOkCommand());
            DownlSettings.setItemCommandListener(this);
            DownlSettings.setDefaultCommand(getOkCommand());
        }
        return DownlSettings;
    }

    public StringItem getChangePass() {
        if (ChangePass == null) {
            ChangePass = new StringItem("", "Сменить ПАРОЛЬ", Item.BUTTON);
            ChangePass.addCommand(getOkCommand());
            ChangePass.setItemCommandListener(this);
            ChangePass.setDefaultCommand(getOkCommand());
        }
        return ChangePass;
    }

    public StringItem getCancelInput() {
        if (CancelInput == null) {
            CancelInput = new StringItem("", "Сбросить ВХОДЯЩИЕ", Item.BUTTON);
            CancelInput.addCommand(getOkCommand());
            CancelInput.setItemCommandListener(this);
            CancelInput.setDefaultCommand(getOkCommand());
        }
        return CancelInput;
    }

    public StringItem getCancelOutput() {
        if (CancelOutput == null) {
            CancelOutput = new StringItem("", "Сбросить ИСХОДЯЩИЕ", Item.BUTTON);
            CancelOutput.addCommand(getOkCommand());
            CancelOutput.setItemCommandListener(this);
            CancelOutput.setDefaultCommand(getOkCommand());
        }
        return CancelOutput;
    }

    public StringItem getCancelComent() {
        if (CancelComent == null) {
            CancelComent = new StringItem("", "Сбросить СООБЩЕНИЯ", Item.BUTTON);
            CancelComent.addCommand(getOkCommand());
            CancelComent.setItemCommandListener(this);
            CancelComent.setDefaultCommand(getOkCommand());
        }
        return CancelComent;
    }

    public StringItem getCancelBoss() {
        if (CancelBoss == null) {
            CancelBoss = new StringItem("", "Сбросить КОНТРОЛЕР", Item.BUTTON);
            CancelBoss.addCommand(getOkCommand());
            CancelBoss.setItemCommandListener(this);
            CancelBoss.setDefaultCommand(getOkCommand());
        }
        return CancelBoss;
    }

    public StringItem getCancelSent() {
        if (CancelSent == null) {
            CancelSent = new StringItem("", "Сбросить ОТПРАВКУ", Item.BUTTON);
            CancelSent.addCommand(getOkCommand());
            CancelSent.setItemCommandListener(this);
            CancelSent.setDefaultCommand(getOkCommand());
        }
        return CancelSent;
    }

    public StringItem getCreteTaskButton() {
        if (CreteTaskButton == null) {
            CreteTaskButton = new StringItem("", "СОЗДАТЬ ЗАДАЧУ", Item.BUTTON);
            CreteTaskButton.addCommand(getOkCommand());
            CreteTaskButton.setItemCommandListener(this);
            CreteTaskButton.setDefaultCommand(getOkCommand());
        }
        return CreteTaskButton;
    }

    public Command getPasswordBackCommand() {
        if (passwordBackCommand == null) {
            passwordBackCommand = new Command("Назад", Command.BACK, 0);
        }
        return passwordBackCommand;
    }

    public Command getContactsBackCommand() {
        if (contactsBackCommand == null) {
            // A separate back command lets the contact browser return to the form that opened it,
            // chosen by komanda, instead of using the stored screen links.
            contactsBackCommand = new Command("Назад", Command.BACK, 0);
        }
        return contactsBackCommand;
    }

    public StringItem getTimeNeedPropety() {
        if (TimeNeedPropety == null) {
            TimeNeedPropety = new StringItem("Время на исп. (мин):", null);
        }
        return TimeNeedPropety;
    }

    public Image getSettingsImage() {
        if (settingsImage == null) {
            try {
                settingsImage = Image.createImage("/setting.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return settingsImage;
    }

    public Image getDoneOverdueImage() {
        if (doneOverdueImage == null) {
            try {
                doneOverdueImage = Image.createImage("/viponlploh.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return doneOverdueImage;
    }

    public Image getInboxImage() {
        if (inboxImage == null) {
            try {
                inboxImage = Image.createImage("/input.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return inboxImage;
    }

    public Image getImage5() {
        if (image5 == null) {
            try {
                image5 = Image.createImage("/sotrudniki.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return image5;
    }

    public Image getDoneImage() {
        if (doneImage == null) {
            try {
                doneImage = Image.createImage("/vipoln.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return doneImage;
    }

    public Image getOutboxImage() {
        if (outboxImage == null) {
            try {
                outboxImage = Image.createImage("/out.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return outboxImage;
    }

    public Image getControlledImage() {
        if (controlledImage == null) {
            try {
                controlledImage = Image.createImage("/impot.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return controlledImage;
    }

    public Image getImage13() {
        if (image13 == null) {
            try {
                image13 = Image.createImage("/statis1.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return image13;
    }

    public Image getCancelledNewImage() {
        if (cancelledNewImage == null) {
            try {
                cancelledNewImage = Image.createImage("/otmennew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return cancelledNewImage;
    }

    public Image getDoneOverdueNewImage() {
        if (doneOverdueNewImage == null) {
            try {
                doneOverdueNewImage = Image.createImage("/vipplhn.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return doneOverdueNewImage;
    }

    public Image getCancelledImage() {
        if (cancelledImage == null) {
            try {
                cancelledImage = Image.createImage("/otmena.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return cancelledImage;
    }

    public Image getOverdueNewImage() {
        if (overdueNewImage == null) {
            try {
                overdueNewImage = Image.createImage("/badactivenew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return overdueNewImage;
    }

    public Image getActiveNewImage() {
        if (activeNewImage == null) {
            try {
                activeNewImage = Image.createImage("/activenew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return activeNewImage;
    }

    public Image getDoneNewImage() {
        if (doneNewImage == null) {
            try {
                doneNewImage = Image.createImage("/vipolnnew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return doneNewImage;
    }

    public Image getOutSendNewImage() {
        if (outSendNewImage == null) {
            try {
                outSendNewImage = Image.createImage("/donlonew.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return outSendNewImage;
    }

    public Ticker getTicker1() {
        if (ticker1 == null) {
            ticker1 = new Ticker("");
        }
        return ticker1;
    }
}
