/*
 * Runs glacier commands as text through GlacierStart.run and checks the printed feedback. With no
 * arguments it prints the usage line. A flash sent to @p reports reaching one player.
 */
package net.ralvazo.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void glacierCommandsPrintTheirOwnFeedback() {
        GlacierStart.load();
        assertTrue(GlacierStart.run("glacier").contains("/glacier fade <targeter> flash <time> <color>"));
        assertTrue(GlacierStart.run("glacier fade @p flash 1 red").contains("Flash sent to 1 player"));
    }
}
