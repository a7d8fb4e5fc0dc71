package com.evnonex.instasplitpicnew;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsItsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Start", ((Button) activity.findViewById(R.id.start)).getText().toString());
        assertEquals("More", ((Button) activity.findViewById(R.id.btnMore)).getText().toString());
        assertEquals("Free", ((Button) activity.findViewById(R.id.btnFree)).getText().toString());
    }
}
