package org.strongswan.android.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalmelor.pwfvpnsdk.app.VpnConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import timber.log.Timber;

/**
 * Handles the connectivity checking using a captive portal server
 * (clients3.google.com), a ping and an own connectivity server.
 */
public class ConnectivityChecker extends HandlerThread {
    private static final String TAG = ConnectivityChecker.class.getSimpleName();
    private static final boolean debug = false;

    /**
     * Timeout for socket operations of the captive portal check
     */
    private static final int CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS = 5000;
    
    /**
     * Timeout for socket operations of the connectivity server check
     */
    private static final int PWF_SOCKET_TIMEOUT_MS = 5000;
    
    /**
     * Interval between two scheduled connectivity check runs.
     */
	public static final int CONNECTIVITY_CHECK_DELAY_MILLIS = 5 * 1000;

	/**
	 * 9000 ms. With the 5 s tick, the run at about 5 s is still early, so the first check runs on
	 * the tick at about 10 s after startChecking.
	 */
	public static final int FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS = 1 * 9 * 1000;

    public static final int LOST_CONNECTIVITY_DELAY_SECS = 30;
    
    /**
     * Time in milliseconds that is used to wait for connectivity check
     * results.
     */
    private static final int CHECK_WAIT_TIMEOUT_MS = 10 * 1000;

    /**
     * If the screen was off for longer than this duration, a connectivity check
     * is scheduled after the next screen-on event.
     */
    private static final int MIN_SCREEN_OFF_TIMEOUT_CHECK_MS = 10 * 60 * 1000;

    /**
     * Duration in milliseconds to delay a connectivity check after receiving a
     * screen-on event when the screen was off longer than
     * {@link ConnectivityChecker#MIN_SCREEN_OFF_TIMEOUT_CHECK_MS}.
     */
    private static final int SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS = 20 * 1000;

    /**
     * Absolute time after which the first check is due; 0 means none is pending.
     */
    private long firstConnectivityCheckRequestTime;
    
    private static final String CAPTIVE_PORTAL_SERVER_NAME = "clients3.google.com";
    private static final String PWF_SERVER_NAME = "connectivity.vpnservice.example";
    
    /**
     * Time of the last screen-off event, or of the start of checking
     */
    private long lastScreenOn;

    /**
     * Absolute time after which the screen-triggered check is due; 0 means none is pending.
     */
    private long screenConnectivityCheckRequestTime;
    
    /**
     * Starts false, so the first screen-on report counts as an off-to-on change.
     */
    private boolean wasScreenOn;

    private Handler checkHandler;

    private CharonVpnService charonVpnService;
    
    private boolean isEnabled;

