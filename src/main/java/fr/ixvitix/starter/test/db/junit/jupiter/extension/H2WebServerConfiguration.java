package fr.ixvitix.starter.test.db.junit.jupiter.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation permettant de définir explicitement les options de démarrage du serveur web H2.
 * <p>
 * La liste complète des options se trouve <a href="https://www.h2database.com/html/functions.html?#webserver">ici</a>.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface H2WebServerConfiguration {

    /**
     * Option du serveur web H2.
     *
     * @return Un tableau ou liste des options du serveur web H2.
     */
    String[] value();
}
