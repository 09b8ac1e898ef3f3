/*
 * Shows a shop carousel of six maps, with social, sound and music buttons above it and previous,
 * select and forward buttons below it. The constructor loads two atlases, draws the background,
 * then builds the map items before the buttons, and routes input through the stage first and a key
 * handler second. The previous and forward listeners move selectedIndex within 1 to 6 and call
 * shiftItemsRight or shiftItemsLeft to animate the left, centre and right slots, keeping
 * currentItem on the centred map. The select button and render both act on currentItem. The back
 * button and the Escape or Back key fade over to ShopBikeScreen.
 */
package cydaza.bikeracinggames.hillclimb.screens;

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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.moribitotech.mtx.game.AbstractGame;
import com.moribitotech.mtx.managers.SettingsManager;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;
import com.moribitotech.mtx.settings.AppSettings;

import cydaza.bikeracinggames.hillclimb.HillClimbGame;
import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;
import cydaza.bikeracinggames.hillclimb.utils.MenuEffects;
import cydaza.bikeracinggames.hillclimb.dialogs.ShopMapItem;

/**
 * Positions are design coordinates multiplied by the world position ratios. A y value names an
 * actor's top edge, from which the actor's scaled height is then subtracted.
 */
public class ShopMapScreen extends AbstractScreen {
    private ButtonLight facebookButton;
    private ButtonLight twitterButton;
    private ButtonLight soundButton;
    private ButtonLight musicButton;
    private ButtonLight selectButton;
    private ButtonLight backButton;

    private ButtonLight map1Button;
    private ButtonLight map2Button;
    private ButtonLight map3Button;
    private ButtonLight map4Button;
    private ButtonLight map5Button;
    private ButtonLight map6Button;
    public static boolean isLoaded = true;
    public static boolean isActive = true;

    /**
     * These are read once when the screen is built, so later changes in AppSettings don't move
     * actors already placed.
     */
    private float worldScale = AppSettings.getWorldSizeRatio();
    private float worldPositionXRatio = AppSettings.getWorldPositionXRatio();
    private float worldPositionYRatio = AppSettings.getWorldPositionYRatio();
    /**
     * This is the 1-based position of the centred map. It stays within 1 to 6 because forward only
     * acts below 6 and previous only above 1, and after every shift it must agree with
     * currentItem.
     */
    int selectedIndex = 1;
    private ButtonLight previousButton;
    private ButtonLight forwardButton;
    private FontLabel coinsLabel;

    /**
     * Slot layout is in design units. The focused size is the main size times the 1.77 centre
     * scale: 307 * 1.77 ≈ 544 and 136 * 1.77 ≈ 240.
     */
    private float mainItemWidth = 307;
    private float mainItemHeight = 136;
    /**
     * The left slot starts at x 50 and the right slot at x 933, so the right item's edge lands at
     * 933 + 307 = 1240.
     */
    private float leftItemX = 50;
    private float leftItemY = 507;
    private float focusItemWidth = 544;
    private float focusItemHeight = 240;
    private float centerItemX = 373;
    private float centerItemY = 562;
    private float mapButtonWidth = 307;
    private float mapButtonHeight = 136;
    private float rightItemX = 933;
    private float rightItemY = 507;
    private TextureAtlas buttonAtlas;
    private ShopMapItem shopItem1;
    private ShopMapItem shopItem2;
    private ShopMapItem shopItem3;
    private ShopMapItem shopItem4;
    private ShopMapItem shopItem5;
    private ShopMapItem shopItem6;
    private TextureAtlas mapAtlas;
    /**
     * Select reads this item's map index and render polls its purchase dialog, so it has to be set
     * before the first frame; createMapItems sets it.
     */
    private ShopMapItem currentItem;

