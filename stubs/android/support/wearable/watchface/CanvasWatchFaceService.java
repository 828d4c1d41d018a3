package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for the Wear watch face library's CanvasWatchFaceService (stubs/): the host's part
 * calls onDraw with its own canvas; invalidate has no surface to draw on here.
 */
public abstract class CanvasWatchFaceService extends WatchFaceService {
    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WatchFaceService.Engine {
        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void invalidate() {
        }
    }
}
