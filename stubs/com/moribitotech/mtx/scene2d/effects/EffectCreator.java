/*
 * Stand-in for the MTX framework's EffectCreator: the two effects this game uses, as scene2d
 * actions.
 */
package com.moribitotech.mtx.scene2d.effects;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class EffectCreator {

    /** Scales to the given ratios and back to the original scale of 1, each way in duration. */
    public static void create_SC_BTO(Actor actor, float scaleRatioX, float scaleRatioY, float duration,
                                     Group group, boolean removeActor) {
        actor.addAction(Actions.sequence(
                Actions.scaleTo(scaleRatioX, scaleRatioY, duration),
                Actions.scaleTo(1f, 1f, duration),
                finish(actor, group, removeActor)));
    }

    /** Moves to (x, y) in duration after a delay. */
    public static void create_MT(Actor actor, float duration, float delayBefore, float x, float y,
                                 Group group, boolean removeActor) {
        actor.addAction(Actions.sequence(
                Actions.delay(delayBefore),
                Actions.moveTo(x, y, duration),
                finish(actor, group, removeActor)));
    }

    private static Action finish(final Actor actor, final Group group, final boolean removeActor) {
        return Actions.run(new Runnable() {
            @Override
            public void run() {
                if (removeActor) {
                    if (group != null) {
                        group.removeActor(actor);
                    } else {
                        actor.remove();
                    }
                }
            }
        });
    }
}
