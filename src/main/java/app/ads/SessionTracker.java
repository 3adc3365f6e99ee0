/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts between start and stop and forwards those
 * with reason homekey to the SessionListener. start and stop must be paired, because stop
 * unregisters the receiver that start registered.
 */
package app.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 从 start() 到 stop()（onResume 到 onPause）监听系统对话框关闭广播，原因为 "homekey" 时通知 listener
 */
public class SessionTracker {
	private final Activity activity;
	private SessionListener listener;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other reason, or no listener set, drops the broadcast.
			if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
				listener.onHomePressed();
			}
		}
	};

	public SessionTracker(Activity activity) {
		this.activity = activity;
	}

	public void setListener(SessionListener listener) {
		this.listener = listener;
	}

	public void start() {
		activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stop() {
		activity.unregisterReceiver(receiver);
	}
}
