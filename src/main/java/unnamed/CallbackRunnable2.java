package unnamed;

import androidx.annotation.NonNull;

class CallbackRunnable2 implements Runnable {
    @NonNull
    private final Value task;

    CallbackRunnable2(@NonNull Value task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
