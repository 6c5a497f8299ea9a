// Stand-in for the Bukkit API (see README): only what LightChat calls.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTask(Plugin plugin) {
        return scheduled(Bukkit.getScheduler().runTask(plugin, (Runnable) this));
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return scheduled(Bukkit.getScheduler().runTaskLater(plugin, (Runnable) this, delay));
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return scheduled(Bukkit.getScheduler().runTaskTimer(plugin, (Runnable) this, delay, period));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return scheduled(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, (Runnable) this, delay, period));
    }

    public void cancel() {
        if (task == null) {
            throw new IllegalStateException("Not scheduled yet");
        }
        task.cancel();
    }

    private BukkitTask scheduled(BukkitTask scheduled) {
        if (task != null) {
            scheduled.cancel();
            throw new IllegalStateException("Already scheduled");
        }
        return task = scheduled;
    }
}
