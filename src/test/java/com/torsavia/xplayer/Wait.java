package com.torsavia.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The tests' one wait for work on other threads (workers, network, the stand-in servers): it ends
 * as soon as the condition holds, and fails only after a minute of real time, so a busy machine
 * does not fail a test.
 */
public final class Wait {
    private static final long LIMIT_NS = Duration.ofSeconds(60).toNanos();
    private static final Set<String> WAITING_FOR_INPUT = Set.of("sun.nio.ch.Net.poll", "sun.nio.ch.Net.accept",
            "sun.nio.ch.EPoll.wait", "java.io.FileInputStream.readBytes", "java.lang.ref.Reference.waitForReferencePendingList");
    /** The thread threadsAtRest last found at work, and where, for the message of a wait that gives up. */
    private static String lastBusy = "";

    private Wait() {
    }

    /** Runs the main looper, its clock standing, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        until(what, 0, condition);
    }

    /** Until no thread whose name starts with namePrefix is alive. */
    public static void untilNoThread(String what, String namePrefix) {
        until(what, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith(namePrefix)));
    }

    /**
     * Moves the main looper's clock on by ms in steps of stepMs; after each step the worker threads
     * finish what it started.
     */
    public static void settle(long ms, long stepMs) {
        for (long t = 0; t < ms; t += stepMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(stepMs, ms - t)));
            try {
                until("rest of the worker threads", Wait::threadsAtRest);
            } catch (AssertionError e) {
                throw new AssertionError(e.getMessage() + "; last at work: " + lastBusy);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True when no other thread of the process is at work: each is parked, sleeping, or waiting in a
     * native call for input (a socket, a selector, the console). The app's own threads, its pools'
     * and the stand-ins' are at work while they run code, native code (SQLite) included.
     */
    public static boolean threadsAtRest() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            StackTraceElement[] stack = thread.getValue();
            if (thread.getKey() != Thread.currentThread() && stack.length > 0
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)
                    && !WAITING_FOR_INPUT.contains(stack[0].getClassName() + "." + stack[0].getMethodName())) {
                lastBusy = thread.getKey().getName() + " in " + String.join(" < ", Arrays.stream(stack).limit(12).map(String::valueOf).toList());
                return false;
            }
        }
        return true;
    }

    /**
     * Until the condition holds: runs the main looper, moving its clock on by stepMs (for delayed
     * work the app posts), and lets other threads run for a few ms of real time.
     */
    public static void until(String what, long stepMs, BooleanSupplier condition) {
        long start = System.nanoTime();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() - start > LIMIT_NS) {
                throw new AssertionError("no " + what + " within 60 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
