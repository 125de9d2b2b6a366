package unnamed;

public final class AppServiceClientInjector {
    public static void injectAppService(AppServiceClient instance, AppService appService) {
        instance.appService = appService;
    }
}
