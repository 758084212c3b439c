package websocket.jsocket;

import android.os.Handler;
import android.os.Looper;

/** Sends a PING through the room socket every HEART_INTERVAL ms while it is open; the server answers PONG. */
public class SocketHeartHelper {
    public static final long HEART_INTERVAL = 10000;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            JWebSocketSocketManager.getInstance().sendMessage("PING");
            handler.postDelayed(this, HEART_INTERVAL);
        }
    };

    public static void startHeart() {
        handler.removeCallbacks(heartRunnable);
        handler.postDelayed(heartRunnable, HEART_INTERVAL);
    }

    public static void stopHeart() {
        handler.removeCallbacks(heartRunnable);
    }
}
