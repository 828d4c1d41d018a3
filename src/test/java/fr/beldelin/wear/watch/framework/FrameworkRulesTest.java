/*
 * Checks framework rules under Robolectric without any screen: BridgeConfig merging settings over
 * defaults, what painter.updateConfig applies, how a widget filters data by path and type, hit
 * testing, the battery gauge bitmap and localized date names. Two lambdas serve as the painter's
 * collaborators: one builds paths as /data/ plus the type, and one counts style requests.
 */
package fr.beldelin.wear.watch.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final PathGiver mPaths = type -> "/data/" + type;
    private int mStyleRequests;
    /**
     * Counts calls to computeWatchFaceStyle, the one method of IInteractiveAreaUser that this
     * lambda fills.
     */
    private final IInteractiveAreaUser mSite = () -> mStyleRequests++;

    @Test
    public void settingsMergeOverDefaultsAndKeepMissingKeys() {
        BridgeConfig config = new BridgeConfig("");
        assertTrue(config.getTwelveMode());
        assertEquals("", config.getWfName());
        assertEquals(1, config.getWeatherRefresh());

        // AMBIENT_FULL=two can't be read as a number and reads back as 0, yet the raw text is kept
        // in the pairs.
        config.merge("TWELVE_MODE=0;DRIVER_NAME=LEGEND;AMBIENT_FULL=two;");
        config.merge("LOCKER=1;");
        assertFalse(config.getTwelveMode());
        assertTrue(config.getLockerActivated());
        assertEquals("LEGEND", config.getWfName());
        assertEquals(0, config.getAmbientFull());
        // The second merge appends its key after those of the first, so the pairs keep insertion
        // order.
        assertEquals("TWELVE_MODE=0;DRIVER_NAME=LEGEND;AMBIENT_FULL=two;LOCKER=1;", config.getPairs());
    }

    @Test
    public void updateConfigAppliesNumbersAndLeavesTextToTheSettings() {
        BridgeConfig config = new BridgeConfig("");
        WatchFacePainter painter = new WatchFacePainter(mContext, mSite, mPaths, config, false);
        painter.updateConfig(mSite, "DRIVER_NAME=LEGEND;SHORTCUT_TLEFT=1;");
        assertEquals(1, mStyleRequests);
        assertEquals("LEGEND", config.getWfName());
        // updateUiForKey answers true for a key it knows and false for an unknown one.
        assertTrue(painter.updateUiForKey(mSite, "AMBIENT_LUMINOSITY", 0xFF808080));
        assertFalse(painter.updateUiForKey(mSite, "NO_SUCH_KEY", 1));
    }

    @Test
    public void widgetTakesOnlyItsOwnPathAndANewTypeEmptiesIt() {
        WidgetFormatter formatter = new WidgetFormatter();
        formatter.addFormatter(0, "%s°%s");
        InteractiveAreaWidget widget = new InteractiveAreaWidget(mContext, mSite, "LEFT", 0, mPaths);
        // The widget has type 0, so data on /data/1 is refused and the widget stays empty.
        assertFalse(widget.offer("/data/1", "42"));
        assertTrue(widget.isNone());
        assertEquals("", widget.getAsText(formatter));
        assertTrue(widget.offer("/data/0", "12;C"));
        // The stored text is split at ';' and fills the formatter's two %s, so 12;C becomes 12°C.
        assertEquals("12°C", widget.getAsText(formatter));
        // Setting the same type keeps the data, while a different type empties the widget.
        widget.setType(0);
        assertEquals("12°C", widget.getAsText(formatter));
        widget.setType(5);
        assertTrue(widget.isNone());
        assertTrue(widget.offer("/data/5", "7;8"));
        // Type 5 has no formatter, so only the first field, 7, is shown.
        assertEquals("7", widget.getAsText(formatter));
    }

    @Test
    public void hitTestUsesTouchSizeInDesignUnits() {
        InteractiveAreaWidget area = new InteractiveAreaWidget(mContext, mSite, "AREA", 7, mPaths);
        area.setAreaParameters(200f, 100f, 0.5f, 40f, 1f);
        // The point 219,81 lies inside, while 221,100 and 200,121 lie outside, each 21 units from
        // 200,100 on one axis.
        assertTrue(area.isTouched(219, 81));
        assertFalse(area.isTouched(221, 100));
        assertFalse(area.isTouched(200, 121));
    }

    @Test
    public void batteryGaugeFollowsLevelAndScale() {
        BridgeBattery battery = new BridgeBattery();
        battery.setBitmapArray(mContext.getResources().obtainTypedArray(R.array.battw_arrays));
        assertNull(battery.getBitmapBattery());
        battery.setValues("0");
        // A transparent pixel reads as 0. The fill rises from the bottom: at 42, the pixel at
        // height 60 is white and the one at 50 is not.
        assertEquals(0, battery.getBitmapBattery().getPixel(20, 80));
        battery.setValues("42");
        assertEquals(0, battery.getBitmapBattery().getPixel(20, 50));
        assertEquals(0xFFFFFFFF, battery.getBitmapBattery().getPixel(20, 60));
        battery.setValues("100");
        assertEquals(0xFFFFFFFF, battery.getBitmapBattery().getPixel(20, 40));
        battery.setScale(0.5f);
        Bitmap half = battery.getBitmapBattery();
        assertEquals(20, half.getWidth());
    }

    @Test
    public void dateNamesFollowSmallUsAndUpper() {
        Locale locale = Locale.getDefault();
        // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
        Locale.setDefault(Locale.FRANCE);
        try {
            String month = Utils.getWatchJustMonth(false, true, false);
            // With the first flag set, the month is a prefix of the full name; the third flag
            // uppercases with Locale.US; the second changes the names themselves.
            assertTrue(month.startsWith(Utils.getWatchJustMonth(true, true, false)));
            assertEquals(month.toUpperCase(Locale.US), Utils.getWatchJustMonth(false, true, true));
            assertFalse(month.equalsIgnoreCase(Utils.getWatchJustMonth(false, false, false)));
            assertFalse(Utils.getWatchDate(false, true, false).equalsIgnoreCase(Utils.getWatchDate(false, false, false)));
            assertEquals("New York City", Utils.toCamelCase("new YORK city"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
