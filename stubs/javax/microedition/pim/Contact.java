/*
 * Stand-in for the JSR-75 PIM API's Contact: one entry of the address book, a
 * formatted name and a phone number.
 */
package javax.microedition.pim;

public class Contact {

    public static final int FORMATTED_NAME = 1;
    public static final int TEL = 2;

    private final String name;
    private final String tel;

    public Contact(String name, String tel) {
        this.name = name;
        this.tel = tel;
    }

    public String getString(int field, int index) {
        return field == TEL ? tel : name;
    }
}
