/*
 * Stand-in for the NetBeans MIDP component PIMBrowser, which no registry here
 * serves: a List of the address book's names. The address book is a text file,
 * a name and a phone number a line (the number last, beginning with + or a digit;
 * a line without one is a contact with no phone); stubs/contacts.txt, or the file
 * that the system property expressmail.contacts names.
 */
package org.netbeans.microedition.lcdui.pda;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;
import javax.microedition.pim.Contact;

public class PIMBrowser extends List {

    public static final Command SELECT_PIM_ITEM = new Command("Выбрать", Command.OK, 0);

    private final Vector contacts = new Vector();

    public PIMBrowser(Display display, int listType) {
        super("", List.IMPLICIT);
        String file = System.getProperty("expressmail.contacts");
        if (file == null) {
            file = "stubs/contacts.txt";
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    int space = line.lastIndexOf(' ');
                    String tel = line.substring(space + 1);
                    if (tel.length() == 0 || "+0123456789".indexOf(tel.charAt(0)) < 0) {
                        space = line.length();
                        tel = null;
                    }
                    if (space > 0) {
                        String name = line.substring(0, space).trim();
                        contacts.addElement(new Contact(name, tel));
                        append(name, null);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.err.println("PIMBrowser: no address book " + file + ": " + e);
        }
        setSelectCommand(SELECT_PIM_ITEM);
    }

    public Object getSelectedItem() {
        int index = getSelectedIndex();
        return index < 0 ? null : contacts.elementAt(index);
    }
}
