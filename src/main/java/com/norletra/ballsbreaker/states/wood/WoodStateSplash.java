package com.norletra.ballsbreaker.states.wood;

import com.norletra.ballsbreaker.states.StateSplash;

/**
 * Wood skin splash screen. The splash shows only the logo on black, which both skins share, so it
 * is the normal splash under the wood name that SkinManager asks for.
 */
public class WoodStateSplash extends StateSplash {
}
