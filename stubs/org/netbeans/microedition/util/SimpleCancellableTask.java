/*
 * Stand-in for the NetBeans MIDP component library's SimpleCancellableTask (not
 * served by any registry here): holds the Executable handed to it.
 */
package org.netbeans.microedition.util;

public class SimpleCancellableTask {

    private Executable executable;

    public SimpleCancellableTask() {
    }

    public void setExecutable(Executable executable) {
        this.executable = executable;
    }
}
