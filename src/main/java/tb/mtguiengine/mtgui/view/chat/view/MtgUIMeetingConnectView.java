/*
 * Displays either a "connecting" child or a tappable "failed" child inflated from
 * view_meeting_connect, or hides the whole container. Both show methods also make the container
 * visible, so either one undoes hideView. A tap on the failed child first switches back to the
 * connecting state and then asks the listener to reconnect.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tb.mtguiengine.mtgui.R;

/**
 * The chat's connection to the IM server: "connecting", or "failed" with a tap that asks the
 * listener to reconnect; hidden once connected.
 */
public class MtgUIMeetingConnectView extends LinearLayout {

    public interface IMConnectFailedListener {
        void reconnect();
    }

    private final View mConnecting;
    private final View mConnectFailed;
    private IMConnectFailedListener mListener;

    public MtgUIMeetingConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_meeting_connect, this);
        mConnecting = findViewById(R.id.chat_tv_connecting);
        mConnectFailed = findViewById(R.id.chat_tv_connect_failed);
        mConnectFailed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing, so the view stays in the failed state
                // instead of showing a connecting state that nothing will end.
                if (mListener != null) {
                    showConnectView();
                    mListener.reconnect();
                }
            }
        });
    }

    public void setIMConnectFailedListener(IMConnectFailedListener listener) {
        mListener = listener;
    }

    public void showConnectView() {
        setVisibility(VISIBLE);
        mConnecting.setVisibility(VISIBLE);
        mConnectFailed.setVisibility(GONE);
    }

    public void showConnectFaliledView() {
        setVisibility(VISIBLE);
        mConnecting.setVisibility(GONE);
        mConnectFailed.setVisibility(VISIBLE);
    }

    public void hideView() {
        setVisibility(GONE);
    }
}
