package log;

import com.mbridge.msdk.foundation.tools.q_2;

/**
 * Logs the message of a throwable.
 */
public final class ThrowableLogger {

    /**
     * Appends the throwable's message to the builder and logs the builder's contents.
     *
     * @param t         The throwable.
     * @param sb        The builder the message is appended to.
     * @param customTag The tag to log under.
     */
    public static void logThrowable(Throwable t, StringBuilder sb, String customTag) {
        // The builder is mutated in place, so the caller's builder keeps the appended message; a
        // null message appends the text "null".
        sb.append(t.getMessage());
        q_2.a(customTag, sb.toString());
    }
}
