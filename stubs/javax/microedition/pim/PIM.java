/*
 * Stand-in for the JSR-75 PIM API's PIM (the phone's address book), which no
 * registry here serves: only the list type that ExpressMail names.
 */
package javax.microedition.pim;

public abstract class PIM {

    public static final int CONTACT_LIST = 1;
}
