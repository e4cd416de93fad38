/*
 * Keeps the host's AndroidFunction so the game can reach the activity. Every libGDX lifecycle
 * callback is empty, so creating, rendering and disposing do nothing here.
 */
package com.digitalcolor.pub;

import com.badlogic.gdx.ApplicationListener;

import st.AndroidFunction;

/**
 * The game's libGDX listener, with the Android host's functions.
 */
public class GameCore implements ApplicationListener {
	public final AndroidFunction function;

	public GameCore(AndroidFunction function) {
		this.function = function;
	}

	public void create() {
	}

	public void resize(int width, int height) {
	}

	public void render() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}
}
