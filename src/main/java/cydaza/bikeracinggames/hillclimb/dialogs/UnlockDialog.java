/*
 * Asks whether to spend coins on an item. It builds a shadow, the unlock board, a title and OK and
 * Cancel buttons on the screen's stage, scaled by the AppSettings world ratios, and stays hidden
 * until show. A click on OK takes the reward amount off the coin count, stores the key as unlocked
 * through SaveData, and marks the dialog confirmed before hiding. Cancel only hides. isConfirmed
 * reports afterwards whether OK was clicked.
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

import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;

public class UnlockDialog extends Group {

    ButtonLight board;
    ButtonLight okButton;
    ButtonLight cancelButton;
    private Image shadow;
    private FontLabel titleLabel;
    private float positionXRatio;
    private float positionYRatio;
    private float sizeRatio;
    /**
     * The number of coins taken off the count when OK is clicked.
     */
    private int reward = 0;
    /**
     * Set only by an OK click and never cleared, so once true it stays true for this dialog.
     */
    private boolean confirmed = false;
    AbstractScreen screen;
    private TextureAtlas atlas;
    private String titleText;
    /**
     * Preferences key passed to SaveData.setFlag; in SaveData, keys containing 1 already count as
     * unlocked.
     */
    private String saveKey;

    public UnlockDialog(AbstractScreen abstractScreen, String title, TextureAtlas atlas, int rewardId, String key) {

        this.screen = abstractScreen;
        this.atlas = atlas;
        this.titleText = title;
        this.reward = rewardId;
        this.saveKey = key;
        this.initialize();
    }

    private void addTitle() {

        titleLabel = new FontLabel(screen, titleText, Color.BLACK);
        titleLabel.setPosition(
                board.getX() + board.getWidth() / 2 - (titleLabel.getTextBounds().width / 2),
                (474f * positionYRatio) - titleLabel.getTextBounds().height);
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

        this.hide();
    }

    public void createBoard() {

        shadow = new Image(atlas.findRegion("shadow"));
        shadow.setSize(AppSettings.WORLD_WIDTH, AppSettings.WORLD_HEIGHT);
        shadow.setPosition(0, 0);

        board = new ButtonLight(652, 395, atlas.findRegion("unlock-board"), true);
        board.setSize(sizeRatio * 652, sizeRatio * 395);
        // At ratio 1 the board runs from x 316 to 968 and, being 395 high with its top at 569,
        // from y 174 to 569.
        board.setPosition(
                (316 * positionXRatio),
                (569 * positionYRatio) - board.getHeight());

        this.addActor(shadow);
        this.addActor(board);
    }

    public void createButtons() {

        // With ratio 1, OK spans x 373 to 612 and Cancel spans 683 to 922, both at y 260.
        okButton = new ButtonLight(239, 69, atlas.findRegion("btn-ok"), true);
        okButton.setSize(sizeRatio * 239, sizeRatio * 69);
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

                okButton.setTextureRegion(atlas.findRegion("btn-ok"), true);

                // addCoins changes only SaveData's count in memory, while setFlag writes and
                // flushes the key at once. With 300 coins and a reward of 120, the count drops to
                // 180 and the key reads true from then on.
                SaveData.getInstance().addCoins(-reward);
                SaveData.getInstance().setFlag(saveKey);

                // Set after both SaveData calls, so a true value means the change has been
                // applied.
                confirmed = true;

                UnlockDialog.this.hide();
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

        cancelButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                super.clicked(event, x, y);

                cancelButton.setTextureRegion(atlas.findRegion("btn-cancel"), true);

                UnlockDialog.this.hide();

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

        this.setPosition(0, 0);
        // Moves it to the top of the stage draw order, above anything added later.
        toFront();
        setVisible(true);
    }

    /**
     * Stays false until OK is clicked; Cancel leaves it untouched.
     */
    public boolean isConfirmed() {

        return confirmed;
    }
}