    public ShopMapScreen(AbstractGame game, String screenName) {
        super(game, screenName);
        // Both atlases are fetched before the build methods below, which read them; the asset
        // manager's get throws if they were not loaded beforehand.
        buttonAtlas = getAssetManager().get("common/buttons.txt", TextureAtlas.class);
        mapAtlas = getAssetManager().get("common/shopmap.txt", TextureAtlas.class);

        setUpBackground();

        // Map items are built before buttons so currentItem is already set when the select
        // listener can first fire.
        createMapItems();
        createButtons();

        InputAdapter adapter = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Escape on desktop and Back on Android leave for the bike shop exactly as the
                // back button's click does.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    AbstractScreen screen = new ShopBikeScreen(getGame(), "ShopBikeScreen");
                    // The new screen starts fully transparent, so it fades in over 0.5 s from
                    // invisible while this screen fades out over 1 s.
                    screen.getStage().addAction(Actions.fadeOut(0.0f));

                    AlphaAction outAction = Actions.fadeOut(1.0f);
                    AlphaAction inAction = Actions.fadeIn(0.5f);

                    getGame().setScreenWithTransition(ShopMapScreen.this, outAction, screen, inAction, true);
                    // The model can be null, so the shop-open flag is only cleared when one
                    // exists.
                    if (HillClimbGame.getModel() != null)
                        HillClimbGame.getModel().setShopMapOpen(false);

                }


