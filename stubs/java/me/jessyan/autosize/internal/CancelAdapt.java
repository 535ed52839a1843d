package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's CancelAdapt marker (me.jessyan:autosize is not served). An
 * activity that implements it keeps the system density: AutoSizeCompat leaves its resources alone.
 */
public interface CancelAdapt {
}
