/*
 * Joins IndexedQueue and QueueBase into one interface without adding members.
 */
package queue;

import base.QueueBase;

public interface ManagedQueue<T> extends IndexedQueue<T>, QueueBase {}
