/*
 * Base for checked exceptions that never capture stack traces; IS_TEST_RUN is true when the
 * surefire test class path property is set.
 */
package selbera.exception;

public abstract class LkBaseException extends Exception {
    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];
    public static final boolean IS_TEST_RUN =
            System.getProperty("surefire.test.class.path") != null;

    // Stack traces are never captured for these exceptions
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
