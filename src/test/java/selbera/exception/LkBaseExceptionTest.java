/*
 * Checks that a bare subclass of LkBaseException, once thrown and caught, has an empty stack
 * trace.
 */
package selbera.exception;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LkBaseExceptionTest {
    static class Failure extends LkBaseException {
    }

    @Test
    public void thrownSubclassHasNoStackTrace() {
        try {
            throw new Failure();
        } catch (LkBaseException e) {
            assertEquals(0, e.getStackTrace().length);
        }
    }
}
