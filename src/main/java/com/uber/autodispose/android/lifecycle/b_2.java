package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import disposal.ScopeException;

import scope.EventMapper;
import scope.LifecycleEndedException;
import scope.ScopeHelper;
import scope.ScopeProvider;

import reactive.Completable;
import reactive.ObservableTask;

/** A {@link ScopeProvider} for Android lifecycles. */
public final class b_2 implements ScopeProvider<Lifecycle.Event> {

    /** Default mapper: ends the scope on the event matching the last one. */
    public static final EventMapper<Lifecycle.Event> c =
            event -> k(event);
    /**
     * Source of lifecycle events for this scope, returned by lifecycleEvents().
     */
    public final LifecycleEventsObservable b;
    /**
     * Maps the event current at subscription to the event that ends the scope.
     */
    public final EventMapper<Lifecycle.Event> a_5;

    public b_2(Lifecycle lifecycle, EventMapper<Lifecycle.Event> correspondingEventMapper) {
        this.b = new LifecycleEventsObservable(lifecycle);
        this.a_5 = correspondingEventMapper;
    }

    /** Create a new {@link b_2} with the default event mapper. */
    public static b_2 f(Lifecycle lifecycle) {
        return h(lifecycle, c);
    }

    /**
     * Create a new {@link b_2} with a constant event binding.
     *
     * @param lifecycle the lifecycle to bind to
     * @param event event to bind to
     */
    public static b_2 g(Lifecycle lifecycle, Lifecycle.Event event) {
        // The scope ends at the given event whatever the current state is. j(owner, ON_DESTROY)
        // ends it on destroy even when subscribed after ON_RESUME.
        return h(lifecycle, new b_3(event));
    }

    /** Create a new {@link b_2} with a custom {@link EventMapper}. */
    public static b_2 h(
            Lifecycle lifecycle, EventMapper<Lifecycle.Event> correspondingLifecycleEvent) {
        return new b_2(lifecycle, correspondingLifecycleEvent);
    }

    /**
     * Maps the lifecycle event being emitted to the event that ends the scope.
     *
     * @param lastEvent The lifecycle event being emitted currently.
     * @return lifecycle event to stop according to lastEvent
     */
    public static Lifecycle.Event k(Lifecycle.Event lastEvent)
            throws ScopeException {
        // Each event maps to its opposite: ON_CREATE→ON_DESTROY, ON_START→ON_STOP,
        // ON_RESUME→ON_PAUSE. ON_PAUSE maps to ON_STOP because ON_PAUSE has no separate closing
        // event. ON_STOP, ON_DESTROY and ON_ANY have no later event to wait for, so they throw.
        switch (lastEvent) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            default:
                throw new LifecycleEndedException(
                        (new StringBuilder())
                                .append("Lifecycle has ended! Last event was ")
                                .append(lastEvent)
                                .toString());
        }
    }

    /** Create a new {@link b_2} for a {@link LifecycleOwner}. */
    public static b_2 i(LifecycleOwner owner) {
        // Uses the default mapper, so the end of the scope depends on the state at subscription.
        return f(owner.getLifecycle());
    }

    /** Create a new {@link b_2} for a {@link LifecycleOwner}, bound until the given event. */
    public static b_2 j(LifecycleOwner owner, Lifecycle.Event event) {
        return g(owner.getLifecycle(), event);
    }

    @Override
    public ObservableTask<Lifecycle.Event> lifecycleEvents() {
        return b;
    }

    @Override
    public EventMapper<Lifecycle.Event> correspondingEventMapper() {
        return a_5;
    }

    @Override
    public Completable requestScope() {
        return ScopeHelper.toCompletable(this);
    }

    @Override
    public Lifecycle.Event peekLifecycle() {
        b.x();
        return b.y();
    }

    /** Maps every event to the same fixed event. */
    public static class b_3 implements EventMapper<Lifecycle.Event> {

        public final Lifecycle.Event a;

        public b_3(Lifecycle.Event value) {
            a = value;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event event) throws ScopeException {
            return a;
        }
    }
}
