package unnamed;

import javax.inject.Inject;

/**
 * Holds the injected QuerySession.
 */
public class QueryHolder {
    @Inject QuerySession helper;
}
