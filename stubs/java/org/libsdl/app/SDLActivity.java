// Stand-in for SDL2's Android activity: it loads the game's native library and sets the window
// style, so that the game's activity runs under Robolectric without the real SDL.
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class SDLActivity extends Activity {

    protected static SDLActivity mSingleton;

    /**
     * The native libraries to load; the last one is the game's main library.
     */
    protected String[] getLibraries() {
        return new String[]{"main"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        String[] libraries = getLibraries();
        System.loadLibrary(libraries[libraries.length - 1]);
    }

    public static void setWindowStyle(boolean fullscreen) {
        if (fullscreen) {
            mSingleton.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mSingleton.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
