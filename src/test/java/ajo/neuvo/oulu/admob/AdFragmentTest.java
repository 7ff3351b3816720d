/*
 * Checks the ad request the main screen's ad view makes after startup: it lists exactly the two
 * given test device ids and carries no location.
 */
package ajo.neuvo.oulu.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ajo.neuvo.oulu.MainActivity;
import ajo.neuvo.oulu.R;
import ajo.neuvo.oulu.TestApp;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    @Test
    public void mainScreenRequestsAdForTestDevices() {
        MainActivity main = TestApp.start();
        AdRequest request = ((AdView) main.findViewById(R.id.adView)).getLastRequest();

        // assertEquals compares the lists element by element, so the order of the two ids matters
        // too.
        assertEquals(Arrays.asList("D8DA86455307A7C09B799FB50F3CB166", "5B1C83034441CB17EDF02B020C55ED52"),
                request.getTestDevices());
        assertNull(request.getLocation());
    }
}
