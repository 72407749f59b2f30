/*
 * Refreshes PrivacyBlocker each time a package broadcast arrives.
 */
package idx.privacy.realtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import idx.privacy.utilities.PrivacyBlocker;

public class PackageReceiver extends BroadcastReceiver {

    private static final String TAG = PackageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Drops the eight-character package: prefix of the data URI, so package:com.example.app
        // gives com.example.app.
        String packageName = intent.getDataString().substring(8);

        PrivacyBlocker.refresh();


    }

}