	/**
	 * Task that executes an active connectivity check in a serial manner
	 */
	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			// Holds this object's monitor for the whole run. wait() below releases it to the check
			// threads, which notify on this same object, and for up to 10 s to startChecking and
			// stopChecking.
			synchronized (ConnectivityChecker.this) {
				boolean doCheck = screenConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > screenConnectivityCheckRequestTime;
				if (doCheck) {
					Timber.i("Connectivity check after screen on/off/on.");
				}

				boolean firstCheck = firstConnectivityCheckRequestTime != 0 && System.currentTimeMillis() > firstConnectivityCheckRequestTime;
				if (firstCheck) {
					Timber.i("First connectivity check after " + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS + "ms");
				}

				// Without a physical network, due checks are postponed, not dropped. The request
				// times stay set, so the next tick tries again.
				if ((firstCheck || doCheck) && hasPhysicalConnectivity()) {
					// Cleared before the wait so that one request triggers only one check.
					screenConnectivityCheckRequestTime = 0;
					firstConnectivityCheckRequestTime = 0;

					Timber.i("Check if data is available");

					CaptivePortalCheckThread captivePortalCheckThread = new CaptivePortalCheckThread(ConnectivityChecker.this);
					PingCheckThread pingCheckThread = new PingCheckThread(ConnectivityChecker.this);
					PwfConnectivityCheckThread pwfConnectivityCheckThread = new PwfConnectivityCheckThread(ConnectivityChecker.this);

					captivePortalCheckThread.start();
					pingCheckThread.start();
					pwfConnectivityCheckThread.start();

					try {
						// Releases the monitor for up to 10 s. The first check thread to succeed
						// wakes this early.
						ConnectivityChecker.this.wait(CHECK_WAIT_TIMEOUT_MS);
					} catch (InterruptedException e) {
						Timber.e(e, "Check interrupted");
					}
					
					// Must happen while the monitor is held, so late finishers cannot notify a
					// later wait on this object.
					captivePortalCheckThread.setRunning(false);
					pingCheckThread.setRunning(false);
					pwfConnectivityCheckThread.setRunning(false);

					// Any one check is enough. There is no connectivity only when all fail or time out.
					boolean dataAvailable = captivePortalCheckThread.isResult() || pingCheckThread.isResult()
							|| pwfConnectivityCheckThread.isResult();

					Timber.i(dataAvailable ? "Connectivity is ok" : "No connectivity.");
					
					// Done only for the first check after startChecking, not for screen-triggered
					// ones, and only when data flows.
					if (firstCheck && dataAvailable) {
						VpnConfiguration.getVpnReconnectStrategy().resetServersBlackList();
					}

				}
				// schedule next active check, unless stopChecking ran during the wait
				if (isEnabled) {
					checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
				}
			}
		}
	};

    /**
     * True while the active network is connected or connecting, false when there is no active
     * network. It does not show whether data actually flows.
     */
    public boolean hasPhysicalConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) charonVpnService.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public ConnectivityChecker(CharonVpnService charonVpnService) {
        super(TAG);
        this.charonVpnService = charonVpnService;
    }

    /**
     * Runs the captive portal check and the connectivity server check and waits on the given
     * object for their results. The caller must hold the lock of the given object.
     */
    public static boolean checkConnectivitySync(Object syncObject) {
        // Waits at most 10 s. A check still running after that counts as failed. Ping is not used
        // here.
        boolean dataAvailable = false;
        Timber.i("Check if data is available");

        CaptivePortalCheckThread captivePortalCheckThread = new CaptivePortalCheckThread(syncObject);
        PwfConnectivityCheckThread pwfConnectivityCheckThread = new PwfConnectivityCheckThread(syncObject);

        captivePortalCheckThread.start();
        pwfConnectivityCheckThread.start();

        try {
            // Releases syncObject's lock while waiting. Without that lock held, this throws
            // IllegalMonitorStateException.
            syncObject.wait(CHECK_WAIT_TIMEOUT_MS);
        } catch (InterruptedException e) {
            Timber.e(e, "Check interrupted");
        }

        captivePortalCheckThread.setRunning(false);
        pwfConnectivityCheckThread.setRunning(false);

        boolean captivePortalCheckOK = captivePortalCheckThread.isResult();
        boolean pwfConnectivityOK = pwfConnectivityCheckThread.isResult();

        // Either check alone is enough. There is no connectivity only when both fail or time out.
        if (!captivePortalCheckOK && !pwfConnectivityOK) {
            Timber.i("No connectivity.");
        } else {
            Timber.i("Connectivity is ok");
            dataAvailable = true;
        }
        return dataAvailable;
    }

    /**
     * Call after start() and before startChecking. The handler needs this thread's looper, and
     * startChecking posts to it.
     */
    public void prepareHandler() {
        checkHandler = new Handler(getLooper());
    }

    /**
     * Does nothing while already enabled. lastScreenOn starts at now, so a screen-on within 10
     * minutes of starting schedules no screen check.
     */
    public synchronized void startChecking() {
        if (!isEnabled) {
            Timber.i("Start connectivity checking");

            lastScreenOn = System.currentTimeMillis();

            firstConnectivityCheckRequestTime = System.currentTimeMillis() + FIRST_CONNECTIVITY_CHECK_DELAY_MILLIS;

            checkHandler.postDelayed(checkRunnable, CONNECTIVITY_CHECK_DELAY_MILLIS);
            isEnabled = true;
        }
    }

    /**
     * Removes queued runs only. A pending screen request time is kept, and startChecking does not
     * reset it.
     */
    public synchronized void stopChecking() {
        if (isEnabled) {
            Timber.i("Stop connectivity checking");

            checkHandler.removeCallbacks(checkRunnable);
            isEnabled = false;
        }
    }

    /**
     * Should be called to check and update the screen on/off events.
     */
    public void updateScreenState(boolean screenOn) {
        // Events while disabled are dropped, so wasScreenOn and lastScreenOn keep their old
        // values.
        if (!isEnabled) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();

        /*
          Only executed when following conditions turned true:
          1. Screen previously OFF and now ON and
          2. Last time the screen was turned OFF was more than 10 Minutes ago
         */
        if (!wasScreenOn && screenOn
                && currentTimeMillis - lastScreenOn > MIN_SCREEN_OFF_TIMEOUT_CHECK_MS) {
            // Example: the screen was off for 12 minutes and turns on at T. The check becomes due
            // after T + 20 s and runs on the next 5 s tick after that.
            screenConnectivityCheckRequestTime = SCREEN_ON_OFF_ON_POSTPONE_DELAY_MS
                    + currentTimeMillis;
        }

        /*
            Executed only when screen changed from On to Off i.e.
            wasScreenOn was true but now screen is off
         */
        if (wasScreenOn && !screenOn) {
            lastScreenOn = currentTimeMillis;
        }

        wasScreenOn = screenOn;
    }

    /**
     * Thread which requests http://clients3.google.com/generate_204 and expects HTTP status 204.
     */
    private static class CaptivePortalCheckThread extends CheckThread {
        public CaptivePortalCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            boolean result = false;
            HttpURLConnection urlConnection = null;
        	
            try {
            	// The host is resolved separately and the URL uses the literal address.
            	URL url = getURLWithServerIP(System.getProperty("vpnsdk.connectivity.captive_portal_url",
            			"http://" + CAPTIVE_PORTAL_SERVER_NAME + "/generate_204"));
                urlConnection = (HttpURLConnection) url.openConnection();
                // With redirects off, a portal redirect yields a 3xx status instead of a followed
                // page. Only 204 counts.
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                urlConnection.setReadTimeout(CAPTIVE_PORTAL_SOCKET_TIMEOUT_MS);
                urlConnection.setUseCaches(false);
                // Sends the request. A 4xx or 5xx status throws IOException here, which counts as
                // failure.
                urlConnection.getInputStream();
                result = urlConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
            } catch (IOException e) {
            	// the check failed
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Thread which pings 8.8.8.8 (the setting vpnsdk.connectivity.ping_host) once.
     */
    private static class PingCheckThread extends CheckThread {
        public PingCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            final String command = "/system/bin/ping -c 1 " + System.getProperty("vpnsdk.connectivity.ping_host", "8.8.8.8");
            boolean replied = false;
            try {
                final Process process = Runtime.getRuntime().exec(command);
                // Exit code 0 means a reply arrived. waitFor has no timeout, so this thread may
                // outlive the caller's wait.
                replied = process.waitFor() == 0;
                if (replied) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // the check failed
            }
            return false;
        }
    }

    /**
     * Thread which requests the confirmation page of the connectivity server and expects
     * its first line to contain "confirmed".
     */
    private static class PwfConnectivityCheckThread extends CheckThread {
        public PwfConnectivityCheckThread(Object syncObject) {
            super(syncObject);
        }

        @Override
        public boolean performCheck() {
            boolean result = false;
            HttpURLConnection urlConnection = null;
            
            try {
            	URL url = getURLWithServerIP(System.getProperty("vpnsdk.connectivity.confirm_url",
            			"http://" + PWF_SERVER_NAME + "/service/confirm"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setConnectTimeout(PWF_SOCKET_TIMEOUT_MS);
                urlConnection.setReadTimeout(PWF_SOCKET_TIMEOUT_MS);
                urlConnection.setUseCaches(false);
                InputStream in = urlConnection.getInputStream();
                // Only status 200 with "confirmed" in the first line counts; any other status
                // leaves the result false.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                	BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                	if (reader.readLine().contains("confirmed")) {
                		result = true;
                	}
                }
            } catch (IOException e) {
            	// the check failed
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }
    }

    /**
     * Base class for connectivity checks. Runs the check and notifies the sync object
     * if it succeeded and the waiting side is still interested in the result.
     */
    private static abstract class CheckThread extends Thread {
        /**
         * Cleared by the waiting side once it has stopped waiting.
         */
        private boolean running = true;
        private boolean result = false;
        private final Object syncObject;

        public CheckThread(Object syncObject) {
            this.syncObject = syncObject;
        }

        public boolean isResult() {
            return result;
        }

        @Override
        public void run() {
            try {
                result = performCheck();
                // Notifies only on success while the waiter still wants results, so a failed check
                // does not end the wait for the others. Taking the lock keeps this from happening
                // while the waiter holds it outside wait().
                synchronized (syncObject) {
                    if (running && result) {
                        syncObject.notify();
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Exception occured");
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * Performs the actual check and returns true if it succeeded.
         */
        public abstract boolean performCheck();
    }
    
	/**
	 * Uses the address the resolver returns. IPv6 literals need square brackets in a URL host.
	 * UnknownHostException propagates and fails the check.
	 */
	private static String getServerIPForURL(String hostname) throws UnknownHostException {
		InetAddress inetAddress = InetAddress.getByName(hostname);
		String hostnameIP;
		if (inetAddress instanceof Inet6Address) {
			hostnameIP = "["+inetAddress.getHostAddress()+"]";
		} else {
			hostnameIP = inetAddress.getHostAddress();
		}
		return hostnameIP;
	}

	/**
	 * The address with its host replaced by the resolved IP; the port and path stay.
	 */
	private static URL getURLWithServerIP(String address) throws IOException {
		URL url = new URL(address);
		return new URL(url.getProtocol(), getServerIPForURL(url.getHost()), url.getPort(), url.getFile());
	}

}
