package com.norletra.ballsbreaker.states.wood;

import com.norletra.ballsbreaker.states.StateSettings;

/**
 * Wood skin settings screen. Its toggles and theme changer have no wood images, so it is the
 * normal settings screen under the wood name that SkinManager asks for.
 */
public class WoodStateSettings extends StateSettings {
}
