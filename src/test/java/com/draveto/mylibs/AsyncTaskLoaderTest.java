/*
 * Checks that AsyncTaskLoader runs a callback's workToDo off the main thread and its onComplete on
 * the main thread, in that order. Each callback records the thread it ran on into a shared list.
 * Phone.settle() runs the background work and the queued main-thread tasks before the assertions
 * read that list. The test also checks that the loader is not marked cancelled afterwards.
 */
package com.draveto.mylibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.draveto.blender.photos.start.Phone;
import com.draveto.mylibs.asyntask.AsyncCallBack;
import com.draveto.mylibs.asyntask.AsyncTaskLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskLoaderTest {

    @Test
    public void workRunsOffTheMainThreadThenCompletesOnIt() {
        // Filled in call order, so index 0 is the work and index 1 is the completion.
        final ArrayList<Thread> threads = new ArrayList<>();
        AsyncTaskLoader loader = new AsyncTaskLoader();
        loader.execute(new AsyncCallBack(null) {
            @Override
            public void workToDo() {
                threads.add(Thread.currentThread());
            }

            @Override
            public void onComplete() {
                threads.add(Thread.currentThread());
            }
        });
        // Without settling, the list could still be empty when the assertions run.
        new Phone(RuntimeEnvironment.getApplication()).settle();
        assertEquals(2, threads.size());
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
        assertFalse(loader.isCancelled());
    }
}
