// Stand-in for the Facebook SDK's LoginButton: a button whose sign-in ends in the callback's error, since Facebook sign-in is not available.
package com.facebook.login.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        setText("Log in with Facebook");
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final FacebookCallback<LoginResult> target = callback;
                if (target != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            target.onError(new FacebookException("Facebook sign-in is not available"));
                        }
                    });
                }
            }
        });
    }

    /**
     * The permissions are ignored here, whereas the Facebook LoginButton asks for them at sign-in.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
