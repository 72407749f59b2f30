package idx.privacy;

import idx.privacy.retrofit.ApiClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of the API clients made; each ApiClient adds itself when it is built.
 */
public class ClientRegistry {

    public static final ClientRegistry instance = new ClientRegistry();

    /**
     * Weak references, so being registered here does not keep a client alive.
     */
    private final List<WeakReference<ApiClient>> clients = new ArrayList<>();

    /**
     * Synchronized because ArrayList does not allow concurrent adds.
     */
    public synchronized void register(ApiClient client) {
        clients.add(new WeakReference<>(client));
    }
}
