/*
 * Shows a shop screen where five bikes sit in a sliding carousel, with previous, select and
 * forward buttons below and social, sound, music and back buttons along the top. The constructor
 * loads two texture atlases, builds the background, bike items and buttons, then routes input
 * through the stage and a back-key adapter. Forward and previous clicks step page between 1 and 5,
 * animate up to four items between off-screen, side and centre slots, and keep currentBikeItem
 * pointing at the centred item. Select passes the click to that item and stores its index in
 * selectedBike, while render polls the item's purchase dialog every frame to refresh the coin
 * label and unlock the bike.
 */
package cydaza.bikeracinggames.hillclimb.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.game.AbstractGame;
import com.moribitotech.mtx.managers.SettingsManager;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;
import com.moribitotech.mtx.settings.AppSettings;

import cydaza.bikeracinggames.hillclimb.HillClimbGame;
import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.dialogs.ExitDialog;
import cydaza.bikeracinggames.hillclimb.dialogs.ShopBikeItem;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;
import cydaza.bikeracinggames.hillclimb.utils.MenuEffects;

public class ShopBikeScreen extends AbstractScreen
{
    public static boolean soundEnabledFlag = true;
    public static boolean musicEnabledFlag = true;
    /**
     * Set by the select button to the centred item's getBikeIndex(); being static, the value
     * belongs to the class rather than to this screen instance.
     */
    public static int selectedBike = 0;
    /**
     * Always the item in the centre slot: bikeItem1 at start, then bikeItemN where N equals page
     * after each forward or previous click.
     */
    private ShopBikeItem currentBikeItem;
    private ShopBikeItem bikeItem1;
    private ShopBikeItem bikeItem2;
    private ShopBikeItem bikeItem3;
    private ShopBikeItem bikeItem4;
    private ShopBikeItem bikeItem5;
    private FontLabel priceLabel;
    private ButtonLight backButton, soundButton, musicButton, previousButton, selectButton, forwardButton;
    private ButtonLight bikeButton1, bikeButton2, bikeButton3, bikeButton4, bikeButton5;
    private ButtonLight facebookButton, twitterButton;
    private ExitDialog exitDialog;
    /**
     * Captured once when the screen is built; sizes are multiplied by worldScale and positions by
     * worldOffsetX/Y, so later ratio changes do not move existing actors.
     */
    private float worldScale = AppSettings.getWorldSizeRatio();
    private float worldOffsetX = AppSettings.getWorldPositionXRatio();
    private float worldOffsetY = AppSettings.getWorldPositionYRatio();
    /**
     * One-based index of the centred bike, kept in the range 1 to 5 by the forward and previous
     * handlers.
     */
    int page = 1;
    /**
     * Layout values below are unscaled. The Y values are top edges, so code subtracts a height
     * from them to get the bottom-left Y that scene2d positions use.
     */
    private float bikeWidth = 307;
    private float bikeHeight = 136;
    private float leftX = 50;
    private float topY = 507;
    private float centerX = 544;
    private float selectedHeight = 240;
    /**
     * Works out to 373, the left edge of the centre slot; items there are scaled by 1.77.
     */
    private float selectedX = 544 - 171;
    private float selectedY = 562;
    private float smallWidth = 307;
    private float smallHeight = 136;
    /**
     * Left edge of the right-hand slot; the left-hand slot uses leftX, and hidden items wait at
     * WORLD_WIDTH or at minus bikeWidth.
     */
    private float rightX = 933;
    private float rightY = 507;
    /**
     * Shared by the hardware back key and the on-screen back button: after either has counted one
     * press, every later press from either shows the exit dialog.
     */
    private int backPressCount = 0;
    private TextureAtlas buttonAtlas;
    private TextureAtlas bikeAtlas;

