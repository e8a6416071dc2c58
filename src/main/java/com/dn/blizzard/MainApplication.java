package com.dn.blizzard;

import androidx.multidex.MultiDexApplication;

import com.facebook.react.f;
import com.facebook.react.o;
import com.facebook.react.t;
import com.facebook.react.u;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplication extends MultiDexApplication implements o {

  private final t mReactNativeHost =
      new t(this) {
        @Override
        public boolean k() {
          return false;
        }

        @Override
        protected List<u> g() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<u> packages = new f(this).a();
          //add new reactpackage here
          packages.add(new AndroidUtilPackage());
          return packages;
        }

        @Override
        protected String e() {
          return "index";
        }
      };

  @Override
  public t a() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    SoLoader.init(this, /* native exopackage */ false);
  }
}
