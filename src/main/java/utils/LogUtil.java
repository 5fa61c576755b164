/*
 * Builds a line from a stack frame's thread id, simple class name, method name and message with
 * MessageFormat.
 */
package utils;

import java.text.MessageFormat;

public class LogUtil {
    private static final String TAG = "MY_TAG";

    private static void doLog(int severity, String message) {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        if (st != null && st.length > 4) {
            StackTraceElement e = st[4];
            String className = e.getClassName();
            // Keeps the text after the last dot, so "a.b.Main" becomes "Main"; with no dot, -1
            // plus 1 keeps the whole name.
            className = className.substring(className.lastIndexOf(".") + 1);

            String stackDescription = "T:{0} | {1} , {2}() | {3}";

            MessageFormat
                    .format(stackDescription,
                            Thread.currentThread().getId(), className, e.getMethodName(), message);
        }
    }
}
