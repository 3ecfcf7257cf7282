// Stand-in for the console commands mod, which can't be had here: messages go to standard output.
package org.lazywizard.console;

public class Console {
    public static void showMessage(String message) {
        System.out.println(message);
    }
}
