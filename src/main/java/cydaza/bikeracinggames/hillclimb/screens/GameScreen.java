/*
 * Runs one hill-climb ride: it loads a bike and one map's ground segments from scene files into a
 * single Box2D world, steps that world at a fixed rate, and draws it through groundStage, whose
 * camera works in world units, while stage holds the HUD, pedal buttons and dialogs in a
 * 1000-unit-high view. Ground segments are pooled at load time and placed end to end ahead of the
 * chassis as it moves right, and groundSequence records each placement so swapGrounds can re-place
 * segments when the bike rolls back. The pedal buttons drive a revolute motor and, for most bikes,
 * a temporary gear joint. A contact listener ends the ride when the rider's head or body touches
 * ground and retags coins the sensor touches. The coin total and best distance are written to
 * SaveData on pause, game over or leaving for the shop.
 */
package cydaza.bikeracinggames.hillclimb.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.GearJoint;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.moribitotech.mtx.game.AbstractGame;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.screen.AbstractScreen;
import com.moribitotech.mtx.settings.AppSettings;
import com.moribitotech.mtx.utils.UtilsAssets;
import com.moribitotech.mtx.utils.UtilsRandomizer;
import com.replaystudio.rube.RubeScene;
import com.replaystudio.rube.loader.RubeSceneLoader;
import com.replaystudio.rube.loader.serializers.utils.RubeImage;

import java.util.ArrayList;
import java.util.Random;

import cydaza.bikeracinggames.hillclimb.HillClimbGame;
import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.callback.ProgressListener;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.dialogs.Background;
import cydaza.bikeracinggames.hillclimb.dialogs.Coin;
import cydaza.bikeracinggames.hillclimb.dialogs.GameOverDialog;
import cydaza.bikeracinggames.hillclimb.dialogs.PauseMenu;
import cydaza.bikeracinggames.hillclimb.actors.BodySprite;
import cydaza.bikeracinggames.hillclimb.utils.FontLabel;
import cydaza.bikeracinggames.hillclimb.utils.MenuEffects;

/**
 * Also acts as the ProgressListener published through the static listener field, so objects that
 * only see that field can add coins to this screen.
 */
public class GameScreen extends AbstractScreen implements ProgressListener {

    /**
     * Index into bikeFiles, overwritten in loadLevel with ShopBikeScreen.selectedBike minus one;
     * the value 4 picks the bike whose setup has no middle pedal and no gear joints.
     */
    private int bikeType = 4;
    /**
     * Chassis x right after loading; shown distance is measured from here.
     */
    private float startX = 0;
    private float initialOffset = 0;

    /**
     * Indexed by bikeType, so selectedBike 1 loads bike1.json.
     */
    public static final String[] bikeFiles = {"bikeman/bike1.json",
            "bikeman/bike2.json",
            "bikeman/bike3.json",
            "bikeman/bike4.json",
            "bikeman/bike5.json"};


    /**
     * Ground scenes loaded for map index 4; loadLevel uses GameAssets.musicIndex to choose a list.
     */
    public static final String[] groundFilesLevel4 = {
            "grounds/ground48.json",
            "grounds/ground49.json",
            "grounds/ground50.json",
            "grounds/ground51.json",
            "grounds/ground52.json",
            "grounds/ground53.json",
            "grounds/ground54.json",
            "grounds/ground55.json",
            "grounds/ground56.json",
            "grounds/ground57.json",
            "grounds/ground58.json"

    };

    /**
     * Ground scenes loaded for map index 1.
     */
    public static final String[] groundFilesLevel1 = {
            "grounds/ground59.json",
            "grounds/ground60.json",
            "grounds/ground61.json",
            "grounds/ground62.json",
            "grounds/ground63.json",
            "grounds/ground64.json",
            "grounds/ground65.json",
            "grounds/ground66.json",
            "grounds/ground67.json",
            "grounds/ground68.json",
            "grounds/ground69.json"
    };

    /**
     * Ground scenes shared by map indices 2, 3 and 5.
     */
    public static final String[] groundFilesLevel2 = {
            "grounds/ground11.json",
            "grounds/ground12.json",
            "grounds/ground13.json",
            "grounds/ground14.json",
            "grounds/ground15.json",
            "grounds/ground16.json",
            "grounds/ground17.json",
            "grounds/ground18.json",
            "grounds/ground19.json",
            "grounds/ground20.json",
            "grounds/ground21.json",
            "grounds/ground22.json",
            "grounds/ground23.json",
            "grounds/ground24.json",
            "grounds/ground25.json"

    };


    private ButtonLight pauseButton;
    private ButtonLight leftButton;
    private ButtonLight rightButton;
    private TextureAtlas buttonAtlas;

    private Stage stage;
    private Stage groundStage;


    private Label.LabelStyle labelStyle;
    private BitmapFont font;

    private Label distanceTitle;
    private Label distanceLabel;
    private Label coinLabel;
    private FontLabel bestLabel;

    private World world;


    private float accumulator;
    private Body wheel1Body;
    private Body wheel2Body;
    private Body pedalBody;
    private Body pedalMidBody;
    private Body chassisBody;

