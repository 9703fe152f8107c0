/*
 * Lazily creates one shared OkHttp client on the first request.
 */
package elritix.io.component.image;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that image loading shares.
 */
public final class OkHttpClientProvider {
    private static volatile OkHttpClient client;

    private OkHttpClientProvider() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built client,
     * and the lock stops two threads from both creating one.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientProvider.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }
}
