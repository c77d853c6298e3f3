/*
 * Robolectric tests that catch widget faults by opening the screens that hold them. One starts
 * MainActivity under a German default locale, where decimals take a comma, and expects pillarView
 * to appear. The other clicks text_oil_wife and compares the top margins of the certificate view's
 * children.
 */
package com.dalsavo.yhh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dalsavo.yhh.ui.main.MainActivity;
import com.dalsavo.yhh.ui.oilcard.activity.OilApplyRelationshipActivity;
import com.dalsavo.yhh.widget.bunny.BunnyCertificateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Widget faults seen through the screens that show the widgets. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTest {

    @Test
    public void mainScreenOpensUnderACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        // The old default is saved and put back in finally, because Locale.setDefault is JVM-wide
        // and would leak into later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(idleUntil(() -> main.findViewById(R.id.pillarView) != null));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void verticalCertificatesKeepTheFirstSlotsTopMargin() {
        OilApplyRelationshipActivity screen = Robolectric.buildActivity(OilApplyRelationshipActivity.class).setup().get();
        screen.findViewById(R.id.text_oil_wife).performClick();
        BunnyCertificateView certificate = screen.findViewById(R.id.certificate_oapply_id);
        int first = ((ViewGroup.MarginLayoutParams) certificate.getChildAt(0).getLayoutParams()).topMargin;
        int second = ((ViewGroup.MarginLayoutParams) certificate.getChildAt(2).getLayoutParams()).topMargin;
        // Child 2's top margin must be exactly double child 0's, for example 8 px and then 16 px.
        assertEquals(2 * first, second);
    }
}
