package idx.privacy;

public class DialogFlags {
    /**
     * Mutable static flags, all true at start, shared across the process.
     */
    public static boolean featureA = true;
    public static boolean featureB = true;
    public static boolean featureC = true;
}
