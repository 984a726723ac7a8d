package com.pribenia.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearAppServiceTest {
    @Test
    public void startStopsItselfAndIsNotRestarted() {
        ClearAppService service = Robolectric.buildService(ClearAppService.class).create().get();
        int mode = service.onStartCommand(new Intent(), 0, 7);
        assertEquals(Service.START_NOT_STICKY, mode);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
