package idx.privacy.activation;

import android.content.Context;

/**
 * The action behind a drawer entry that opens no screen; true when it handled the tap.
 */
public interface ActivationHandler {

    boolean handle(Context context);
}
