package unnamed;

/**
 * EventBus event posted by the player when it drops a video from its playlist; a playlist detail
 * screen showing that path removes its row.
 */
public class PlaylistRemoveEvent {
    public String path;
}