                // Returning false leaves the key unhandled, so a processor after this one could
                // still receive it.
                return false;
            }
        };
        // The stage comes first so that touches reach the button listeners; keys the stage doesn't
        // handle fall through to the adapter.
        InputMultiplexer multiplexer = new InputMultiplexer(getStage(), adapter);
        Gdx.input.setInputProcessor(multiplexer);
        // Without catching the back key, Android would handle Back itself instead of passing it to
        // the adapter.
        Gdx.input.setCatchBackKey(true);
        if (HillClimbGame.getModel() != null)
            HillClimbGame.getModel().setShopMapOpen(true);
    }

    /**
     * Animates a forward step over 0.3 s. The old left item slides off past the left edge, the old
     * centre shrinks into the left slot, the old right grows to 1.77 in the centre, and the next
     * parked item moves into the right slot. Any argument may be null at the ends of the list;
     * from index 1 there is nothing to remove.
     */
    private void shiftItemsLeft(Actor removeItem, Actor leftItem, Actor centerItem, Actor rightItem) {
        if (removeItem != null) {
            // The target x is minus the item's base width, which puts the item just off the left
            // edge; its y stays that of a side slot.
            removeItem.addAction(
                    Actions.moveTo(-mainItemWidth * worldPositionXRatio, leftItemY * worldPositionYRatio - mainItemHeight * worldPositionYRatio, 0.3f)
            );
        }
        if (leftItem != null) {
            // The scale returns to 1 in parallel with the move, so the former centre item shrinks
            // while it travels.
            leftItem.addAction(
                    Actions.parallel(
                            Actions.scaleTo(1.0f, 1.0f, 0.3f),
                            Actions.moveTo(leftItemX * worldPositionXRatio, leftItemY * worldPositionYRatio - mainItemHeight * worldPositionYRatio, 0.3f)
                    )
            );
        }

        // The centre slot uses focusItemHeight (240) rather than mainItemHeight for its y shift,
        // because the item is drawn at 1.77 times its size; for example 562 - 240 = 322 before
        // scaling by the y ratio.
        if (centerItem != null) {
            centerItem.addAction(
                    Actions.parallel(
                            Actions.scaleTo(1.77f, 1.77f, 0.3f),
                            Actions.moveTo(centerItemX * worldPositionXRatio, centerItemY * worldPositionYRatio - focusItemHeight * worldPositionYRatio, 0.3f)
                    )
            );
        }
        // The incoming item was parked at scale 1, so a move alone is enough. mapButtonHeight
        // equals mainItemHeight (136), which gives the same y as the left slot.
        if (rightItem != null) {
            rightItem.addAction(
                    Actions.moveTo(rightItemX * worldPositionXRatio, rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, 0.3f)
            );
        }
    }

    /**
     * Builds and adds the top row (Facebook, Twitter, sound, music, back and the coin label) and
     * the bottom row (previous, select, forward). facebookButton must exist before the coin label,
     * which uses its height.
     */
    private void createButtons() {

        facebookButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-facebook"), true);
        facebookButton.setSize(worldScale * 64, worldScale * 65);
        // Its x is 925 and its top edge sits at 710 in design units; the other top buttons follow
        // at x 1001, 1078 and 1156.
        facebookButton.setPosition(925 * worldPositionXRatio, 710 * worldPositionYRatio - facebookButton.getHeight());
        facebookButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The action runs on touch down, so Facebook opens as soon as the finger goes down
                // rather than on release.
                MenuEffects.pressEffect(facebookButton);

                if (HillClimbGame.getModel() != null)
                    HillClimbGame.getModel().openFacebook();
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }

        });

        getStage().addActor(facebookButton);

        backButton = new ButtonLight(100, 60, buttonAtlas.findRegion("btn-back-screen"), true);
        // The size comes from the atlas region itself, stretched separately by the X and Y ratios
        // rather than by worldScale.
        backButton.setSize(buttonAtlas.findRegion("btn-back-screen").getRegionWidth() * AppSettings.getWorldPositionXRatio(),
                buttonAtlas.findRegion("btn-back-screen").getRegionHeight() * AppSettings.getWorldPositionYRatio());
        // The button sits 10 design units from the left, with its top half a button-height below
        // the top of the world.
        backButton.setPosition(10 * AppSettings.getWorldPositionXRatio(), AppSettings.WORLD_HEIGHT - 1.5f * backButton.getHeight());
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                AbstractScreen screen = new ShopBikeScreen(getGame(), "ShopBikeScreen");
                screen.getStage().addAction(Actions.fadeOut(0.0f));

                AlphaAction outAction = Actions.fadeOut(1.0f);
                AlphaAction inAction = Actions.fadeIn(0.5f);

                getGame().setScreenWithTransition(ShopMapScreen.this, outAction, screen, inAction, true);
                if (HillClimbGame.getModel() != null)
                    HillClimbGame.getModel().setShopMapOpen(false);

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touch down swaps in the pressed image and touchUp swaps the normal one back in.
                backButton.setTextureRegion(buttonAtlas.findRegion("btn-back-screen-press"), true);
                MenuEffects.pressEffect(backButton);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // ClickListener calls clicked from inside super.touchUp, so the screen transition
                // starts before the normal image is restored.
                super.touchUp(event, x, y, pointer, button);
                backButton.setTextureRegion(buttonAtlas.findRegion("btn-back-screen"), true);
            }

        });

        getStage().addActor(backButton);


        // The label shows "$" plus the saved coin count, and it is rewritten only from render
        // after a confirmed purchase.
        coinsLabel = new FontLabel(this, "$" + SaveData.getInstance().getCheatCoins(), Color.WHITE);
        // The label is centred horizontally by its width at creation time, and its y is one
        // Facebook-button height below the top of the world.
        coinsLabel.setPosition(AppSettings.WORLD_WIDTH / 2 - coinsLabel.getWidth() / 2, AppSettings.WORLD_HEIGHT - facebookButton.getHeight());
        getStage().addActor(coinsLabel);

        twitterButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-twitter"), true);
        twitterButton.setSize(worldScale * 64, worldScale * 65);
        twitterButton.setPosition(1001 * worldPositionXRatio, 710 * worldPositionYRatio - twitterButton.getHeight());
        twitterButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MenuEffects.pressEffect(twitterButton);
                if (HillClimbGame.getModel() != null)
                    HillClimbGame.getModel().shareOnTwitter(SaveData.getInstance().getCheatCoins());
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }

        });

        getStage().addActor(twitterButton);

        soundButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-sound"), true);
        // The pressed image stands for sound off, so the button's starting image reflects the
        // saved setting.
        if (SettingsManager.isSoundOn())
            soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound"), true);
        else
            soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound-press"), true);
        soundButton.setSize(worldScale * 64, worldScale * 65);
        soundButton.setPosition(1078 * worldPositionXRatio, 710 * worldPositionYRatio - soundButton.getHeight());
        soundButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // The setting is toggled first and the image then follows the new value.
                SettingsManager.setSound(!SettingsManager.isSoundOn());

                if (SettingsManager.isSoundOn())
                    soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound"), true);
                else
                    soundButton.setTextureRegion(buttonAtlas.findRegion("btn-sound-press"), true);

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MenuEffects.pressEffect(soundButton);
                // touchDown runs before clicked, so the button sound plays under the setting that
                // was in force before the toggle.
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }
        });

        getStage().addActor(soundButton);

        musicButton = new ButtonLight(64, 65, buttonAtlas.findRegion("btn-music"), true);
        if (SettingsManager.isMusicOn())
            musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music"), true);
        else
            musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music-press"), true);
        musicButton.setSize(worldScale * 64, worldScale * 65);
        musicButton.setPosition(1156 * worldPositionXRatio, 710 * worldPositionYRatio - musicButton.getHeight());
        musicButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                SettingsManager.setMusic(!SettingsManager.isMusicOn());
                if (SettingsManager.isMusicOn()) {
                    musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music"), true);
                    // Turning music on starts the next track, and turning it off stops every
                    // track.
                    GameAssets.getInstance().playNextMusic();
                } else {
                    musicButton.setTextureRegion(buttonAtlas.findRegion("btn-music-press"), true);
                    GameAssets.getInstance().stopAllMusic();

                }

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MenuEffects.pressEffect(musicButton);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }
        });

        getStage().addActor(musicButton);

        previousButton = new ButtonLight(220, 69, buttonAtlas.findRegion("btn-previous"), true);
        previousButton.setSize(220 * worldScale, worldScale * 69);
        previousButton.setPosition(224 * worldPositionXRatio, 260 * worldPositionYRatio - previousButton.getHeight());
        previousButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // This restores the normal image that touchDown replaced.
                previousButton.setTextureRegion(buttonAtlas.findRegion("btn-previous"), true);
                // The cases key on the old index. At index 4, for example, items 2, 3 and 4 go to
                // the left, centre and right slots, item 5 parks off the right edge, and
                // currentItem becomes item 3.
                if (selectedIndex > 1) {
                    switch (selectedIndex) {
                        case 2:
                            shiftItemsRight(null, shopItem1, shopItem2, shopItem3);
                            currentItem = shopItem1;
                            break;
                        case 3:
                            shiftItemsRight(shopItem1, shopItem2, shopItem3, shopItem4);
                            currentItem = shopItem2;
                            break;
                        case 4:
                            shiftItemsRight(shopItem2, shopItem3, shopItem4, shopItem5);
                            currentItem = shopItem3;
                            break;
                        case 5:
                            shiftItemsRight(shopItem3, shopItem4, shopItem5, shopItem6);
                            currentItem = shopItem4;
                            break;
                        case 6:
                            // At index 6 nothing lies beyond item 6, so nothing needs parking.
                            shiftItemsRight(shopItem4, shopItem5, shopItem6, null);
                            currentItem = shopItem5;
                            break;
                    }

                    // The index is decremented after the switch because the cases must see the old
                    // value.
                    selectedIndex--;
                }

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                previousButton.setTextureRegion(buttonAtlas.findRegion("btn-previous-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }

        });

        getStage().addActor(previousButton);

        selectButton = new ButtonLight(239, 69, buttonAtlas.findRegion("btn-select"), true);
        selectButton.setSize(239 * worldScale, worldScale * 69);
        // The button is centred horizontally on the world width, on the same 260 top line as
        // previous and forward.
        selectButton.setPosition(AppSettings.WORLD_WIDTH / 2 - selectButton.getWidth() / 2, 260 * worldPositionYRatio - selectButton.getHeight());
        selectButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                selectButton.setTextureRegion(buttonAtlas.findRegion("btn-select"), true);
                // The chosen map's index also becomes the music index, before the item handles the
                // click itself.
                GameAssets.musicIndex = currentItem.getMapIndex();
                currentItem.onItemClicked();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                selectButton.setTextureRegion(buttonAtlas.findRegion("btn-select-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }
        });

        getStage().addActor(selectButton);

        forwardButton = new ButtonLight(223, 69, buttonAtlas.findRegion("btn-forward"), true);
        forwardButton.setSize(239 * worldScale, worldScale * 69);
        // Its x is 827 design units, mirroring previous at 224 on the other side of select.
        forwardButton.setPosition(827 * worldPositionXRatio, 260 * worldPositionYRatio - forwardButton.getHeight());
        forwardButton.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                forwardButton.setTextureRegion(buttonAtlas.findRegion("btn-forward"), true);
                // At index 5, item 4 leaves to the left, item 5 takes the left slot, item 6 is
                // centred and no right item exists. currentItem becomes item 6 and the index
                // reaches 6, after which further forward clicks do nothing.
                if (selectedIndex < 6) {
                    switch (selectedIndex) {
                        case 1:
                            shiftItemsLeft(null, shopItem1, shopItem2, shopItem3);
                            currentItem = shopItem2;
                            break;
                        case 2:
                            shiftItemsLeft(shopItem1, shopItem2, shopItem3, shopItem4);
                            currentItem = shopItem3;
                            break;
                        case 3:
                            shiftItemsLeft(shopItem2, shopItem3, shopItem4, shopItem5);
                            currentItem = shopItem4;
                            break;
                        case 4:
                            shiftItemsLeft(shopItem3, shopItem4, shopItem5, shopItem6);
                            currentItem = shopItem5;
                            break;
                        case 5:
                            shiftItemsLeft(shopItem4, shopItem5, shopItem6, null);
                            currentItem = shopItem6;
                            break;

                    }
                    // The index is incremented after the switch because the cases match the old
                    // value.
                    selectedIndex++;
                }

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                forwardButton.setTextureRegion(buttonAtlas.findRegion("btn-forward-press"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);

            }

        });

        getStage().addActor(forwardButton);
    }

    /**
     * Reverses a forward step; the arguments are left, centre, right, then the item to park. The
     * centre grows to 1.77, the old centre shrinks into the right slot, the old right returns to
     * the parked x at the world width, and the item beyond the left edge slides back into the left
     * slot.
     */
    private void shiftItemsRight(Actor leftItem, Actor centerItem, Actor rightItem, Actor removeItem) {
        if (centerItem != null) {
            centerItem.addAction(
                    Actions.parallel(
                            Actions.scaleTo(1.77f, 1.77f, 0.3f),
                            Actions.moveTo(centerItemX * worldPositionXRatio, centerItemY * worldPositionYRatio - focusItemHeight * worldPositionYRatio, 0.3f)
                    )
            );
        }
        if (rightItem != null) {
            rightItem.addAction(
                    Actions.parallel(
                            Actions.scaleTo(1.0f, 1.0f, 0.3f),
                            Actions.moveTo(rightItemX * worldPositionXRatio, rightItemY * worldPositionYRatio - mainItemHeight * worldPositionYRatio, 0.3f)
                    )
            );
        }
        if (removeItem != null) {

            // This is the same parked position createMapItems uses, so a later forward step finds
            // the item where it started.
            removeItem.addAction(
                    Actions.moveTo(AppSettings.WORLD_WIDTH, rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, 0.3f)
            );
        }
        if (leftItem != null) {
            // No scale action is needed here, since the item left the screen at scale 1.
            leftItem.addAction(
                    Actions.moveTo(leftItemX * worldPositionXRatio, leftItemY * worldPositionYRatio - mainItemHeight * worldPositionYRatio, 0.3f)
            );
        }
    }

    /**
     * Creates six items, each sized mainItem * worldScale: item 1 centred and scaled up, item 2 in
     * the right slot, and items 3 to 6 stacked at the parked x. Each item carries its index 1 to
     * 6, while its atlas region counts down from map-6 to map-1.
     */
    private void createMapItems() {
        map6Button = new ButtonLight(mapButtonWidth, mapButtonHeight, mapAtlas.findRegion("map-6"), true);
        shopItem1 = new ShopMapItem(this, mainItemWidth * worldScale, mainItemHeight * worldScale, centerItemX * worldPositionXRatio, centerItemY * worldPositionYRatio - focusItemHeight * worldPositionYRatio, map6Button, 1);
        // Scaling by 1.77 here gives the first item its centre-slot size with no animation.
        shopItem1.setScale(1.77f);
        getStage().addActor(shopItem1);
        // Starting on item 1 matches the initial selectedIndex of 1.
        currentItem = shopItem1;
        System.out.println("currItemShop = " + currentItem.getMapIndex());
        map5Button = new ButtonLight(focusItemWidth, focusItemHeight, mapAtlas.findRegion("map-5"), true);
        shopItem2 = new ShopMapItem(this, mainItemWidth * worldScale, mainItemHeight * worldScale, rightItemX * worldPositionXRatio, rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, map5Button, 2);
        getStage().addActor(shopItem2);

        // An x equal to the world width puts each parked item's left edge on the right edge of the
        // screen, out of view until a shift brings it in.
        float parkedX = AppSettings.WORLD_WIDTH;

        map4Button = new ButtonLight(mapButtonWidth, mapButtonHeight, mapAtlas.findRegion("map-4"), true);
        shopItem3 = new ShopMapItem(this, mainItemWidth * worldScale, mainItemHeight * worldScale, parkedX , rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, map4Button, 3);
        getStage().addActor(shopItem3);

        map3Button = new ButtonLight(mapButtonWidth * worldScale, mapButtonHeight * worldScale, mapAtlas.findRegion("map-3"), true);
        shopItem4 = new ShopMapItem(this, mainItemWidth * worldScale, mainItemHeight * worldScale, parkedX , rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, map3Button, 4);
        getStage().addActor(shopItem4);

        map2Button = new ButtonLight(mapButtonWidth * worldScale, mapButtonHeight * worldScale, mapAtlas.findRegion("map-2"), true);
        shopItem5 = new ShopMapItem(this, mainItemWidth * worldScale, mainItemHeight * worldScale,parkedX, rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, map2Button, 5);
        getStage().addActor(shopItem5);

        map1Button = new ButtonLight(mapButtonWidth * worldScale, mapButtonHeight * worldScale, mapAtlas.findRegion("map-1"), true);
        shopItem6 = new ShopMapItem(this, mainItemWidth * worldScale, mainItemHeight * worldScale, parkedX , rightItemY * worldPositionYRatio - mapButtonHeight * worldPositionYRatio, map1Button, 6);
        getStage().addActor(shopItem6);
    }

	/**
	 * Uses a dark grey clear colour behind a texture loaded straight from bgmenu.png rather than
	 * through the asset manager.
	 */
	public void setUpBackground()
	{
		setOpenGLClearColor(0.1f, 0.1f, 0.1f, 1f);
		setBackgroundTexture(new TextureRegion(new Texture("bgmenu.png")));
	}

    @Override
    public void dispose() {
        super.dispose();
        Gdx.app.log("ShopMapScreen", "ShopMapScreen Custom Dipose");
    }

    /**
     * After the stage is drawn, this polls the centred item's purchase dialog. On every frame
     * where it reports confirmed, the coin label is rewritten from SaveData and the item is
     * unlocked.
     */
    @Override
    public void render(float delta) {
        super.render(delta);

        if (currentItem.purchaseDialog.isConfirmed()) {
            coinsLabel.setText("$" + SaveData.getInstance().getCheatCoins());
            currentItem.unlock();
        }
    }

}
