package unnamed;

/**
 * EventBus event: the repeat mode of the background player was changed in the play-queue sheet;
 * screens that show the mode read it again.
 */
public class RepeatModeEvent {
}
