package com.telmeLix.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The photo's frame on the face selection screen: it watches the face area's touches and puts the
 * face under a double tap in edit mode.
 */
public class DoubleTapRelativeLayout extends RelativeLayout {
    private FaceArea faceArea;
    private final GestureDetector detector;

    public DoubleTapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                faceArea.enterEditMode(e.getX(), e.getY());
                return true;
            }
        });
    }

    void watch(FaceArea faceArea) {
        this.faceArea = faceArea;
    }

    void onFaceAreaTouch(MotionEvent event) {
        detector.onTouchEvent(event);
    }
}
