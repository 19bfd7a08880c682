package com.norletra.core.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Particles start from a copy of the emitter's place, reset before their first update; dead
 * systems leave their manager, finished nodes leave their scene.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticleSystemTest {

	/** Moves by (2, 3) a frame and lives three frames, as the game's particles set up in reset(). */
	private static class MovingParticle extends SceneParticle {
		MovingParticle(Vector2d origin) {
			super(origin);
		}

		@Override
		public void reset() {
			setOrgVelocity(2, 3);
			setLifeSpanSpeed(100);
			resetWithOrgs();
		}
	}

	private static SceneParticleSystem system(float x, float y) {
		return new SceneParticleSystem(x, y) {
			@Override
			protected void onAddParticle() {
				mParticles.add(new MovingParticle(mLocation));
			}
		};
	}

	@Test
	public void particlesStartAtTheEmitterAndDieWhenTheirLifeRunsOut() {
		SceneParticleSystem system = system(10, 20);
		system.disableEmmiting();
		system.setupAtOnce(3, false);
		// The emitter moves on; particles already made keep their own start.
		system.setLocation(99, 99);

		system.update();
		for (SceneParticle particle : system.mParticles) {
			assertEquals(12, particle.mLocation.x, 0.001f);
			assertEquals(23, particle.mLocation.y, 0.001f);
			assertFalse(particle.isDead());
		}

		system.update();
		system.update();
		assertEquals(3, system.getCount());
		assertEquals(3, system.getDeadParticlesCount());
		// Without emitting, dead particles stay dead where they died.
		system.update();
		assertEquals(3, system.getDeadParticlesCount());
		assertEquals(16, system.mParticles.get(0).mLocation.x, 0.001f);
	}

	@Test
	public void managerDropsDeadSystemsAndCleanEmptiesIt() {
		SceneParticleSystemManager manager = new SceneParticleSystemManager();
		SceneParticleSystem live = system(0, 0);
		SceneParticleSystem dying = system(0, 0);
		manager.addSystem(live);
		manager.addSystem(dying);

		manager.update();
		assertEquals(Arrays.asList(live, dying), manager.mParticleSystems);
		assertEquals(1, live.getCount());

		dying.die();
		manager.update();
		manager.render();
		assertEquals(Arrays.asList(live), manager.mParticleSystems);
		assertEquals(2, live.getCount());

		manager.clean();
		assertTrue(manager.mParticleSystems.isEmpty());
		assertEquals(0, live.getCount());
	}

	@Test
	public void sceneDropsFinishedNodesAndIsDoneWhenAllAre() {
		Scene scene = new Scene();
		SceneNode finishing = new SceneNode(new Vector3d(0, 0, 0)) {
			@Override
			public int onUpdate() {
				done();
				setFinish(true);
				return 0;
			}
		};
		SceneNode running = new SceneNode(new Vector3d(0, 0, 0));
		scene.addNode(finishing);
		scene.addNode(running);
		assertFalse(scene.areNodesDone());

		scene.update();
		assertEquals(Arrays.asList(running), scene.mNodes);
		assertFalse(scene.areNodesDone());
		running.done();
		assertTrue(scene.areNodesDone());
	}
}
