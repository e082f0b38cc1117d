/*
 * Checks that the H2 web server extension serves a console on its default port and on a port
 * passed through the configuration annotation, and that both ports refuse connections once all
 * nested tests finish.
 */
package fr.ixvitix.starter.test.db.junit.jupiter.extension;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

class H2WebServerExtensionTest {

    static void assertConsole(int port) throws IOException {
        try (InputStream in = new URL("http://localhost:" + port).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("H2"));
        }
    }

    static void assertClosed(int port) {
        // A refused connection throws ConnectException; if a server still listens, the socket
        // opens and closes, and the assertion fails.
        assertThrows(ConnectException.class, () -> new Socket("localhost", port).close());
    }

    @AfterAll
    static void serversStopped() {
        assertClosed(8082);
        assertClosed(8183);
    }

    @Nested
    @ExtendWith(H2WebServerExtension.class)
    class DefaultConfiguration {

        @Test
        void consoleOnDefaultPort() throws IOException {
            assertConsole(8082);
        }

        @Nested
        class Inner {

            /**
             * Inner has no extension annotation of its own, yet it expects the console on 8082
             * from the enclosing class's server.
             */
            @Test
            void consoleOfEnclosingClass() throws IOException {
                assertConsole(8082);
            }
        }
    }

    @Nested
    @ExtendWith(H2WebServerExtension.class)
    @H2WebServerConfiguration({"-webPort", "8183"})
    class GivenPort {

        @Test
        void consoleOnGivenPort() throws IOException {
            assertConsole(8183);
            // The default-port server must not be running while this class's server is.
            assertClosed(8082);
        }
    }
}
