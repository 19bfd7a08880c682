package com.norletra.core.scene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Updates and renders its particle systems; a system that has died is dropped on update.
 */
public class SceneParticleSystemManager {

	protected List<SceneParticleSystem> mParticleSystems;

	public SceneParticleSystemManager() {
		mParticleSystems = new ArrayList<SceneParticleSystem>();
	}

	public void addSystem(SceneParticleSystem system) {
		mParticleSystems.add(system);
	}

	public void update() {
		Iterator<SceneParticleSystem> iterator = mParticleSystems.iterator();
		while (iterator.hasNext()) {
			SceneParticleSystem system = iterator.next();
			system.update();
			if (system.isDead()) {
				iterator.remove();
			}
		}
	}

	public void render() {
		for (SceneParticleSystem system : mParticleSystems) {
			system.render();
		}
	}

	/**
	 * Empties every system and drops them all.
	 */
	public void clean() {
		for (SceneParticleSystem system : mParticleSystems) {
			system.clean();
		}
		mParticleSystems.clear();
	}
}
