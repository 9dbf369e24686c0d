package com.zendatix.parboti.utils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.AbstractQueuedSynchronizer;

/**
 * A count-down latch that can be refilled: waiters pass once the count reaches zero, and reset
 * puts the count back to the value given at construction. Example: built with 3, three countDown
 * calls open it; after reset, three more are needed.
 */
public class ResettableCountDownLatch {

    private final Sync sync;

    /**
     * Set only by the constructor, so reset always returns to the constructed count. A count of 0
     * gives a latch that is open from the start and stays open after reset.
     */
    private int initialCount = 0;

    // **
    // Constructs a <tt>ResettableCountDownLatch</tt> initialized with the given count.
    // @param count the number of times {@link #countDown} must be invoked
    // before threads can pass through {@link #await}
    // @throws IllegalArgumentException if <tt>count</tt> is negative
    public ResettableCountDownLatch(final int count) {
        if (count < 0)
            throw new IllegalArgumentException("count < 0");
        sync = new Sync(count);

        setInitialCount(count);
    }

    private void setInitialCount(final int initialCount) {
        this.initialCount = initialCount;
    }

    // **
    // Causes the current thread to wait until the latch has counted down to
    // zero, unless the thread is {@linkplain Thread#interrupt interrupted}.
    // <p/>
    // <p>If the current count is zero then this method returns immediately.
    // <p/>
    // <p>If the current count is greater than zero then the current
    // thread becomes disabled for thread scheduling purposes and lies
    // dormant until one of two things happen:
    // <ul>
    // <li>The count reaches zero due to invocations of the
    // {@link #countDown} method; or
    // <li>Some other thread {@linkplain Thread#interrupt interrupts}
    // the current thread.
    // </ul>
    // <p/>
    // <p>If the current thread:
    // <ul>
    // <li>has its interrupted status set on entry to this method; or
    // <li>is {@linkplain Thread#interrupt interrupted} while waiting,
    // </ul>
    // then {@link InterruptedException} is thrown and the current thread's
    // interrupted status is cleared.
    // <p/>
    // @throws InterruptedException if the current thread is interrupted
    // while waiting
    public void await() throws InterruptedException {
        // The argument is ignored by tryAcquireShared; only whether the count is zero matters.
        sync.acquireSharedInterruptibly(1);
    }

    // **
    // Causes the current thread to wait until the latch has counted down to
    // zero, unless the thread is {@linkplain Thread#interrupt interrupted},
    // or the specified waiting time elapses.
    // <p/>
    // <p>If the current count is zero then this method returns immediately
    // with the value {@code true}.
    // <p/>
    // <p>If the current count is greater than zero then the current
    // thread becomes disabled for thread scheduling purposes and lies
    // dormant until one of three things happen:
    // <ul>
    // <li>The count reaches zero due to invocations of the
    // {@link #countDown} method; or
    // <li>Some other thread {@linkplain Thread#interrupt interrupts}
    // the current thread; or
    // <li>The specified waiting time elapses.
    // </ul>
    // <p/>
    // <p>If the count reaches zero then the method returns with the
    // value {@code true}.
    // <p/>
    // <p>If the current thread:
    // <ul>
    // <li>has its interrupted status set on entry to this method; or
    // <li>is {@linkplain Thread#interrupt interrupted} while waiting,
    // </ul>
    // then {@link InterruptedException} is thrown and the current thread's
    // interrupted status is cleared.
    // <p/>
    // <p>If the specified waiting time elapses then the value {@code false}
    // is returned. If the time is less than or equal to zero, the method will
    // not wait at all.
    // <p/>
    // @param timeout the maximium time to wait
    // @param unit the time unit of the {@code timeout} argument
    // @return {@code true} if the count reached zero and {@code false}
    // if the waiting time elapsed before the count reached zero
    // @throws InterruptedException if the current thread is interrupted
    // while waiting
    public boolean await(final long timeout, final TimeUnit unit) throws InterruptedException {
        // TimeUnit.toNanos saturates at Long.MAX_VALUE, so very long timeouts do not overflow.
        return sync.tryAcquireSharedNanos(1, unit.toNanos(timeout));
    }

    // **
    // Decrements the count of the latch, releasing all waiting threads if
    // the count reaches zero.
    // <p/>
    // <p>If the current count is greater than zero then it is decremented.
    // If the new count is zero then all waiting threads are re-enabled for
    // thread scheduling purposes.
    // <p/>
    // <p>If the current count equals zero then nothing happens.
    public void countDown() {
        sync.releaseShared(1);
    }

    // **
    // Returns the current count.
    // <p/>
    // <p>This method is typically used for debugging and testing purposes.
    // @return the current count
    public long getCount() {
        return sync.getCurrentCount();
    }

    // Returns the initial count of the latch
    public int getInitialCount() {
        return initialCount;
    }

    // Return if all counts have been down (latch open for all waiting threads)
    public boolean isFinished() {
        return getCount() == 0;
    }

    // Reset the latch, so the current count is reset to the initial count, this
    // works regardless of current count (zero or non zero)
    public void reset() {
        // Uses a plain state write, not a release, so no waiter is woken. Threads calling await
        // afterwards block until the count reaches zero again. A countDown racing with reset
        // either happens first and is overwritten, or fails its compare-and-set and retries on the
        // restored count.
        sync.setCurrentCount(getInitialCount());
    }

    // **
    // Returns a string identifying this latch, as well as its state.
    // The state, in brackets, includes the String {@code "Count ="}
    // followed by the current count.
    // <p/>
    // @return a string identifying this latch, as well as its state
    @Override
    public String toString() {
        return super.toString() + "[Count = " + sync.getCurrentCount() + "]";
    }

    /**
     * The AQS state is the current count.
     */
    private final static class Sync extends AbstractQueuedSynchronizer {

        Sync(int count) {
            setState(count);
        }

        int getCurrentCount() {
            return getState();
        }

        void setCurrentCount(int count) {
            setState(count);
        }

        @Override
        protected int tryAcquireShared(int acquires) {
            // Returning a positive value when open lets AQS pass the release on, so every queued
            // waiter wakes, not just the first.
            return (getState() == 0) ? 1 : -1;
        }

        @Override
        protected boolean tryReleaseShared(int releases) {
            // Decrement count; signal when transition to zero
            for (; ; ) {
                int count = getState();
                // Counting down at zero changes nothing and wakes no one.
                if (count == 0)
                    return false;
                int next = count - 1;
                // Retries when another thread changed the count in between. Returns true only on
                // the step from 1 to 0, which is when AQS releases the waiters.
                if (compareAndSetState(count, next))
                    return next == 0;
            }
        }
    }

}