    private RevoluteJoint pedalJoint;
    private RevoluteJoint pedalMidJoint;
    private RevoluteJoint wheel1Joint;
    private GearJoint gearJoint;

    private BodySprite startGround;
    /**
     * Body y of the start ground; every spawned or swapped segment is placed at this height so the
     * segments line up.
     */
    private float groundY;
    private Body headBody;
    private Body lungBody;
    private Body sensorBody;


    /**
     * Static, so it points at the most recently constructed GameScreen.
     */
    public static ProgressListener listener;

    private Background backgroundA;
    private Background backgroundB;
    private Texture backgroundTexture;
    private Texture coinTexture;


    private RubeScene rubeScene;

    private RubeSceneLoader sceneLoader;


    private float viewHeight;
    private float viewWidth;
    private boolean paused = false;

    /**
     * Copy of viewWidth published for other classes.
     */
    public static float worldWidth = 0;

    public enum GameState {RUNNING, PAUSE, GAMEOVER}

    /**
     * RUNNING steps physics and moves the camera; PAUSE freezes both; GAMEOVER stops stepping but
     * keeps the camera on the chassis.
     */
    public GameState state = GameState.RUNNING;

    private int spawnTick = 0;

    private TextureAtlas gameAtlas;


    /**
     * Every ground segment from the level scenes, created inactive and parked far to the left;
     * spawnNextGround and swapGrounds pick from it by index and reuse a segment by moving it.
     */
    private ArrayList<BodySprite> groundPool = new ArrayList<BodySprite>();

    /**
     * Furthest distance reached in this ride; bestDistance is the saved record, raised when this
     * passes it.
     */
    private float maxDistance = 0;
    private int bestDistance = 0;
    private int coins = 0;
    private float distance = 0;


    /**
     * Defaults used until readSceneParams copies the scene's own iteration counts and step rate.
     */
    private int velocityIterations = 8;
    private int positionIterations = 3;
    private float timeStep = 1 / 60f;

    /**
     * Right edge of the newest placed segment, where the next one starts.
     */
    private float nextGroundX = 0;
    /**
     * Left edge of the newest segment; the chassis passing it drives spawning in render.
     */
    private float lastGroundX = 0;
    /**
     * Set after a spawn so the next one waits until the chassis enters the newest segment.
     */
    private boolean groundSpawned = false;

    /**
     * Pool indices of the last two spawned segments, so a new pick differs from both; both start
     * at 0, so index 0 is never the first segment spawned.
     */
    private float lastGroundIndex = 0;
    private float prevGroundIndex = 0;

    /**
     * One entry per spawned segment in order: x holds its pool index and y its left edge in world
     * units.
     */
    private ArrayList<Vector2> groundSequence = new ArrayList<Vector2>();
    /**
     * Entry of groundSequence last handled by swapGrounds, -1 before any, so one crossing triggers
     * a single re-placement instead of one per frame.
     */
    private int lastSwapIndex = -1;

    private ArrayList<Coin> spawnedCoins = new ArrayList<Coin>();


    /**
     * Guards against creating a second pedal gear joint while a button is held.
     */
    private boolean gearJointActive = false;
    private SaveData progress;


    private Box2DDebugRenderer debugRenderer;

    /**
     * Order matters: initStages sets viewWidth and groundStage, which loadScene uses; loadLevel
     * creates the world that setContactListener and the buttons' joints need; createHud places the
     * coin row under the distance title. Coins and best distance come from SaveData, so a
     * restarted ride starts from the last saved values.
     */
    public GameScreen(AbstractGame game, String name) {
        super(game, name);
        setOpenGLClearColor(0.1f, 0.1f, 0.1f, 1);
        System.out.println("Map Idex = " + GameAssets.musicIndex);
        bestDistance = SaveData.getInstance().getMaxDistance();
        coins = SaveData.getInstance().getCheatCoins();
        progress = SaveData.getInstance();
        // Registers this instance in the static listener; a newer GameScreen replaces it.
        setListener(this);
        gameAtlas = getAssetManager().get("common/pack.atlas", TextureAtlas.class);
        buttonAtlas = getAssetManager().get("common/buttons.txt", TextureAtlas.class);

        debugRenderer = new Box2DDebugRenderer();


        initStages();
        loadLevel();
        setContactListener();
        createButtons();
        createBackground();
        createHud();
        if (HillClimbGame.getModel() != null)
            HillClimbGame.getModel().setActive(false);
    }

    /**
     * Distance is chassis x minus startX, so rolling back lowers the shown value while maxDistance
     * keeps the furthest point and bestDistance only rises. Example: startX 2 and chassis at 57.8
     * shows 55 m, and a best of 50 becomes 55.
     */
    private void updateHud(float delta) {
        distance = chassisBody.getPosition().x - startX;

        if (maxDistance < distance) {
            maxDistance = distance;
        }
        distanceLabel.setText((int) distance + " m ");
        coinLabel.setText(coins + "$");

        if ((int) maxDistance > bestDistance)
            bestDistance = (int) maxDistance;
        bestLabel.setText("Best:" + bestDistance + "m");
        // Re-placed each frame because the text can widen, keeping its right edge 20 scaled units
        // from the stage's right side.
        bestLabel.setPosition(stage.getWidth() - bestLabel.getTextBounds().width - (20 * AppSettings.getWorldPositionXRatio()),
                stage.getHeight() - (2 * bestLabel.getTextBounds().height));

    }


