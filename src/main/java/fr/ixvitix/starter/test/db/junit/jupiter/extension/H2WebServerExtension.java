package fr.ixvitix.starter.test.db.junit.jupiter.extension;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.h2.tools.Server;
import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Runs one H2 web server from the outermost test class's beforeAll until its afterAll.
 */
public class H2WebServerExtension implements BeforeAllCallback, AfterAllCallback {

    protected static final Logger LOGGER = LogManager.getLogger();

    /**
     * Configuration par défaut du serveur web H2, utilisée lorsque la classe de test n'est pas annotée avec
     * {@link H2WebServerConfiguration}.
     */
    protected static final String[] DEFAULT_CONFIGURATION = null;

    protected Server server;

    /**
     * Contexte de la classe de test qui a démarré le serveur.
     */
    protected ExtensionContext context;

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {

        // classe de test imbriquée : le serveur de la classe englobante est conservé
        if (this.context != null) {
            return;
        }
        this.context = context;

        // détection configuration
        H2WebServerConfiguration configuration = context.getRequiredTestClass()
                .getAnnotation(H2WebServerConfiguration.class);

        String[] options;
        if (configuration == null) {
            options = DEFAULT_CONFIGURATION;
        } else {
            // Read from the test class only; the annotation is not inherited.
            options = configuration.value();
        }

        LOGGER.info("Start H2 web server");

        this.server = Server.createWebServer(options);
        this.server.start();

        LOGGER.info("H2 web server started on {}", this.server.getURL());
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception {
        // Only the context that started the server stops it, so a nested class finishing leaves
        // the enclosing class's server running.
        if (context != this.context) {
            return;
        }
        LOGGER.info("Shutdown H2 web server");
        this.server.stop();
        // Cleared so a later beforeAll on this instance starts a new server instead of returning
        // early.
        this.context = null;
        LOGGER.info("H2 web server succesfully stopped");
    }
}
