// Stand-in for a Bukkit/Spigot server's scheduler (see README): the server's part, ticked by Server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class TickScheduler implements BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    @Override
    public BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(delay, 1), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            try {
                // Every task, asynchronous ones included, runs one after another on the thread
                // that calls tick.
                task.task.run();
            } catch (Throwable e) {
                Bukkit.getLogger().log(Level.WARNING, "A task of " + task.owner.getName() + " generated an exception", e);
            }
            task.nextRun = currentTick + task.period;
            task.cancelled |= task.period <= 0;
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.forEach(t -> t.cancelled |= t.owner == plugin);
    }
}
