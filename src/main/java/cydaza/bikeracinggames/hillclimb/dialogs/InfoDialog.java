/*
 * A one-button notice built the same way as the other dialogs. A full-screen shadow, the unlock
 * board, a red title and an OK button are added to the screen's stage once, scaled by the
 * AppSettings world ratios, and kept hidden until show. Pressing OK swaps to the pressed image,
 * and a click restores the normal image and hides the dialog. It changes no saved data.
 */
package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;
import com.moribitotech.mtx.settings.AppSettings;

import cydaza.bikeracinggames.hillclimb.utils.FontLabel;

public class InfoDialog extends Group {

    ButtonLight board;
    ButtonLight okButton;
    private Image shadow;
    private FontLabel titleLabel;
    private float positionXRatio;
    private float positionYRatio;
    private float sizeRatio;
    AbstractScreen screen;
    private TextureAtlas atlas;
    private String titleText;

    public InfoDialog(AbstractScreen abstractScreen, String title, TextureAtlas atlas) {

        this.screen = abstractScreen;
        this.atlas = atlas;
        this.titleText = title;
        this.initialize();
    }

    private void addTitle() {

        titleLabel = new FontLabel(screen, titleText, Color.RED);
        titleLabel.setPosition(
                board.getX() + board.getWidth() / 2 - (titleLabel.getTextBounds().width / 2),
                (474 * positionYRatio) - titleLabel.getTextBounds().height);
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
        // Order matters: the title reads the board's position and width, and the listeners need
        // okButton to exist.
        this.createButton();
        this.addTitle();
        this.addListeners();

        // Hidden from the start; it appears only after show is called.
        this.hide();
    }

    public void createBoard() {

        shadow = new Image(atlas.findRegion("shadow"));
        shadow.setSize(AppSettings.WORLD_WIDTH, AppSettings.WORLD_HEIGHT);
        shadow.setPosition(0, 0);

        board = new ButtonLight(652, 395, atlas.findRegion("unlock-board"), true);
        board.setSize(sizeRatio * 652, sizeRatio * 395);
        // Top edge at 569 scaled, so at ratio 1 the 395-high board runs from y 174 to 569 over x
        // 316 to 968.
        board.setPosition(
                (316 * positionXRatio),
                (569 * positionYRatio) - board.getHeight());

        this.addActor(shadow);
        this.addActor(board);
    }

    public void createButton() {

        okButton = new ButtonLight(239, 69, atlas.findRegion("btn-ok"), true);
        okButton.setSize(sizeRatio * 239, sizeRatio * 69);
        // With a single button it sits at x 530 scaled; at ratio 1 it spans 530 to 769, near the
        // middle of the board's 316 to 968.
        okButton.setPosition(
                (530 * positionXRatio),
                (260 * positionYRatio));
        this.addActor(okButton);
    }

    public void addListeners() {

        okButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                super.clicked(event, x, y);
                okButton.setTextureRegion(atlas.findRegion("btn-ok"), true);
                // Only hides the dialog; it stays on the stage and can be shown again.
                InfoDialog.this.hide();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                okButton.setTextureRegion(atlas.findRegion("btn-ok-press"), true);

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Released off the button, no click fires, so the normal image is put back here.
                okButton.setTextureRegion(atlas.findRegion("btn-ok"), true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void hide() {

        setVisible(false);
    }

    public void show() {

        this.setPosition(0, 0);
        // Brings the dialog in front of actors added since it was built.
        toFront();
        setVisible(true);
    }
}
