/*
 * Process-wide static registry holding the application context and the shared SDK components:
 * config request helper, VPN integrator, launch helper and reconnect strategy. It also holds the
 * notification intent, session name, home activity class and a debug flag. Init fills most of
 * these, and other classes read them through the getters, which return null until set.
 */
package com.jalmelor.pwfvpnsdk.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VpnConfiguration {
    private static Class<?> homeActivityClass;
    private static Context mApplicationContext;
    private static boolean debuggable;
    private  static ConfigRequestHelper mConfigRequestHelper;
    private static VpnIntegrator mVpnIntegrator;
    private static VpnLaunchHelper mVpnLaunchHelper;
    private static VPNReconnectStrategy mVpnReconnectStrategy;
    private static Intent notificationIntent;
    private static String sessionName;

    public static Context getApplicationContext() {
        // When no context was stored, this falls back to reflection and caches the result; if that
        // also yields null, the next call tries again.
        if (mApplicationContext == null) {
            mApplicationContext = getContextApplication();
        }
        return mApplicationContext;
    }

    /**
     * Each of the four caught reflection failures is printed and leaves the result null, so
     * callers must handle a null return.
     */
    public static Application getContextApplication() {
        Application application = null;
        try {
            Class appGlobalsClass =
                    Class.forName("android.app.AppGlobals"); //android.app.AppGlobals.getInitialApplication
            Method method = appGlobalsClass.getMethod("getInitialApplication");
            // The method is static, so the call has a null target and no arguments.
            application = (Application) method.invoke(null, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return application;
    }

    public static Class<?> getHomeActivityClass() {
        return homeActivityClass;
    }

    public static Intent getNotificationIntent() {
        return notificationIntent;
    }

    public static String getSessionName() {
        return sessionName;
    }
    /**
     * Raw ConfigRequestHelper type: a successConfigRequest call with the wrong response type
     * compiles and fails only at run time inside the helper.
     */
    public static ConfigRequestHelper getVpnConfigRequestHelper() {
        return mConfigRequestHelper;
    }

    public static VpnIntegrator getVpnIntegrator() {
        return mVpnIntegrator;
    }

    public static VpnLaunchHelper getVpnLaunchHelper() {
        return mVpnLaunchHelper;
    }

    public static VPNReconnectStrategy getVpnReconnectStrategy() {
        return mVpnReconnectStrategy;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Setting this skips the reflection fallback in getApplicationContext; passing null brings the
     * fallback back on the next get.
     */
    public static void setApplicationContext(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    public static void setDebuggable(boolean debuggable) {
        VpnConfiguration.debuggable = debuggable;
    }

    public static void setHomeActivityClass(Class<?> homeActivityClass) {
        VpnConfiguration.homeActivityClass = homeActivityClass;
    }

    public static void setNotificationIntent(Intent intent) {
        notificationIntent = intent;
    }

    public static void setSessionName(String session) {
        sessionName = session;
    }

    public static void setVpnConfigRequestHelper( final ConfigRequestHelper configRequestHelper) {
        mConfigRequestHelper = configRequestHelper;
    }

    public static void setVpnIntegrator(VpnIntegrator vpnInterface) {
        mVpnIntegrator = vpnInterface;
    }

    public static void setVpnLaunchHelper( final VpnLaunchHelper vpnLaunchHelper) {
        mVpnLaunchHelper = vpnLaunchHelper;
    }

    public static void setVpnReconnectStrategy(VPNReconnectStrategy vpnReconnectStrategy) {
        mVpnReconnectStrategy = vpnReconnectStrategy;
    }
}
