package fr.beldelin.wear.watch.legend;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Plays the Wear host for tests: creates the watch face engine on a square surface and draws its
 * frames.
 */
final class WatchHost {
    final CanvasWatchFaceService.Engine engine;
    private final int mSize;

    WatchHost(int size) {
        mSize = size;
        engine = Robolectric.setupService(WatchFaceService.class).onCreateEngine();
        engine.onCreate(null);
        engine.onSurfaceChanged(null, 0, size, size);
        engine.onVisibilityChanged(true);
    }

    Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(mSize, mSize, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(frame), new Rect(0, 0, mSize, mSize));
        return frame;
    }

    int pixel(int x, int y) {
        return frame().getPixel(x, y);
    }

    /**
     * Lets the phone's sender thread run and the watch take its messages on the main thread, until
     * they have arrived (5 s at most).
     */
    static void deliver(BooleanSupplier arrived) throws InterruptedException {
        for (int i = 0; i < 250 && !arrived.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
