package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for React Native's ReactActivity: runs its delegate on create. */
public abstract class l_2 extends Activity {

    protected abstract String M();

    protected m_2 L() {
        return new m_2(this, M());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L().onCreate();
    }
}
