/*
 * Stand-in for the WaveLoadingView library (not served by any registry): a view that fills itself
 * from the bottom up to the progress value, with a wave line that moves while animating, and draws
 * the center title over it.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String centerTitle = "";
    private boolean animating;
    private float phase;

    /**
     * attrs only reach View, so XML attributes such as wave color, progress or titles are ignored
     * in this stub, unlike the library, which reads its own attributes here.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(0x3F, 0x7F, 0xE0));
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(48);
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void cancelAnimation() {
        animating = false;
    }

    public void setCenterTitle(String title) {
        centerTitle = title == null ? "" : title;
        invalidate();
    }

    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float level = height * (100 - progressValue) / 100f;
        float amplitude = progressValue > 0 && progressValue < 100 ? height / 20f : 0;
        for (int x = 0; x < width; x++) {
            float y = level + (float) (amplitude * Math.sin(2 * Math.PI * x / Math.max(1, width) + phase));
            canvas.drawLine(x, y, x, height, wavePaint);
        }
        canvas.drawText(centerTitle, width / 2f, height / 2f, titlePaint);
        if (animating) {
            phase += 0.2f;
            postInvalidateDelayed(50);
        }
    }
}
