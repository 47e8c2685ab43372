/*
 * On click, asks Firebase Messaging for the current registration token. When the task succeeds
 * with a non-empty token, it queues a Volley TokenUpdateRequest to Server.getUserUrl carrying the
 * stored session token and the new token. SaveResponseCallback handles the reply and
 * EmptyErrorCallback handles errors. A failed task does nothing, while a null or empty token shows
 * a toast and clears the stored token.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.dialog.CommonUtils;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.evrolor.octa.myborneo.data.Server;
import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.firebase.messaging.FirebaseMessaging;

public final class TokenFetchClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public final void onComplete(Task<String> task) {
                String str;
                // A failed task returns with no message and no change to the stored token.
                if (!task.isSuccessful()) {
                    return;
                }
                String newToken = task.getResult();
                ProfileFragment profileFragment = TokenFetchClickListener.this.fragment;
                if (newToken != null) {
                    if (!newToken.isEmpty()) {
                        Context context = profileFragment.appContext;
                        String str2 = Server.getUserUrl;
                        String token = profileFragment.sessionStore.getToken();
                        TokenUpdateRequest saveRequest = new TokenUpdateRequest(str2, new SaveResponseCallback(profileFragment, context, newToken), new EmptyErrorCallback(), token, newToken);
                        MyBase base;
                        // MyBase.instance is read under the class lock and must already be set
                        // before a click, because it is dereferenced right below.
                        synchronized (MyBase.class) {
                            synchronized (MyBase.class) {
                                base = MyBase.instance;
                            }
                        }
                        TextUtils.isEmpty("json");
                        // the request queue is created on first use
                        if (base.requestQueue == null) {
                            base.requestQueue = Volley.newRequestQueue(base.context);
                        }
                        // The request is sent asynchronously, and its outcome reaches
                        // SaveResponseCallback or EmptyErrorCallback.
                        base.requestQueue.add(saveRequest);
                        return;
                    }
                    // For an empty token, the message is just the suffix text, since concatenating
                    // onto an empty string adds nothing.
                    str = newToken.concat(" Your Token Is Empty");
                } else {
                    str = app.util.MapUtil.concat(newToken, " Your Token Is Null");
                }
                CommonUtils.showCustomShortToast(profileFragment.appContext, str);
                // The stored token is cleared in both the null and the empty case.
                TokenFetchClickListener.this.fragment.sessionStore.setToken("");
            }
        });
    }

    public TokenFetchClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }
}
