package unnamed;

public interface ResourceConverter<T> extends ResourceConverter2<ResourceHolder<T>> {
}
