package h.n;

import android.app.Application;

/** Stand-in for AndroidX's MultiDexApplication: a plain Application, as one dex file suffices. */
public class b extends Application {
}
