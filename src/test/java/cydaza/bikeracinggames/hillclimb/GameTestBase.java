/*
 * Starts HillClimbGame on the headless backend and lets a test drive it by hand. start resets
 * singletons and static selections and stops the backend's own loop thread. It then puts a proxy
 * GL, recording audio, fixed 1280x720 graphics and an input that keeps its processor into the Gdx
 * statics, creates the game, and renders until the bike shop shows. From then on, time moves only
 * through frames, each one sixtieth of a second. The helpers act by sending touches and keys to
 * the current input processor at the screen position of an actor, and they read and set private
 * fields by reflection.
 */
package cydaza.bikeracinggames.hillclimb;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.desktop.PlatformStandIn;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;
import cydaza.bikeracinggames.hillclimb.screens.ShopBikeScreen;

/**
 * Runs HillClimbGame on libGDX's headless backend, frame by frame on the test's thread, with a
 * GL20 whose shaders compile, a 1280x720 screen and music that remembers whether it plays.
 */
public abstract class GameTestBase {

    protected HillClimbGame game;
    protected PlatformStandIn platform;
    /** The file name of each sound played, in order. */
    protected final List<String> soundsPlayed = new ArrayList<String>();
    /** Whether the game asked the application to quit. */
    protected boolean exitAsked;

    @Before
    public void startGame() throws Exception {
        // The headless backend keeps preferences under .prefs in the user's home. Deleting it
        // here, not in start, gives each test fresh saved data, while a test that calls start
        // again keeps its progress.
        new FileHandle(new File(System.getProperty("user.home"), ".prefs")).deleteDirectory();
        start();
    }

    /** Starts the program as a new process would: no singletons, the saved files kept. */
    protected void start() throws Exception {
        // Clears the singletons and static choices a previous game left, so any state after a
        // restart can only come from what was saved.
        setStatic(SaveData.class, "instance", null);
        setStatic(GameAssets.class, "instance", null);
        ShopBikeScreen.selectedBike = 0;
        GameAssets.musicIndex = 0;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        // The backend is given an empty listener, so its loop thread never touches the game; the
        // game is created and rendered on this thread instead.
        HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {
        }, config) {
            private boolean looping = true;

            @Override
            public void exit() {
                exitAsked = !looping;
                super.exit();
            }

            {
                // Runs after the backend's constructor has started its loop thread: exit stops
                // that loop, and the join waits until the thread has ended. looping is still true
                // during this call, because its initializer comes first, so exitAsked stays false;
                // only later exits, made by the game, set it.
                exit();
                looping = false;
                try {
                    mainLoopThread.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        Gdx.app = app;
        // Every frame reports 1/60 s, so frame counts are game time: 60 frames are one second and
        // 7200 are two minutes.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 1280;
            }

            @Override
            public int getHeight() {
                return 720;
            }

            @Override
            public int getBackBufferWidth() {
                return 1280;
            }

            @Override
            public int getBackBufferHeight() {
                return 720;
            }

            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }
        };
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    // Writes 1 into the result buffer for compile and link status queries and 0
                    // for any other query, except the info log length, which is left untouched.
                    if (method.getName().matches("glGet(Shader|Program)iv") && (int) args[1] != GL20.GL_INFO_LOG_LENGTH) {
                        ((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
                    }
                    Class<?> type = method.getReturnType();
                    // Every other call returns a default by type. Any int is 1, so calls that
                    // create objects get a nonzero handle; booleans are false, floats 0, strings
                    // empty and the rest null.
                    return type == int.class ? 1 : type == boolean.class ? false : type == float.class ? 0f : type == String.class ? "" : null;
                });
        Gdx.audio = new MockAudio() {
            @Override
            public Sound newSound(FileHandle file) {
                return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("play")) {
                                // Records the file name on every play overload; long results, such
                                // as play's sound id, are 1.
                                soundsPlayed.add(file.name());
                            }
                            return method.getReturnType() == long.class ? 1L : null;
                        });
            }

            @Override
            public Music newMusic(FileHandle file) {
                // A one-element array per track, so the lambda can change it: play sets it, stop
                // clears it, and pause leaves it as it was.
                boolean[] playing = {false};
                return (Music) Proxy.newProxyInstance(Music.class.getClassLoader(), new Class<?>[]{Music.class},
                        (proxy, method, args) -> {
                            if (method.getName().equals("play") || method.getName().equals("stop")) {
                                playing[0] = method.getName().equals("play");
                            }
                            Class<?> type = method.getReturnType();
                            return method.getName().equals("isPlaying") ? playing[0] : type == boolean.class ? false : type == float.class ? 0f : null;
                        });
            }
        };
        // Keeps the processor a screen sets, so input() sends touches and keys to whichever screen
        // set it last.
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        platform = new PlatformStandIn();
        game = new HillClimbGame(platform);
        game.create();
        frames(1);
        // Assets load on the asset manager's own thread, so the loop sleeps 5 ms between frames,
        // up to 2000 rounds or about 10 s, until the loading screen hands over to the bike shop.
        for (int i = 0; i < 2000 && !(game.getScreen() instanceof ShopBikeScreen); i++) {
            Thread.sleep(5);
            frames(1);
        }
    }

    @After
    public void stopGame() {
        // The exit test disposes the game itself and sets game to null, so there is nothing left
        // to dispose.
        if (game != null && game.getScreen() != null) {
            game.getScreen().dispose();
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void setField(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** Renders frames as the program's loop does: posted runnables first, then the game. */
    protected void frames(int count) {
        for (int i = 0; i < count; i++) {
            ((HeadlessApplication) Gdx.app).executeRunnables();
            game.render();
        }
    }

    /** Lets a screen transition run to its end. */
    protected Screen settle() {
        frames(120);
        return game.getScreen();
    }

    private static Vector2 onScreen(Actor actor) {
        // Maps the actor's centre to stage and then to screen coordinates, where y grows downward
        // as touch events expect; the int casts in press and release drop the fraction.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(point);
    }

    /** Holds GO, as a player does, until the run ends or two minutes of play have passed. */
    protected void holdGoUntilTheRunEnds(GameScreen screen) throws Exception {
        press(field(screen, "rightButton"));
        // The loop ends early once the state leaves RUNNING; GO is still held when it returns.
        for (int i = 0; i < 7200 && screen.getState() == GameScreen.GameState.RUNNING; i++) {
            frames(1);
        }
    }

    protected static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    protected static void press(Actor actor) {
        Vector2 point = onScreen(actor);
        input().touchDown((int) point.x, (int) point.y, 0, 0);
    }

    protected static void release(Actor actor) {
        Vector2 point = onScreen(actor);
        input().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** A tap on the actor through the screen's input processor, as a finger gives it. */
    protected static void tap(Actor actor) {
        press(actor);
        release(actor);
    }

    protected static void key(int keycode) {
        // Down then up makes one key press.
        input().keyDown(keycode);
        input().keyUp(keycode);
    }
}
