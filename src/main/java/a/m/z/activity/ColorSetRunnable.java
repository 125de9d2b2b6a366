/*
 * Main-thread task that ColorAnimation posts so the window background is set to the status bar
 * drawable it has just recolored.
 */
package a.m.z.activity;

class ColorSetRunnable implements Runnable {

    final ColorAnimation animation;

    /**
     * @param animation ColorAnimation的引用
     */
    ColorSetRunnable(ColorAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.window.setBackgroundDrawable(animation.listener.activity.statusBarDrawable);
    }

}
