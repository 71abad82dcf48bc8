/*
 * Plain stand-in for the RongIM SDK class io.rong.imlib.RongIMClient, written from the app's calls
 * (LoginActivity, MainActivity). It keeps no connection to any server.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Message;

public class RongIMClient {

    private static RongIMClient sInstance;

    private OnReceiveMessageListener mReceiveMessageListener;

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    /**
     * A non-empty token counts as connected: onSuccess gets the token as the connection id. An
     * empty token gets TOKEN_INCORRECT. Either result is posted to the main looper.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(token)) {
                    callback.onSuccess(token);
                } else {
                    callback.onError(ErrorCode.TOKEN_INCORRECT);
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        this.mReceiveMessageListener = listener;
    }

    /**
     * Hands a pushed message to the listener, as the SDK does when one arrives. left is the
     * number of messages still waiting. Returns the listener's answer, or false with no listener.
     */
    public boolean receiveMessage(Message message, int left) {
        return mReceiveMessageListener != null && mReceiveMessageListener.onReceived(message, left);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Only TOKEN_INCORRECT exists in this stub, while the RongIM SDK's ErrorCode defines many more
     * codes.
     */
    public enum ErrorCode {
        TOKEN_INCORRECT("token is empty or incorrect");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
