package unnamed;

public abstract class BaseTask2 extends BaseTask {
    public abstract void execute();
}
