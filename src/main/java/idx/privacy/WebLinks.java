/*
 * Builds the store listing address from the package name, so PSApplication's context must exist
 * before first use.
 */
package idx.privacy;

public interface WebLinks {
    String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=" + PSApplication.getContext().getPackageName() + "&hl=en";
}
