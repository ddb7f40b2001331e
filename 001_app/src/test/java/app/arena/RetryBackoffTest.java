/*
 * A fresh RetryBackoff must give six delays of 1000, 2000, 5000, then 10000 repeated from the last
 * step on, and reset() must start the sequence over at 1000.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RetryBackoffTest {

    @Test
    void delaysGrowToTheLastStepAndResetStartsOver() {
        RetryBackoff backoff = new RetryBackoff();
        long[] seen = new long[6];
        for (int i = 0; i < seen.length; i++) seen[i] = backoff.nextDelay();
        assertEquals("[1000, 2000, 5000, 10000, 10000, 10000]", java.util.Arrays.toString(seen));
        backoff.reset();
        assertEquals(1000, backoff.nextDelay());
    }
}
