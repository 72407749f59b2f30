// Stand-in for Crashlytics (com.crashlytics.sdk.android), the crash reporting kit. Reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
