/*
 * A modal exit prompt drawn as a full-screen shadow, a board, a title and OK and Cancel buttons.
 * All of these are built once and added to the screen's stage in the constructor, then hidden
 * until show is called. Sizes and positions are design numbers multiplied by the world ratios from
 * AppSettings. OK plays the button sound and quits the application; Cancel hides the dialog again.
 * Each button swaps its atlas region while it is pressed.
 */
package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;
import com.moribitotech.mtx.settings.AppSettings;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;

public class ExitDialog extends Group {

    ButtonLight board;
    ButtonLight okButton;
    ButtonLight cancelButton;
    private Image shadow;
    private FontLabel titleLabel;
    private float positionXRatio;
    private float positionYRatio;
    private float sizeRatio;
    AbstractScreen screen;
    private TextureAtlas atlas;
    private String titleText;

    public ExitDialog(AbstractScreen abstractScreen, String title, TextureAtlas atlas) {

        this.screen = abstractScreen;
        this.atlas = atlas;
        this.titleText = title;
        this.initialize();
    }

    private void addTitle() {

        titleLabel = new FontLabel(screen, titleText, Color.BLACK);
        // The title is centred on the board with its top at 430 scaled, so with ratios of 1 a text
        // 40 high starts at y 390.
        titleLabel.setPosition(
                board.getX() + board.getWidth() / 2 - (titleLabel.getTextBounds().width / 2),
                (430 * positionYRatio) - titleLabel.getTextBounds().height);
        this.addActor(titleLabel);
    }

    public void initialize() {

        this.positionXRatio = AppSettings.getWorldPositionXRatio();
        this.positionYRatio = AppSettings.getWorldPositionYRatio();
        this.sizeRatio = AppSettings.getWorldSizeRatio();

        this.setPosition(0, 0);
        screen.getStage().addActor(this);

        // Initialize components
        this.createBoard();
        this.createButtons();
        this.addTitle();
        this.addListeners();

        // Starts hidden, so building the dialog shows nothing until show is called.
        this.hide();
    }

    public void createBoard() {

        shadow = new Image(atlas.findRegion("shadow"));
        // The shadow spans the whole world and is added before the board, so it is drawn beneath
        // the board and over the rest of the stage.
        shadow.setSize(AppSettings.WORLD_WIDTH, AppSettings.WORLD_HEIGHT);
        shadow.setPosition(0, 0);

        board = new ButtonLight(652, 395, atlas.findRegion("exit-board"), true);
        board.setSize(sizeRatio * 652, sizeRatio * 395);
        // The board's top sits at 569 scaled: with ratios of 1 its 395 height places it from y 174
        // to 569, and x runs from 316 to 968.
        board.setPosition(
                (316 * positionXRatio),
                (569 * positionYRatio) - board.getHeight());

        this.addActor(shadow);
        this.addActor(board);
    }

    public void createButtons() {

        okButton = new ButtonLight(239, 69, atlas.findRegion("btn-ok"), true);
        okButton.setSize(sizeRatio * 239, sizeRatio * 69);
        // Both buttons share y 260 scaled; with ratios of 1 OK spans x 373 to 612 and Cancel spans
        // 683 to 922, inside the board.
        okButton.setPosition(
                (373 * positionXRatio),
                (260 * positionYRatio));
        this.addActor(okButton);

        cancelButton = new ButtonLight(239, 69, atlas.findRegion("btn-cancel"), true);
        cancelButton.setSize(sizeRatio * 239, sizeRatio * 69);
        cancelButton.setPosition(
                (683 * positionXRatio),
                (260 * positionYRatio));
        this.addActor(cancelButton);
    }

    public void addListeners() {

        okButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                super.clicked(event, x, y);

                // Ends the whole application through libGDX, not just this screen.
                Gdx.app.exit();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                okButton.setTextureRegion(atlas.findRegion("btn-ok-press"), true);

                // Played on touch down, before a click is known, so a press released off the
                // button still makes the sound.
                GameAssets.getInstance().playButtonSound();

                okButton.setTextureRegion(atlas.findRegion("btn-ok"), true);

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                super.clicked(event, x, y);

                cancelButton.setTextureRegion(atlas.findRegion("btn-cancel"), true);

                ExitDialog.this.hide();

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                cancelButton.setTextureRegion(atlas.findRegion("btn-cancel-press"), true);

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Released off the button, no click fires, so the normal image is put back here.
                cancelButton.setTextureRegion(atlas.findRegion("btn-cancel"), true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void hide() {

        setVisible(false);
    }

    public void show() {

        // Resets the group to the origin, and toFront lifts it above actors added to the stage
        // after it was built.
        this.setPosition(0, 0);
        toFront();
        setVisible(true);
    }
}
