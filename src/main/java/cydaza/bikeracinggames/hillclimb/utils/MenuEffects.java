/*
 * Static helpers for menu animations: a short scale effect on a pressed actor, and a slide that
 * brings two actors in from opposite sides to rest side by side at the right edge.
 */
package cydaza.bikeracinggames.hillclimb.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.moribitotech.mtx.scene2d.effects.EffectCreator;

public class MenuEffects {
    public static void pressEffect(Actor actor) {
        // Clearing actions first stops a repeated press from stacking effects on top of an
        // unfinished one.
        actor.clearActions();
        EffectCreator.create_SC_BTO(actor, 1.2f, 1.2f, 0.1f, null, false);
    }

    public static void slideIn(Stage stage, Actor actor1, Actor actor2,
                              float time) {
        // The first actor starts past the right edge and the second past the left edge, each at
        // half its own height.
        actor1.setPosition(stage.getWidth() + actor1.getWidth(), actor1.getHeight() / 2f);
        actor2.setPosition(0 - actor2.getWidth(), actor2.getHeight() / 2f);

        float y = actor1.getY();
        float newX = stage.getWidth() - actor1.getWidth();

        EffectCreator.create_MT(actor1, time, 0, newX, y, null, false);
        // Both use the first actor's y. Example: stage width 800 with widths 200 and 150 puts the
        // first actor at x 600 and the second just left of it at x 450.
        EffectCreator.create_MT(actor2, time, 0, newX - actor2.getWidth(), y, null, false);
    }
}
