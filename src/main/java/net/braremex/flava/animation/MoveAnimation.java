package net.braremex.flava.animation;

import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 이 에니메이션 설정으로 애니메이션이 실행된 View 는 해당 설정값으로 자리를 유지합니다.
 *
 */
public class MoveAnimation extends Animation {
    private static final int DEFAULT_DURATION = 250;
    private float startX;
    private float startY;
    private float xDelta;
    private float yDelta;

    /**
     * Moves from (x1, y1) to (x2, y2); the Delta fields hold end coordinates, not distances. Runs
     * 500 ms and stays at the end.
     */
    public MoveAnimation(float x1, float x2, float y1, float y2) {
        startX = x1;
        xDelta = x2;
        startY = y1;
        yDelta = y2;
        setDuration(500);
        setFillAfter(true);
    }
    private void swapEndpoints() {
        float x = startX;
        startX = xDelta;
        xDelta = x;
        x = startY;
        startY = yDelta;
        yDelta = x;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float dx = startX;
        float dy = startY;

        // When the endpoints are equal, that axis stays fixed.
        if (startX != xDelta) {
            dx = startX + ((xDelta - startX)) * interpolatedTime;
        }
        if(startY != yDelta) {
            dy = startY + ((yDelta - startY)) * interpolatedTime;
        }

        t.getMatrix().setTranslate(dx, dy);
    }


    public float getXDelta() {
        return xDelta;
    }

    public float getYDelta() {
        return yDelta;
    }


    /**
     * Swaps the start and end points so the animation runs back
     * from its current position.
     */
    public void reverse() {
        long currentTime = SystemClock.uptimeMillis();
        // Time left in the current run: with 500 ms and 200 ms elapsed, this is 300.
        long impliedCurrentTime = getDuration() - (currentTime - getStartTime());
        
        // First apply transformation so we freeze at the current state
        // before we swap endpoints.
        getTransformation(currentTime, new Transformation());
        
        swapEndpoints();
        
        if (!hasEnded()) {
            // Back-dating the start by the remaining time puts the swapped run at the point just
            // reached: 0.6 of the reversed path equals 0.4 of the forward one when linear.
            setStartTime(currentTime - impliedCurrentTime);
        }
    }
}
