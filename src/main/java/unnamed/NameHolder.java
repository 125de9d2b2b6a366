package unnamed;

/**
 * EventBus event: the background player could not play the media of this name.
 */
public class NameHolder {
    public final String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
