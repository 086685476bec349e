/*
 * Stand-in for the juno utility library (no registry here serves it): tells which platform the
 * code runs on, so that PixelImage.of can pick its backing image.
 */
package juno;

public abstract class Platform {

    public static final class JavaSwing extends Platform {
    }

    public static final class Android extends Platform {
    }

    /**
     * Android when Android's Build.VERSION answers with an SDK level (a device, or Robolectric);
     * a desktop JVM has no such class, or, with Android's jar on its class path, cannot initialise it.
     */
    public static Platform get() {
        try {
            int sdk = Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
            if (sdk > 0) {
                return new Android();
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // not Android
        }
        return new JavaSwing();
    }
}
