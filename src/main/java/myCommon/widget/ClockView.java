package myCommon.widget;

import android.os.Handler;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClockView extends Label {

    private Handler handler = new Handler();
    ClockView clockView = this;
    private ScheduledExecutorService exec;

    /**
     * Ticks once a second. The text is set on the thread that constructed the view, through its
     * Handler. The ticks stop when the view leaves its window (the screen is destroyed).
     */
    public ClockView() {
        super();
        setPadding(2, 0, 4, 0);
        exec = Executors.newSingleThreadScheduledExecutor();
        exec.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        Date date = new Date();
                        int h=date.getHours();int min = date.getMinutes();
                        clockView.setText(h + ":" + min);
                        // The colon shows on even seconds and a space on odd ones, so the
                        // separator blinks. Minutes are padded (9:05) and hours are not.
                        if (date.getSeconds()%2 == 0) clockView.setText(h + ":" + String.format("%02d", min));
                        else clockView.setText(h + " " + String.format("%02d", min));

                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exec.shutdown();
    }
}
