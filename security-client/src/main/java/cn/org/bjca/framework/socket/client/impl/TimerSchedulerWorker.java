/*
 * Runs periodic tasks on one daemon Timer thread and maps each submitted Runnable to its
 * TimerTask, so the same Runnable can later cancel it.
 */
package cn.org.bjca.framework.socket.client.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerSchedulerWorker implements SchedulerWorker {

    private Timer timer;

    private Map timerTaskMap = new HashMap();

    public TimerSchedulerWorker() {
        // A daemon timer thread does not keep the JVM alive by itself.
        timer = new Timer(true);
    }

    @Override
    public void execute(final Runnable task, long delay, long period) {
        TimerTask timerTask = new TimerTask() {
            public void run() {
                // A failing task must not end the timer thread, which runs every other task too.
                try {
                    task.run();
                } catch (RuntimeException e) {}
            }
        };
        // The map is keyed by the caller's Runnable, which is what cancel() looks up.
        timerTaskMap.put(task, timerTask);
        timer.scheduleAtFixedRate(timerTask, delay, period);
        // Each execute() call registers one more shutdown hook, and each hook cancels the whole
        // timer.
        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                timer.cancel();
            }
        });
    }

    @Override
    public void cancel(Runnable task) {
        TimerTask timerTask = (TimerTask)timerTaskMap.get(task);
        if (timerTask != null) {
            timerTask.cancel();
            timerTaskMap.remove(task);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void init() {

    }

    @Override
    public void stop() {
        // This cancels every scheduled task, and a cancelled Timer accepts no new tasks, so a
        // later execute() throws IllegalStateException.
        timer.cancel();
    }
}
