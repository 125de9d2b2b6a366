package unnamed;

public final class QueryHolderInjector {
    public static void injectHelper(QueryHolder instance, QuerySession helper) {
        instance.helper = helper;
    }
}
