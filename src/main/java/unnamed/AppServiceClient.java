package unnamed;

import javax.inject.Inject;

/**
 * Holds the injected AppService.
 */
public class AppServiceClient {
    @Inject AppService appService;
}
