package com.tpd.inform.util;

/**
 * Base of the product's periodic jobs: a Runnable that a scheduler runs at the job's period, such
 * as ScheduledExecutorService.scheduleAtFixedRate.
 */
public abstract class TPDPeriodicJob implements Runnable {
}