    /**
     * Scratch vector reused for each image's size while loading.
     */
    private final static Vector2 tmpSize = new Vector2();

    /**
     * Turns the scene's images into sprites: files whose name contains ground- become pooled
     * segments, all others are put on groundStage at once from bikeman/. The start ground image
     * seeds the spawn edges and the ground height.
     */
    private void loadScene(RubeScene scene) {
        //Special objects like textures if any is retrieved here.
        //images are Body Sprites that can be added to the world.
        Array<RubeImage> sceneImages = scene.getImages();
        String path;

        if (sceneImages == null || sceneImages.size <= 0) return;

        for (int i = 0; i < sceneImages.size; i++) {
            RubeImage imageData = sceneImages.get(i);
            tmpSize.set(imageData.width, imageData.height);
            if (imageData.file.contains("ground-")) {
                path = "grounds/" + imageData.file;
                Texture texture = new Texture(path);
                if (texture != null) {
                    BodySprite image = new BodySprite(this, texture,
                            imageData.flip, imageData.body, imageData.color,
                            tmpSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees);
                    image.setTag(path);
                    // Tagged ground so the contact listener counts a head or body touch on it as a
                    // crash.
                    image.getBody().setUserData("ground");
                    // Kept inactive and moved three view widths left, so an unused segment takes
                    // no part in collisions until it is placed and activated.
                    image.getBody().setActive(false);
                    image.getBody().setTransform(-3 * viewWidth, 0, 0);
                    groundPool.add(image);

                }


            } else {
                path = "bikeman/" + imageData.file;
                Texture texture = new Texture(path);
                if (texture != null) {
                    BodySprite image = new BodySprite(this, texture,
                            imageData.flip, imageData.body, imageData.color,
                            tmpSize, imageData.center, imageData.angleInRads * MathUtils.radiansToDegrees);
                    groundStage.addActor(image);
                    // compareTo returning 0 means the file name matches exactly.
                    if (imageData.file.compareTo("startground.png") == 0) {
                        image.getBody().setUserData("ground");
                        image.getBody().setActive(true);
                        startGround = image;
                        // The first spawned segment starts at the start ground's right edge.
                        nextGroundX = startGround.getX() + startGround.getSpriteWidth();
                        lastGroundX = startGround.getX();
                        groundY = startGround.getBodyY();
                    }

                }
            }
        }
    }


    /**
     * Fixed-step integration: leftover time carries to the next frame. Example: with a 1/60 step,
     * a 0.035 s frame runs two steps and keeps about 0.0017 s.
     */
    private void stepWorld(float delta) {
        accumulator += delta;

        while (accumulator >= timeStep) {
            world.step(timeStep, velocityIterations, positionIterations);

            accumulator -= timeStep;
        }
    }


    /**
     * Walks groundSequence from its second entry; when the chassis lies between the left edges of
     * entries i and i+1, it re-places the neighbouring segment on the side it is heading toward,
     * at its recorded left edge, since pooled segments may have been moved away for later spawns.
     */
    private void swapGrounds(float delta) {

        for (int i = 0; i < groundSequence.size() - 1; i++) {

            if (i > 0 &&
                    chassisBody.getPosition().x > groundSequence.get(i).y &&
                    chassisBody.getPosition().x < groundSequence.get(i + 1).y &&
                    lastSwapIndex != i) {

                // Moving left restores the segment behind (i-1); otherwise the one ahead (i+1).
                if (chassisBody.getLinearVelocity().x < 0) {
                    BodySprite tmpGround = groundPool.get((int) groundSequence.get(i - 1).x);
                    // Body centre is left edge plus half width; a segment recorded at 18 with
                    // width 8 goes to x 22.
                    tmpGround.getBody().setTransform(groundSequence.get(i - 1).y + (tmpGround.getSpriteWidth() / 2f), groundY, 0);
                    tmpGround.getBody().setActive(true);
                    // Adding an actor that already has a parent moves it to the end of
                    // groundStage's actors.
                    groundStage.addActor(tmpGround);
                } else {
                    BodySprite tmpGround = groundPool.get((int) groundSequence.get(i + 1).x);
                    tmpGround.getBody().setTransform(groundSequence.get(i + 1).y + (tmpGround.getSpriteWidth() / 2f), groundY, 0);
                    tmpGround.getBody().setActive(true);
                    groundStage.addActor(tmpGround);
                }

                lastSwapIndex = i;
            }
        }

    }

