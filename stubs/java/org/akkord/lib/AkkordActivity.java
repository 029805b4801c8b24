// Stand-in for the game engine's activity: the engine adds nothing here that the game's activity
// calls, so it is SDL's activity as it is.
package org.akkord.lib;

import org.libsdl.app.SDLActivity;

public class AkkordActivity extends SDLActivity {
}
