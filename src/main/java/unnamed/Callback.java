/*
 * Ties a ResourceConverter2 to Resource<T> input without adding any members.
 */
package unnamed;

public interface Callback<T> extends ResourceConverter2<Resource<T>> {
}
