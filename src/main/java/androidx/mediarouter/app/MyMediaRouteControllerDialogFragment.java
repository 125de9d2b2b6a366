package androidx.mediarouter.app;

/**
 * The route controller dialog CastDialogFactory hands to the cast button. It is the library's
 * controller dialog; the factory's "showCastNewBtn" argument has no reader in the app.
 */
public class MyMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
}
