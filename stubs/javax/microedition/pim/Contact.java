/*
 * Stand-in for the JSR-75 PIM API's Contact: one entry of the address book, a
 * formatted name and a phone number, which a contact may lack.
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

    public int countValues(int field) {
        return field == TEL && tel == null ? 0 : 1;
    }

    /** As in JSR-75, an index with no value behind it throws IndexOutOfBoundsException. */
    public String getString(int field, int index) {
        if (index >= countValues(field)) {
            throw new IndexOutOfBoundsException("no value " + index + " in field " + field);
        }
        return field == TEL ? tel : name;
    }
}