    /**
     * Keeps two backgrounds tiled edge to edge: one that scrolls fully off the left goes after the
     * other, and one that leaves a gap on the left, or sits past WORLD_WIDTH, gets the other
     * placed or moved to its left. Example: with width W, A at x -W-1 moves to B.x + W.
     */
    private void wrapBackgrounds(float delta) {

        if (backgroundA.getX() + backgroundA.getWidth() < 0) {
            backgroundA.setX(backgroundB.getX() + backgroundB.getWidth());
        }
        if (backgroundB.getX() + backgroundB.getWidth() < 0) {
            backgroundB.setX(backgroundA.getX() + backgroundA.getWidth());
        }

        if (backgroundA.getX() > 0) {
            backgroundB.setX(backgroundA.getX() - backgroundB.getWidth());
        }
        if (backgroundB.getX() > 0) {
            backgroundA.setX(backgroundB.getX() - backgroundA.getWidth());
        }
        if (backgroundA.getX() > AppSettings.WORLD_WIDTH) {
            backgroundA.setX(backgroundB.getX() - backgroundA.getWidth());
        }
        if (backgroundB.getX() > AppSettings.WORLD_WIDTH) {
            backgroundB.setX(backgroundA.getX() - backgroundB.getWidth());
        }


    }

    private void initStages() {
        viewHeight = 1000;
        // Width follows the screen's aspect ratio; a 2:1 screen gives 2000 units.
        viewWidth = viewHeight * (AppSettings.SCREEN_W / AppSettings.SCREEN_H);
        worldWidth = viewWidth;
        Viewport hudViewport = new ScalingViewport(Scaling.stretch,
                viewWidth, viewHeight, new OrthographicCamera());
        stage = new Stage(hudViewport);

        // The escape or back key leaves the ride for the shop.
        InputProcessor backProcessor = new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                    openShop();
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        };

        // The screen's own stage gets input first, then the HUD stage with the buttons, then the
        // key handler.
        InputMultiplexer multiplexer = new InputMultiplexer(getStage(), stage, backProcessor);
        Gdx.input.setInputProcessor(multiplexer);
        // Stops the Android back key from closing the app so the handler above can use it.
        Gdx.input.setCatchBackKey(true);