    public ShopBikeScreen(AbstractGame game, String id)
    {
        super(game, id);
        // AssetManager.get throws if an atlas was not loaded beforehand, so both atlases must
        // finish loading before this screen is constructed.
        buttonAtlas = getAssetManager().get("common/buttons.txt", TextureAtlas.class);
        bikeAtlas = getAssetManager().get("common/shopbike.txt", TextureAtlas.class);
        exitDialog = new ExitDialog(this, "Do you want to exit?", bikeAtlas);
        // Bike items are created before the buttons, so the buttons draw above them.
        // createBikeItems also sets currentBikeItem, which the select and render code dereference.
        setupBackground();
        createBikeItems();
        createMainButtons();
        GameAssets.getInstance().playNextMusic();
        InputAdapter adapter = new InputAdapter()
        {
            @Override
            public boolean keyDown(int keycode)
            {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK)
                {
                    // The first back press is passed to the platform; later ones open the exit dialog
                    if(backPressCount == 0)
                    {
                        backPressCount++;
                        if(HillClimbGame.getModel() != null)HillClimbGame.getModel().onFirstBackPress();
                    }
                    else
                    {
                        exitDialog.show();
                    }
                }
                // Returning false reports the key as unhandled even when it was acted on.
                return false;
            }
        };
        // The stage is listed first, so UI actors see each event before the back-key adapter.
        InputMultiplexer multi = new InputMultiplexer(getStage(), adapter);
        Gdx.input.setInputProcessor(multi);
        // Without catching the back key, the platform would handle it itself and the adapter's
        // keyDown would not see it.
        Gdx.input.setCatchBackKey(true);
        if(HillClimbGame.getModel() != null)HillClimbGame.getModel().setAdsVisible(true);
    }

    public void setupBackground()
    {
        setOpenGLClearColor(0.1f, 0.1f, 0.1f, 1);
        setBackgroundTexture(new TextureRegion(new Texture("bgmenu.png")));
    }

    /**
     * Animates one forward step over 0.3 seconds: x1 leaves the left slot for off-screen left, x2
     * moves from centre to the left slot at normal scale, x3 moves from the right slot to centre
     * at 1.77 scale, and x4 enters the right slot. A null argument skips that slot at either end
     * of the list.
     */
    private void slideForward(Actor x1, Actor x2, Actor x3, Actor x4)
    {
        float duration = 0.3f;
        if (x1 != null)
        {
            // The target x is minus one bike width in offset units, placing the item just beyond
            // the left edge of the screen.
            x1.addAction(moveTo(-bikeWidth * worldOffsetX, topY * worldOffsetY - bikeHeight * worldOffsetY, duration));
        }
        if (x2 != null)
        {
            x2.addAction(parallel(scaleTo(1.0f, 1.0f, duration), moveTo(leftX * worldOffsetX, topY * worldOffsetY - bikeHeight * worldOffsetY, duration)));
        }

        if (x3 != null)
        {
            // At 1.77 scale a 307 by 136 item becomes about 543 by 241, which matches the 240
            // selectedHeight used to place the centre slot.
            x3.addAction(parallel(scaleTo(1.77f, 1.77f, duration), moveTo(selectedX * worldOffsetX, selectedY * worldOffsetY - selectedHeight * worldOffsetY, duration)));
        }
        if (x4 != null)
        {
            x4.addAction(moveTo(rightX * worldOffsetX, rightY * worldOffsetY - smallHeight * worldOffsetY, duration));
        }
    }

    /**
     * Reverse of slideForward: x2 comes back into the left slot, x3 moves from the left slot to
     * centre at 1.77 scale, x4 moves from centre to the right slot at normal scale, and x5 leaves
     * for off-screen right. Null arguments are skipped.
     */
    private void slideBackward(Actor x2, Actor x3, Actor x4, Actor x5)
    {
        float duration = 0.3f;

        if (x3 != null)
        {
            x3.addAction(parallel(scaleTo(1.77f, 1.77f, duration), moveTo(selectedX * worldOffsetX, selectedY * worldOffsetY - selectedHeight * worldOffsetY, duration)));
        }
        if (x4 != null)
        {
            x4.addAction(parallel(scaleTo(1.0f, 1.0f, duration), moveTo(rightX * worldOffsetX, rightY * worldOffsetY - bikeHeight * worldOffsetY, duration)));
        }
        if (x5 != null)
        {
            // WORLD_WIDTH is the same off-screen x at which createBikeItems parks the bikes not
            // yet shown.
            x5.addAction(moveTo(AppSettings.WORLD_WIDTH, rightY * worldOffsetY - smallHeight * worldOffsetY, duration));
        }
        if (x2 != null)
        {
            // x2 here is the item that slideForward earlier sent to minus bikeWidth, so it slides
            // back into view.
            x2.addAction(moveTo(leftX * worldOffsetX, topY * worldOffsetY - bikeHeight * worldOffsetY, duration));
        }
    }

    /**
     * Builds the top bar (facebook, coin label, twitter, sound, music), the carousel controls
     * (previous, select, forward) and the back button, adding each to the stage in that order.
     */
    private void createMainButtons()
    {
        facebookButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-facebook"), true);
        facebookButton.setSize(64 * worldScale, 65 * worldScale);
        // Subtracting the button height from 710 scaled makes 710 the top edge, so all top-bar
        // buttons line up along the same top edge whatever their size.
        facebookButton.setPosition(925 * worldOffsetX, 710 * worldOffsetY - facebookButton.getHeight());
        facebookButton.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                MenuEffects.pressEffect(facebookButton);
                if(HillClimbGame.getModel() != null)HillClimbGame.getModel().openFacebook();
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        getStage().addActor(facebookButton);
        // Shows the value of getCheatCoins with a dollar prefix. render refreshes it after a
        // confirmed purchase.
        priceLabel = new FontLabel(this,  "$" + SaveData.getInstance().getCheatCoins(), Color.WHITE);
        // WORLD_WIDTH / 2 minus half the label width centres the label horizontally, using the
        // width it has when built.
        priceLabel.setPosition(AppSettings.WORLD_WIDTH / 2 - priceLabel.getWidth() / 2, 710 * worldOffsetY - (facebookButton.getHeight()));
        getStage().addActor(priceLabel);
        twitterButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-twitter"), true);
        twitterButton.setSize(64 * worldScale, 65 * worldScale);
        twitterButton.setPosition(1001 * worldOffsetX, 710 * worldOffsetY - twitterButton.getHeight());
        twitterButton.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                MenuEffects.pressEffect(twitterButton);
                if(HillClimbGame.getModel() != null)HillClimbGame.getModel().shareOnTwitter(SaveData.getInstance().getCheatCoins());
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        getStage().addActor(twitterButton);
        soundButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-sound"), true);
        // The starting texture mirrors the saved setting: "btn-sound" when sound is on and
        // "btn-sound-press" when it is off.
        if (SettingsManager.isSoundOn())
        {
            soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound"), true);
        } else
        {
            soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound-press"), true);
        }
        soundButton.setSize(64 * worldScale, 65 * worldScale);
        soundButton.setPosition(1078 * worldOffsetX, 710 * worldOffsetY - soundButton.getHeight());
        soundButton.addListener(new ClickListener()
        {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                MenuEffects.pressEffect(soundButton);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The toggle is in clicked rather than touchDown, so it runs only when
                // ClickListener sees a full press and release over the button. The texture is then
                // picked from the new setting.
                SettingsManager.setSound(!SettingsManager.isSoundOn());
                if (SettingsManager.isSoundOn())
                {
                    soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound"), true);
                } else
                {
                    soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound-press"), true);
                }
            }
        });
        getStage().addActor(soundButton);
        musicButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-music"), true);
        if (SettingsManager.isMusicOn())
        {
            musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music"), true);
        } else
        {
            musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music-press"), true);
        }
        musicButton.setSize(64 * worldScale, 65 * worldScale);
        musicButton.setPosition(1156 * worldOffsetX, 710 * worldOffsetY - musicButton.getHeight());
        musicButton.addListener(new ClickListener()
        {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                MenuEffects.pressEffect(musicButton);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Turning music on also starts the next track and turning it off stops all music,
                // so playback follows the setting straight away.
                SettingsManager.setMusic(!SettingsManager.isMusicOn());
                if (SettingsManager.isMusicOn())
                {
                    musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music"), true);
                    GameAssets.getInstance().playNextMusic();
                } else
                {
                    musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music-press"), true);
                    GameAssets.getInstance().stopAllMusic();
                }
            }
        });
        getStage().addActor(musicButton);
        // The press texture set in touchDown is swapped back in clicked.
        previousButton = new ButtonLight(220, 69, buttonAtlas.findRegion("btn-previous"), true);
        previousButton.setSize(220 * worldScale, 69 * worldScale);
        previousButton.setPosition(224 * worldOffsetX, 260 * worldOffsetY - previousButton.getHeight());
        previousButton.addListener(new ClickListener()
        {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                previousButton.setTextureRegion(buttonAtlas.findRegion("btn-previous-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                previousButton.setTextureRegion(buttonAtlas.findRegion("btn-previous"), true);
                // Example: on page 3 a click calls slideBackward(bikeItem1, bikeItem2, bikeItem3,
                // bikeItem4), centres bikeItem2 and then drops page to 2. Page 1 has nothing
                // before it, so nothing moves.
                switch (page)
                {
                    case 1:
                        break;
                    case 2:
                        slideBackward(null, bikeItem1, bikeItem2, bikeItem3);
                        currentBikeItem = bikeItem1;
                        break;
                    case 3:
                        slideBackward(bikeItem1, bikeItem2, bikeItem3, bikeItem4);
                        currentBikeItem = bikeItem2;
                        break;
                    case 4:
                        slideBackward(bikeItem2, bikeItem3, bikeItem4, bikeItem5);
                        currentBikeItem = bikeItem3;
                        break;
                    case 5:
                        slideBackward(bikeItem3, bikeItem4, bikeItem5, null);
                        currentBikeItem = bikeItem4;
                        break;
                }
                // The guard keeps page at 1 or above, matching the empty case 1 branch.
                if (page > 1)
                    page--;
            }
        });
        getStage().addActor(previousButton);
        selectButton = new ButtonLight(239, 69, buttonAtlas.findRegion("btn-select"), true);
        selectButton.setSize(239 * worldScale, 69 * worldScale);
        selectButton.setPosition(AppSettings.WORLD_WIDTH / 2 - (selectButton.getWidth() / 2), 260 * worldOffsetY - selectButton.getHeight());
        selectButton.addListener(new ClickListener()
        {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                selectButton.setTextureRegion(buttonAtlas.findRegion("btn-select-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                selectButton.setTextureRegion(buttonAtlas.findRegion("btn-select"), true);
                // Works on whichever item is centred at that moment, so it relies on
                // currentBikeItem being kept in step with page.
                currentBikeItem.onItemClicked();
                selectedBike = currentBikeItem.getBikeIndex();
            }
        });
        getStage().addActor(selectButton);
        forwardButton = new ButtonLight(223, 69, buttonAtlas.findRegion("btn-forward"), true);
        forwardButton.setSize(239 * worldScale, 69 * worldScale);
        forwardButton.setPosition(827 * worldOffsetX, 260 * worldOffsetY - forwardButton.getHeight());
        forwardButton.addListener(new ClickListener()
        {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                forwardButton.setTextureRegion(buttonAtlas.findRegion("btn-forward-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                forwardButton.setTextureRegion(buttonAtlas.findRegion("btn-forward"), true);
                // Example: on page 1 a click calls slideForward(null, bikeItem1, bikeItem2,
                // bikeItem3), so bikeItem1 moves left, bikeItem2 takes the centre, bikeItem3
                // enters from the right, and page becomes 2. Page 5 is the last bike, so nothing
                // moves.
                switch (page)
                {
                    case 1:
                        slideForward(null, bikeItem1, bikeItem2, bikeItem3);
                        currentBikeItem = bikeItem2;
                        break;
                    case 2:
                        slideForward(bikeItem1, bikeItem2, bikeItem3, bikeItem4);
                        currentBikeItem = bikeItem3;
                        break;
                    case 3:
                        slideForward(bikeItem2, bikeItem3, bikeItem4, bikeItem5);
                        currentBikeItem = bikeItem4;
                        break;
                    case 4:
                        slideForward(bikeItem3, bikeItem4, bikeItem5, null);
                        currentBikeItem = bikeItem5;
                        break;
                    case 5:
                        break;
                }
                // The cap keeps page at 5 or below, matching the empty case 5 branch.
                if (page < 5)
                    page++;

            }
        });
        getStage().addActor(forwardButton);
        backButton = new ButtonLight(100, 60, buttonAtlas.findRegion("btn-back-screen"), true);
        // Unlike the other buttons, its size comes from the atlas region's pixel size times the
        // position ratios, not from fixed numbers times worldScale.
        backButton.setSize(buttonAtlas.findRegion("btn-back-screen").getRegionWidth() * AppSettings.getWorldPositionXRatio(), buttonAtlas.findRegion("btn-back-screen").getRegionHeight() * AppSettings.getWorldPositionYRatio());
        // Placing the bottom at WORLD_HEIGHT minus 1.5 heights leaves a gap of half a button
        // height above it.
        backButton.setPosition(10 * AppSettings.getWorldPositionXRatio(), AppSettings.WORLD_HEIGHT - (1.5f * backButton.getHeight()));
        backButton.addListener(new ClickListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                backButton.setTextureRegion(buttonAtlas.findRegion("btn-back-screen-press"), true);
                MenuEffects.pressEffect(backButton);
                GameAssets.getInstance().playButtonSound();
                // Follows the same count-then-dialog rule as the back-key adapter and updates the
                // same counter, so presses from either source add up.
                if(backPressCount == 0)
                {
                    backPressCount++;

                    if(HillClimbGame.getModel() != null)HillClimbGame.getModel().onFirstBackPress();
                }
                else
                {
                    exitDialog.show();
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                super.touchUp(event, x, y, pointer, button);
                backButton.setTextureRegion(buttonAtlas.findRegion("btn-back-screen"), true);
            }
        });
        getStage().addActor(backButton);


    }

    /**
     * Creates the five items with indices 1 to 5: bike 1 in the centre at 1.77 scale, bike 2 in
     * the right slot, and bikes 3 to 5 stacked at WORLD_WIDTH off-screen right until forward
     * clicks bring them in.
     */
    private void createBikeItems()
    {
        bikeButton1 = new ButtonLight(bikeWidth, bikeHeight, bikeAtlas.findRegion("bike-1"), true);
        bikeItem1 = new ShopBikeItem(this, bikeWidth * worldScale, bikeHeight * worldScale, selectedX * worldOffsetX, selectedY * worldOffsetY - selectedHeight * worldOffsetY, bikeButton1, 1);
        bikeItem1.setScale(1.77f);
        getStage().addActor(bikeItem1);
        // Sets the centred item before any button exists, matching page's starting value of 1.
        currentBikeItem = bikeItem1;
        bikeButton2 = new ButtonLight(544, 240, bikeAtlas.findRegion("bike-2"), true);
        bikeItem2 = new ShopBikeItem(this, bikeWidth * worldScale, bikeHeight * worldScale, rightX * worldOffsetX, rightY * worldOffsetY - smallHeight * worldOffsetY, bikeButton2, 2);
        getStage().addActor(bikeItem2);
        bikeButton3 = new ButtonLight(smallWidth, smallHeight, bikeAtlas.findRegion("bike-3"), true);
        bikeItem3 = new ShopBikeItem(this, bikeWidth * worldScale, bikeHeight * worldScale, AppSettings.WORLD_WIDTH, rightY * worldOffsetY - smallHeight * worldOffsetY, bikeButton3, 3);
        getStage().addActor(bikeItem3);
        bikeButton4 = new ButtonLight(smallWidth * worldScale, smallHeight * worldScale, bikeAtlas.findRegion("bike-4"), true);
        bikeItem4 = new ShopBikeItem(this, bikeWidth * worldScale, bikeHeight * worldScale, AppSettings.WORLD_WIDTH, rightY * worldOffsetY - smallHeight * worldOffsetY, bikeButton4, 4);
        getStage().addActor(bikeItem4);
        bikeButton5 = new ButtonLight(smallWidth * worldScale, smallHeight * worldScale, bikeAtlas.findRegion("bike-5"), true);
        bikeItem5 = new ShopBikeItem(this, bikeWidth * worldScale, bikeHeight * worldScale, AppSettings.WORLD_WIDTH, rightY * worldOffsetY - smallHeight * worldOffsetY, bikeButton5, 5);
        getStage().addActor(bikeItem5);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        Gdx.app.log("ShopBikeScreen", "ShopBikeScreen Custom Dipose");
    }

    @Override
    public void render(float delta)
    {
        super.render(delta);
        if(currentBikeItem.purchaseDialog.isConfirmed())
        {
           priceLabel.setText( "$" + SaveData.getInstance().getCheatCoins());
            currentBikeItem.unlock();
        }
    }
}
