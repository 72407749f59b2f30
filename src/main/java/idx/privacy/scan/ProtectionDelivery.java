/*
 * Runnable that ProtectionToggleTask posts to the UI thread; it reports the task's requested
 * enabled flag to its callback.
 */
package idx.privacy.scan;

class ProtectionDelivery implements Runnable {
    final ProtectionToggleTask toggle;

    ProtectionDelivery(ProtectionToggleTask toggle) {
        this.toggle = toggle;
    }

    @Override
    public void run() {
        toggle.callback.onBoolean(toggle.enabled);
    }
}
