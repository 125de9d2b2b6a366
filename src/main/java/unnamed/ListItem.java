package unnamed;

/**
 * An entry of an ItemsProvider.
 */
public class ListItem {
}
