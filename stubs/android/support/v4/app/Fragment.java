/*
 * Stand-in for the support library's android.support.v4.app.Fragment (support-fragment), which
 * Glide 3.7.0 names in Glide.with(Fragment) and its SupportRequestManagerFragment. The app's
 * fragments are androidx ones, so no object is ever of this type; the class only lets javac pick
 * among Glide.with's overloads and the JVM verify Glide's RequestManagerRetriever.
 */
package android.support.v4.app;

public class Fragment {
}
