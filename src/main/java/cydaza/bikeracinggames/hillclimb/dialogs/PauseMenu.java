/*
 * A pause overlay with three buttons stacked down the middle: resume, replay and exit. Each
 * button's listener follows the same steps: on press it plays the press effect, swaps in the
 * "-press" region and plays the button sound; on release it puts the normal region back; on click
 * it takes this menu off the stage and calls the matching screen action. Resume sets the state to
 * RUNNING, replay restarts the game and exit opens the shop.
 */
package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.scene2d.AbstractWorldScene2d;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.utils.MenuEffects;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;

public class PauseMenu extends AbstractWorldScene2d {

    // UI
    private ButtonLight resumeButton, replayButton, exitButton;

    // game
    private GameScreen screen;

    public PauseMenu(GameScreen screen, float x, float y, float width, float height) {
        super(x, y, width, height);
        this.screen = screen;
        // The atlas is passed in as final so the anonymous listeners can look up the normal and
        // pressed regions.
        buildButtons(screen.getButtonAtlas());
    }

    private void buildButtons(final TextureAtlas atlas) {
        resumeButton = new ButtonLight(240, 100,
            atlas.findRegion("btn-resume"), false);
        // Centred across the menu; for example, a width of 800 and a button width of 240 give x =
        // 280.
        resumeButton.setPosition(getWidth() / 2 - resumeButton.getWidth() / 2, 700);
        resumeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // ClickListener has no `remove`, so this call removes the enclosing pause menu,
                // not the button.
                remove();
                screen.setState(GameScreen.GameState.RUNNING);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                MenuEffects.pressEffect(resumeButton);
                // The pressed region is swapped in before `super.touchDown`, so it shows from the
                // moment the press starts.
                resumeButton.setTextureRegion(atlas.findRegion("btn-resume-press"), true);
                GameAssets.getInstance().playButtonSound();
                // Returning super's result keeps ClickListener tracking the press, so that release
                // later fires `clicked`.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The normal region goes back before `super.touchUp`, which is where ClickListener
                // fires `clicked`, so the button is reset before the menu is removed.
                resumeButton.setTextureRegion(atlas.findRegion("btn-resume"), true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        addActor(resumeButton);

        replayButton = new ButtonLight(240, 100,
                atlas.findRegion("btn-replay"), false);
        // Uses the resume button's width for x; all three are 240 wide, so they line up. With
        // height 100 this gives y = 700 − 50 − 100 = 550.
        replayButton.setPosition(getWidth() / 2 - resumeButton.getWidth() / 2,
                resumeButton.getY() - 50 - replayButton.getHeight());
        replayButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                remove();
                screen.restartGame();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                MenuEffects.pressEffect(replayButton);
                replayButton.setTextureRegion(atlas.findRegion("btn-replay-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                replayButton.setTextureRegion(atlas.findRegion("btn-replay"), true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        addActor(replayButton);

        exitButton = new ButtonLight(240, 100,
                atlas.findRegion("btn-exit"), false);
        // Same spacing again; the exit button lands at y = 550 − 50 − 100 = 400.
        exitButton.setPosition(getWidth() / 2 - resumeButton.getWidth() / 2,
                replayButton.getY() - 50 - exitButton.getHeight());
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                remove();
                screen.openShop();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                MenuEffects.pressEffect(exitButton);
                exitButton.setTextureRegion(atlas.findRegion("btn-exit-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                exitButton.setTextureRegion(atlas.findRegion("btn-exit"), true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        addActor(exitButton);
    }
}