        // One hundredth of the HUD size, so the camera shows the physics world in its own units,
        // 10 units high.
        Viewport groundViewport = new ScalingViewport(Scaling.stretch,
                (viewWidth / 100), (viewHeight / 100), new OrthographicCamera());
        groundStage = new Stage(groundViewport);


    }


    /**
     * Loads the selected bike scene, then every ground file for the current map index; any other
     * index adds no ground scene. The scene held after the last call is the one read below.
     */
    private void loadLevel() {
        sceneLoader = new RubeSceneLoader();
        bikeType = ShopBikeScreen.selectedBike - 1;
        rubeScene = sceneLoader.addScene(Gdx.files.internal(bikeFiles[bikeType]));

        switch (GameAssets.musicIndex) {
            case 1:
                for (int i = 0; i < groundFilesLevel1.length; i++) {
                    rubeScene = sceneLoader.addScene(Gdx.files.internal(groundFilesLevel1[i]));
                }
                break;
            case 2:
            case 3:
            case 5:
                for (int i = 0; i < groundFilesLevel2.length; i++) {
                    rubeScene = sceneLoader.addScene(Gdx.files.internal(groundFilesLevel2[i]));
                }
                break;

            case 4:
                for (int i = 0; i < groundFilesLevel4.length; i++) {
                    rubeScene = sceneLoader.addScene(Gdx.files.internal(groundFilesLevel4[i]));
                }
                break;
            case 6:
                rubeScene = sceneLoader.addScene(Gdx.files.internal("grounds/ground1.json"));
                break;
        }
        // readSceneParams sets world, which bindBikeBodies needs to create its gear joint.
        readSceneParams();
        bindChassisBodies();
        bindBikeBodies();
        rubeScene.printStats();
        // Cleared only after every named body and joint has been fetched, since those lookups read
        // from the scene.
        rubeScene.clear();

    }

    /**
     * Labels use the 1.5 font scale in the 1000-unit HUD view, with the distance row 20 units
     * below the top.
     */
    private void createHud() {

        font = getAssetManager().get("font/climbfont.fnt", BitmapFont.class);
        labelStyle = new Label.LabelStyle(font, null);
        distance = initialOffset - startX;
        distanceTitle = new Label("Distance :", labelStyle);
        distanceTitle.setFontScale(1.5f);
        distanceTitle.setPosition(0, viewHeight - distanceTitle.getHeight() - 20);
        stage.addActor(distanceTitle);

        distanceLabel = new Label("0", labelStyle);
        distanceLabel.setFontScale(1.5f);
        // The title width is scaled by the same 1.5 so the value starts just past the scaled title
        // text.
        distanceLabel.setPosition(distanceTitle.getX() + (distanceTitle.getWidth() * 1.5f) + 10, distanceTitle.getY());
        stage.addActor(distanceLabel);

        bestLabel = new FontLabel("Best: " + bestDistance, labelStyle);
        bestLabel.setFontScale(1.5f);
        bestLabel.setPosition(stage.getWidth() - bestLabel.getTextBounds().width - (20 * AppSettings.getWorldPositionXRatio()),
                stage.getHeight() - (2 * bestLabel.getTextBounds().height));
        stage.addActor(bestLabel);

        createCoinHud();


    }

    /**
     * Draws a 70-unit coin icon with the coin total beside it, one row under the distance title.
     */
    private void createCoinHud() {

        coinTexture = UtilsAssets.loadTexture("common/coin.png", UtilsAssets.Filter.Linear_Linear);
        Image coin = new Image(coinTexture);
        coin.setWidth(70);
        coin.setHeight(70);
        // The icon sits 1.2 × 70 = 84 units below the title's y.
        coin.setPosition(distanceTitle.getX(), distanceTitle.getY() - (1.2f * coin.getHeight()));
        stage.addActor(coin);

        coinLabel = new Label("0$", labelStyle);
        coinLabel.setFontScale(1.5f);
        coinLabel.setPosition(coin.getX() + (coin.getWidth() * 1.2f), coin.getY());

        stage.addActor(coinLabel);
        // Shows the saved coin total at once rather than the placeholder.
        coinLabel.setText(coins + " $");


    }

    /**
     * loadScene runs first so the images are bound before the world and step settings are read.
     */
    private void readSceneParams() {
        loadScene(rubeScene);
        world = rubeScene.getWorld();
        velocityIterations = rubeScene.velocityIterations;
        positionIterations = rubeScene.positionIterations;

        // A rate of 0 keeps the 1/60 default; 30 steps per second gives a step of 1/30.
        if (rubeScene.stepsPerSecond != 0)
            timeStep = 1.0f / rubeScene.stepsPerSecond;


    }

    /**
     * Places a random pooled segment at nextGroundX and records it. The pick is redrawn until it
     * differs from both previous picks, so the loop ends only if the pool holds an index other
     * than those two.
     */
    private void spawnNextGround() {
        boolean noneMatched = false;
        int nextIndex = 0;
        while (!noneMatched) {
            nextIndex = UtilsRandomizer.getRandomExclusive(new Random(), 0, groundPool.size() - 1);
            noneMatched = nextIndex != lastGroundIndex && nextIndex != prevGroundIndex;
        }

        BodySprite tmpGround = groundPool.get(nextIndex);
        tmpGround.getBody().setActive(true);
        // Example: nextGroundX 20 and width 8 put the centre at 24; lastGroundX becomes 20 and
        // nextGroundX 28.
        tmpGround.getBody().setTransform(nextGroundX + (tmpGround.getSpriteWidth() / 2f), groundY, 0);
        groundStage.addActor(tmpGround);
        lastGroundX = nextGroundX;
        nextGroundX += tmpGround.getSpriteWidth();
        Gdx.app.log("GameScreen-generateNewGround", "Next Ground is = " + nextIndex + "::" +
                "Image File Name = " + tmpGround.getTag());

        // Stored as (pool index, left edge) for swapGrounds.
        groundSequence.add(new Vector2(nextIndex, lastGroundX));
        prevGroundIndex = lastGroundIndex;
        lastGroundIndex = nextIndex;


    }

    /**
     * No coins before 50 units of distance. coinCount is drawn between 3 and 6 and a roll between
     * 0 and 10; of the listed roll values, only 4, 6 and 8 place a row.
     */
    private void spawnCoins() {
        if (distance < 50) return;
        int firstCoin = 0;
        int coinCount = UtilsRandomizer.getRandomExclusive(new Random(), 3, 6);
        int coinRoll = UtilsRandomizer.getRandomExclusive(new Random(), 0, 10);
        int type = 0;

        switch (coinRoll) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 9:
            case 10:
                break;

            case 4:
            case 6:
            case 8:
                for (int i = firstCoin; i < coinCount; i++) {
                    type = UtilsRandomizer.getRandomExclusive(new Random(), 1, 4);

                    // Coins sit 2 units apart from the newest segment's left edge at height 10;
                    // with lastGroundX 20 and four coins they land at 20, 22, 24 and 26.
                    Coin coin = new Coin(this, lastGroundX + (i * 2), 10, 1, 1, type);
                    groundStage.addActor(coin);
                    spawnedCoins.add(coin);

                }
                break;


        }


    }

    /**
     * Tags the wheels and binds the pedal joint. Any bike except index 4 also gets the middle
     * pedal, its joint and a permanent gear joint linking wheel1 to the middle pedal.
     */
    private void bindBikeBodies() {
        wheel1Body = rubeScene.getNamed(Body.class, "wheel1").get(0);
        wheel1Body.setUserData("wheel1");
        wheel2Body = rubeScene.getNamed(Body.class, "wheel2").get(0);
        wheel2Body.setUserData("wheel2");

        pedalBody = rubeScene.getNamed(Body.class, "pedal").get(0);
        if (bikeType == 4) {
            pedalJoint = (RevoluteJoint) rubeScene.getNamed(Joint.class, "pedal_chassic_revjoint").get(0);
        } else {

            pedalMidBody = rubeScene.getNamed(Body.class, "pedalmid").get(0);
            // Tagged lung; the contact listener matches only head and manBody, so this body
            // touching ground does not end the ride.
            pedalMidBody.setUserData("lung");
            //RevoluteJoint of the pedal
            pedalJoint = (RevoluteJoint) rubeScene.getNamed(Joint.class, "pedal_chassic_revjoint").get(0);
            //RevoluteJoint of the middle pedal
            pedalMidJoint = (RevoluteJoint) rubeScene.getNamed(Joint.class, "pedalmid_chassic_revjoint").get(0);

            //RevoluteJoint of wheel1
            wheel1Joint = (RevoluteJoint) rubeScene.getNamed(Joint.class, "wheel1revolutejoint").get(0);

            //Gear joint linking wheel1 and the middle pedal
            GearJointDef gearJointDef = new GearJointDef();
            gearJointDef.bodyA = wheel1Body;
            gearJointDef.bodyB = pedalMidBody;
            gearJointDef.joint1 = wheel1Joint;
            gearJointDef.joint2 = pedalMidJoint;
            // Ratio is wheel1's radius over the pedal's radius; radii 0.5 and 0.25 give 2.
            gearJointDef.ratio = (wheel1Body.getFixtureList().get(0).getShape().getRadius()
                    / pedalBody.getFixtureList().get(0).getShape().getRadius());

            world.createJoint(gearJointDef);
        }
    }


    /**
     * Tags read by the contact listener: head and manBody end the ride on ground, sensor collects
     * coins. The chassis x sets startX.
     */
    private void bindChassisBodies() {
        chassisBody = rubeScene.getNamed(Body.class, "chassic").get(0);
        chassisBody.setUserData("chassic");
        startX = chassisBody.getPosition().x;
        headBody = rubeScene.getNamed(Body.class, "head").get(0);
        headBody.setUserData("head");
        lungBody = rubeScene.getNamed(Body.class, "lung").get(0);
        lungBody.setUserData("manBody");
        sensorBody = rubeScene.getNamed(Body.class, "sensor").get(0);
        sensorBody.setUserData("sensor");

    }

    /**
     * A ratio-1 gear joint makes the pedal and middle pedal turn together while a button is held.
     */
    private void startGearJoint() {
        gearJointActive = true;
        GearJointDef gearJointDef = new GearJointDef();
        gearJointDef.bodyA = pedalBody;
        gearJointDef.bodyB = pedalMidBody;
        gearJointDef.joint1 = pedalJoint;
        gearJointDef.joint2 = pedalMidJoint;
        gearJointDef.ratio = 1.0f;
        gearJoint = (GearJoint) world.createJoint(gearJointDef);

    }

    /**
     * Destroys the joint made by startGearJoint so it can be created again on the next press.
     */
    private void stopGearJoint() {
        gearJointActive = false;
        if (gearJoint != null) {
            world.destroyJoint(gearJoint);
        }

    }

    /**
     * The left button sits bottom right and the right button bottom left. Each press hides the
     * other button, pushes one wheel and turns the pedal motor; release stops the motor and,
     * except for bike index 4, removes the gear joint.
     */
    private void createButtons() {
        leftButton = new ButtonLight(120, 120,
                buttonAtlas.findRegion("btn-left"), false);
        leftButton.setPosition(stage.getWidth() - leftButton.getWidth() - 40, 20);
        leftButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                rightButton.setVisible(false);
                MenuEffects.pressEffect(leftButton);
                leftButton.setTextureRegion(buttonAtlas.findRegion("btn-left-press"), true);

                // Pushes wheel2 right and down.
                wheel2Body.applyForceToCenter(new Vector2(100, -100), true);
                if (bikeType != 4 && gearJointActive == false) {
                    startGearJoint();
                }
                // 4π rad/s is two turns per second, limited to 1000 torque.
                if (!pedalJoint.isMotorEnabled()) {
                    pedalJoint.enableMotor(true);
                    pedalJoint.setMaxMotorTorque(1000);
                    pedalJoint.setMotorSpeed(4.0f * MathUtils.PI);
                }
                GameAssets.getInstance().playButtonSound();


                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.setTextureRegion(buttonAtlas.findRegion("btn-left"), true);
                // Motor off on release so the pedal turns freely.
                pedalJoint.enableMotor(false);
                if (bikeType != 4) {
                    stopGearJoint();
                }
                super.touchUp(event, x, y, pointer, button);
                rightButton.setVisible(true);

            }


        });

        stage.addActor(leftButton);


        rightButton = new ButtonLight(120, 120,
                buttonAtlas.findRegion("btn-right"), false);
        rightButton.setPosition(40, 20);
        rightButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                leftButton.setVisible(false);
                MenuEffects.pressEffect(rightButton);
                rightButton.setTextureRegion(buttonAtlas.findRegion("btn-right-press"), true);
                // Pushes wheel1 left and down, and the pedal turns the opposite way.
                wheel1Body.applyForceToCenter(new Vector2(-100, -100), true);
                if (bikeType != 4 && gearJointActive == false) {
                    startGearJoint();
                }
                if (!pedalJoint.isMotorEnabled()) {
                    pedalJoint.enableMotor(true);
                    pedalJoint.setMaxMotorTorque(1000);
                    pedalJoint.setMotorSpeed(-4.0f * MathUtils.PI);
                }
                // Clears wheel2's angular damping so it spins without that drag.
                wheel2Body.setAngularDamping(0);

                GameAssets.getInstance().playButtonSound();

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rightButton.setTextureRegion(buttonAtlas.findRegion("btn-right"), true);
                pedalJoint.enableMotor(false);
                if (bikeType != 4) {
                    stopGearJoint();
                }
                super.touchUp(event, x, y, pointer, button);
                leftButton.setVisible(true);


            }
        });

        stage.addActor(rightButton);

        pauseButton = new ButtonLight(120, 120,
                gameAtlas.findRegion("pause"), false);
        pauseButton.setPosition(stage.getWidth() / 2 - (pauseButton.getWidth() / 2), 20);
        // clicked fires on release inside the button; PAUSE stops stepping and ground updates in
        // render while the HUD stage, which shows the menu, keeps acting.
        pauseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                setState(GameState.PAUSE);
                showPauseMenu();

            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                MenuEffects.pressEffect(pauseButton);
                pauseButton.setTextureRegion(gameAtlas.findRegion("pause-pressed"), true);
                GameAssets.getInstance().playButtonSound();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pauseButton.setTextureRegion(gameAtlas.findRegion("pause"), true);


                super.touchUp(event, x, y, pointer, button);
            }
        });

        stage.addActor(pauseButton);


    }

    /**
     * Loads the map's background by music index and puts two Background actors side by side on the
     * screen's own stage for wrapBackgrounds.
     */
    private void createBackground() {

        backgroundTexture = UtilsAssets.loadTexture("backgrounds/bg-" + GameAssets.musicIndex + ".png",
                UtilsAssets.Filter.Linear_Linear);
        this.setBackgroundTexture(new TextureRegion(backgroundTexture));

        backgroundA = new Background(this, GameAssets.musicIndex);
        getStage().addActor(backgroundA);

        backgroundB = new Background(this, GameAssets.musicIndex);
        backgroundB.setPosition(backgroundA.getX() + backgroundA.getWidth(), 0);
        getStage().addActor(backgroundB);
    }


    /**
     * Reads bodies' user data as Strings, so every tag set on a body must be a String.
     */
    private void setContactListener() {

        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                String userDataA = (String) contact.getFixtureA().getBody().getUserData();
                String userDataB = (String) contact.getFixtureB().getBody().getUserData();

                // Untagged bodies are skipped.
                if (userDataA != null && userDataB != null) {
                    // Head or body touching ground ends the ride in either fixture order; the
                    // state check lets showGameOver run once per crash.
                    if (userDataA.contains("head") && (userDataB.contains("ground")) && state != GameState.GAMEOVER) {
                        setState(GameState.GAMEOVER);
                        showGameOver();

                    }
                    if (userDataA.contains("manBody") && userDataB.contains("ground") && state != GameState.GAMEOVER) {
                        setState(GameState.GAMEOVER);
                        showGameOver();

                    }
                    if (userDataB.contains("head") && userDataA.contains("ground") && state != GameState.GAMEOVER) {
                        setState(GameState.GAMEOVER);
                        showGameOver();

                    }

                    if (userDataB.contains("manBody") && userDataA.contains("ground") && state != GameState.GAMEOVER) {
                        setState(GameState.GAMEOVER);
                        showGameOver();
                    }

                    // A coin touched by the sensor is retagged ate; the new tag no longer contains
                    // coin, so later contacts with it are not matched here.
                    if (userDataA.contains("coin") && userDataB.contains("sensor") && state != GameState.GAMEOVER) {
                        System.out.println("Collision Coint Body A");
                        contact.getFixtureA().getBody().setUserData("ate");
                    }

                    if (userDataB.contains("coin") && userDataA.contains("sensor") && state != GameState.GAMEOVER) {
                        contact.getFixtureB().getBody().setUserData("ate");
                        System.out.println("Collision Coint Body B");
                    }

                }


            }

            @Override
            public void endContact(Contact contact) {

            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }
        });
    }


    /**
     * Saves first, so the dialog and later screens read this ride's totals.
     */
    private void showGameOver() {
        SaveData.getInstance().setCoins(coins);
        SaveData.getInstance().setMaxDistance(bestDistance);
        // The dialog appears half a second after the crash, so the fall can still be seen. It is
        // built then, outside the world step that reported the crash, since building it removes
        // the pedal buttons and their release destroys a joint.
        stage.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        stage.addActor(new GameOverDialog(GameScreen.this, 0, 0, viewWidth, viewHeight));
                        return true;
                    }
                }
        ));
    }

    /**
     * Saves the totals before the menu, since the menu may leave the ride.
     */
    private void showPauseMenu() {
        SaveData.getInstance().setCoins(coins);
        SaveData.getInstance().setMaxDistance(bestDistance);
        PauseMenu pauseMenu = new PauseMenu(this, 0, 0, viewWidth, viewHeight);
        stage.addActor(pauseMenu);
    }

    /**
     * Takes the three buttons off the HUD stage.
     */
    public void removeControls() {
        leftButton.remove();
        pauseButton.remove();
        rightButton.remove();

    }


    /**
     * Adds the given amount to the ride's coin total and plays the coin sound.
     */
    @Override
    public void onProgress(int progress) {
        this.coins += progress;
        GameAssets.getInstance().playCoinSound();
    }

    public void setListener(ProgressListener listener) {
        GameScreen.listener = listener;
    }

    public void setState(GameState state) {
        this.state = state;
    }

    /**
     * Saves totals and switches to the shop with a 0.5 s fade out and in.
     */
    public void openShop() {
        SaveData.getInstance().setCoins(coins);
        SaveData.getInstance().setMaxDistance(bestDistance);
        this.paused = true;

        AbstractScreen nextScreen = new ShopMapScreen(getGame(), "Shop Screen");
        // The new screen starts fully transparent so its fade-in begins from nothing.
        nextScreen.getStage().addAction(Actions.fadeOut(0f));
        AlphaAction actionOut = Actions.fadeOut(0.5f);
        AlphaAction actionIn = Actions.fadeIn(0.5f);

        getGame().setScreenWithTransition(this, actionOut, nextScreen, actionIn, true);


    }

    /**
     * Does not save; the new screen reads coins and best distance as last saved by showGameOver,
     * showPauseMenu or openShop.
     */
    public void restartGame() {
        AbstractScreen nextScreen = new GameScreen(getGame(), "Game Screen");
        nextScreen.getStage().addAction(Actions.fadeOut(0f));
        AlphaAction actionOut = Actions.fadeOut(0.5f);
        AlphaAction actionIn = Actions.fadeIn(0.5f);

        getGame().setScreenWithTransition(this, actionOut, nextScreen, actionIn, true);
    }

    public World getWorld() {
        return world;
    }

    /**
     * Frees the world, both stages, the pooled ground textures and the background, coin and debug
     * resources.
     */
    @Override
    public void dispose() {
        super.dispose();
        Gdx.app.log("GameScreen", "Custom Disposed :: " + this.getScreenName());
        if (world != null)
            world.dispose();
        if (stage != null)
            stage.dispose();

        for (int i = 0; i < groundPool.size(); i++) {
            groundPool.get(i).getTexture().dispose();
        }
        if (groundStage != null)
            groundStage.dispose();

        backgroundA.getTexture().dispose();
        backgroundB.getTexture().dispose();
        backgroundTexture.dispose();
        coinTexture.dispose();
        debugRenderer.dispose();


    }

    public TextureAtlas getButtonAtlas() {
        return buttonAtlas;
    }

    public Body getChassisBody() {
        return chassisBody;
    }

    public float getViewWidth() {
        return viewWidth;
    }


    public GameState getState() {
        return state;
    }

    public TextureAtlas getGameAtlas() {
        return this.gameAtlas;
    }

    public float getDistance() {
        return distance;
    }


    /**
     * Physics steps only while running; the ground and HUD stages are drawn in every state so a
     * paused or crashed scene stays visible under its dialog.
     */
    @Override
    public void render(float delta) {
        super.render(delta);


        //Physics Engine calculation is here
        if (state == GameState.RUNNING) {
            stepWorld(delta);

        }

        //Ground spawning only once the bodies and the start ground exist
        if (chassisBody != null && startGround != null) {

            // Spawns when the chassis, moving right, passes lastGroundX; this moves lastGroundX to
            // the new segment's left edge, so with a start ground ending at 10, a segment is
            // placed at 10 and the next waits until the chassis passes 10.
            if (chassisBody.getPosition().x > lastGroundX && groundSpawned == false && chassisBody.getLinearVelocity().x > 0) {
                spawnNextGround(); //Spawn the Next Ground
                spawnCoins();
                groundSpawned = true;
            }
            // Clears the flag once the chassis enters the newest segment, so the next frame spawns
            // one more ahead.
            if (chassisBody.getPosition().x > lastGroundX && groundSpawned == true && chassisBody.getLinearVelocity().x > 0) {
                groundSpawned = false;
            }


            // Re-placement runs only after a roll back behind the newest segment and once more
            // than two segments exist.
            if (groundSequence.size() > 2 && chassisBody.getPosition().x < lastGroundX) {
                swapGrounds(delta);
            }
        }

        if (state == GameState.RUNNING || state == GameState.GAMEOVER) {
            //Ground sprites are actors of groundStage
            groundStage.act(); //We Update GroundActions!
            if (state == GameState.GAMEOVER) {
                // After a crash the camera follows the chassis height too, 1.2 units above it.
                groundStage.getCamera().position.set(chassisBody.getPosition().x + (groundStage.getWidth() / 4), chassisBody.getPosition().y + 1.2f, 0);

            } else {
                // While running, height is fixed at half the view, and the chassis sits a quarter
                // view width left of centre.
                groundStage.getCamera().position.set(chassisBody.getPosition().x + (groundStage.getWidth() / 4), groundStage.getHeight() / 2, 0);
            }
            groundStage.getCamera().update();
        }

        groundStage.draw();

        // HUD acts every frame so dialogs and buttons work in every state.
        stage.act();
        stage.draw();
        // Distance and best only update while running, so the shown values freeze at the crash or
        // pause.
        if (state == GameState.RUNNING) {
            updateHud(delta);
        }

        if (chassisBody != null && state == GameState.RUNNING) {

            wrapBackgrounds(delta);
        }


    }

}
