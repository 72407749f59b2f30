/*
 * Global flags recording whether each of three dialogs is closed, all starting true.
 */
package idx.privacy;

public class DialogFlags {
    public static boolean aboutDialogClosed = true;
    public static boolean subscriptionDialogClosed = true;
    public static boolean activationCodeDialogClosed = true;
}
