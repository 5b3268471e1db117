/*
 * Stand-in for the NetBeans MIDP component library's Executable (not served by
 * any registry here): only the member that ExpressMail calls.
 */
package org.netbeans.microedition.util;

public interface Executable {

    void execute() throws Exception;
}
