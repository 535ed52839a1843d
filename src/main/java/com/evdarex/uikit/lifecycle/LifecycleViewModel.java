package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ViewModel;

/**
 * A view model that also follows its screen's lifecycle: app.base.ui.LifecycleViewModelActivity
 * adds it to the activity's Lifecycle as an observer, so subclasses receive the lifecycle events
 * they annotate with androidx.lifecycle.OnLifecycleEvent.
 */
public abstract class LifecycleViewModel extends ViewModel implements LifecycleObserver {
}
