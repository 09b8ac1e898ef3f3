/*
 * Builds a GameScreen for a chosen bike and map, lets it run for some frames, then reads its
 * private fields to check the physics set-up, the fixed-step loop, coin rows, the end of a run,
 * throttle balance, ground recycling and what is unlocked from the start. rideOn sets the two
 * static choices before each screen is built and makes that screen current. The tests that loop
 * over several rides hide and dispose each screen before building the next one. Contacts are read
 * straight from the Box2D world, and a body counts as ground when its user data is the string
 * "ground".
 */
package cydaza.bikeracinggames.hillclimb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cydaza.bikeracinggames.hillclimb.actors.BodySprite;
import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.dialogs.Coin;
import cydaza.bikeracinggames.hillclimb.dialogs.GameOverDialog;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;
import cydaza.bikeracinggames.hillclimb.screens.ShopBikeScreen;

/** The rules the ride rests on, and the bike and ground data that GameScreen loads. */
public class RulesTest extends GameTestBase {

    /**
     * Sets both static choices on every call, because static fields keep their values from one
     * test to the next.
     */
    private GameScreen rideOn(int bike, int map) {
        ShopBikeScreen.selectedBike = bike;
        GameAssets.musicIndex = map;
        GameScreen screen = new GameScreen(game, "Game Screen");
        game.setScreen(screen);
        return screen;
    }

    @Test
    public void everyBikeOnEveryMapBindsItsBodiesAndJointsAndHasThreePieces() throws Exception {
        // Five bikes on six maps gives thirty rides, each built and disposed in turn.
        for (int bike = 1; bike <= 5; bike++) {
            for (int map = 1; map <= 6; map++) {
                GameScreen screen = rideOn(bike, map);
                // Each of these bodies must be bound from the loaded scene on every ride.
                for (String name : new String[]{"wheel1Body", "wheel2Body", "pedalBody", "headBody", "lungBody", "sensorBody", "startGround"}) {
                    assertNotNull(bike + "/" + map + " " + name, field(screen, name));
                }
                RevoluteJoint pedal = field(screen, "pedalJoint");
                // The pedal joint always hangs on the chassis; the bike number only decides its
                // other body.
                assertEquals(screen.getChassisBody(), pedal.getBodyA());
                // Bikes 1 to 4 pedal through a middle body and join the rear wheel separately,
                // while bike 5's pedal joint drives the rear wheel itself.
                if (bike < 5) {
                    assertNotNull(field(screen, "pedalMidBody"));
                    assertNotNull(field(screen, "wheel1Joint"));
                } else {
                    assertEquals(field(screen, "wheel1Body"), pedal.getBodyB());
                }
                // At least three ground pieces must be ready to be laid one after another.
                assertTrue(((List<?>) field(screen, "groundPool")).size() >= 3);
                // Game.setScreen(null) hides the screen first, so the game holds no screen that
                // has been disposed.
                game.setScreen(null);
                screen.dispose();
            }
        }
    }

    @Test
    public void worldStepsInWholeFixedStepsOnlyWhileRunning() throws Exception {
        GameScreen screen = rideOn(1, 1);
        setField(screen, "accumulator", 0f);
        screen.render(0.04f);
        // One step takes 1/60 s, about 0.01667, so 0.04 holds two whole steps (0.03333) and leaves
        // about 0.00667 in the accumulator.
        assertEquals(0.04f - 2 / 60f, (float) field(screen, "accumulator"), 1e-5f);

        screen.setState(GameScreen.GameState.PAUSE);
        // While paused no time is added and no step is taken, so the remainder stays at 0.00667.
        screen.render(0.04f);
        assertEquals(0.04f - 2 / 60f, (float) field(screen, "accumulator"), 1e-5f);
    }

    @Test
    public void coinRowsComeOnlyPast50mOnThreeRollsOfEleven() throws Exception {
        GameScreen screen = rideOn(1, 1);
        List<Coin> coins = field(screen, "spawnedCoins");
        Method spawn = GameScreen.class.getDeclaredMethod("spawnCoins");
        spawn.setAccessible(true);
        setField(screen, "distance", 49.9f);
        // 100 tries just short of 50 m must add no coin at all.
        for (int i = 0; i < 100; i++) {
            spawn.invoke(screen);
        }
        assertTrue(coins.isEmpty());

        setField(screen, "distance", 50f);
        int rows = 0;
        Set<Integer> values = new HashSet<Integer>();
        for (int i = 0; i < 330; i++) {
            int before = coins.size();
            spawn.invoke(screen);
            int row = coins.size() - before;
            // Each call adds either nothing or one whole row of 3 to 6 coins.
            assertTrue(row == 0 || row >= 3 && row <= 6);
            rows += row == 0 ? 0 : 1;
        }
        for (Coin coin : coins) {
            values.add(field(coin, "value"));
        }
        // With a chance of 3 in 11 per call, 330 calls give about 90 rows on average, and the
        // bounds of 50 and 130 leave room for random spread.
        assertTrue("rows " + rows, rows > 50 && rows < 130);
        // All four values must turn up, and no other value may appear.
        assertEquals(Set.of(5, 10, 15, 20), values);
    }

    private static int dialogs(Stage stage) {
        int count = 0;
        // getActors holds only the stage's direct children, so a dialog nested inside a group is
        // not counted.
        for (Actor actor : stage.getActors()) {
            count += actor instanceof GameOverDialog ? 1 : 0;
        }
        return count;
    }

    @Test
    /** The ground is raised to the rider's body, then to the head: the surface lies 2 above it. */
    public void riderBodyOnTheGroundEndsTheRunOnce() throws Exception {
        GameScreen screen = rideOn(1, 1);
        // Ten frames let the bike settle before the ground is moved.
        frames(10);
        Body ground = ((BodySprite) field(screen, "startGround")).getBody();
        // The ground's origin goes 2 below the rider's body, so its surface lies at the body and
        // touches it.
        ground.setTransform(0, ((Body) field(screen, "lungBody")).getPosition().y - 2, 0);
        frames(2);
        // Two frames are enough for that contact to end the run.
        assertEquals(GameScreen.GameState.GAMEOVER, screen.getState());

        // A second contact, now at the head, after the run has already ended.
        ground.setTransform(0, ((Body) field(screen, "headBody")).getPosition().y - 2, 0);
        frames(60);
        // Sixty frames later there must still be exactly one dialog, so a further contact does not
        // add another.
        assertEquals(1, dialogs(field(screen, "stage")));
    }

    private static boolean onGround(GameScreen screen, Body wheel) {
        for (Contact contact : screen.getWorld().getContactList()) {
            Body a = contact.getFixtureA().getBody();
            Body b = contact.getFixtureB().getBody();
            // Box2D lists contacts as soon as their bounding boxes overlap, so only touching ones
            // count, and the wheel may be on either side of the pair.
            if (contact.isTouching() && (a == wheel && "ground".equals(b.getUserData()) || b == wheel && "ground".equals(a.getUserData()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both drives (bikes 1 to 4 pedal through gears, bike 5 drives its rear wheel) on every ground
     * set: holding GO up a climb lifts the front wheel, letting go brings it down, holding on ends
     * the run.
     */
    @Test
    public void holdingGoUpAClimbTipsEachDriveOverAndLettingGoBringsTheFrontDown() throws Exception {
        // Bike 1 stands for the geared pedal drive and bike 5 for the rear-wheel drive, each tried
        // on four ground sets.
        for (int bike : new int[]{1, 5}) {
            for (int map : new int[]{1, 2, 4, 6}) {
                GameScreen screen = rideOn(bike, map);
                Body chassis = screen.getChassisBody();
                Body rear = field(screen, "wheel1Body");
                Body front = field(screen, "wheel2Body");
                press(field(screen, "rightButton"));
                // Runs until the bike has been tipped for five frames in a row, with the rear
                // wheel down and the front wheel up; a frame that breaks this starts the count
                // again from zero.
                for (int i = 0, lifted = 0; i < 7200 && lifted < 5; i++) {
                    frames(1);
                    // Box2D angles are in radians, so 30 degrees is about 0.524.
                    boolean climbing = chassis.getAngle() > 30 * MathUtils.degreesToRadians;
                    lifted = climbing && onGround(screen, rear) && !onGround(screen, front) ? lifted + 1 : 0;
                }
                release(field(screen, "rightButton"));
                // After letting go, the front wheel has up to 120 frames to come down.
                for (int i = 0; i < 120 && !onGround(screen, front); i++) {
                    frames(1);
                }
                assertTrue(bike + "/" + map, onGround(screen, front));
                // Coming back down must not end the run.
                assertEquals(bike + "/" + map, GameScreen.GameState.RUNNING, screen.getState());

                holdGoUntilTheRunEnds(screen);
                assertEquals(bike + "/" + map, GameScreen.GameState.GAMEOVER, screen.getState());
                game.setScreen(null);
                screen.dispose();
            }
        }
    }

    @Test
    public void rollingBackPutsTheLeftBehindPieceBack() throws Exception {
        GameScreen screen = rideOn(1, 1);
        List<Vector2> laid = field(screen, "groundSequence");
        List<BodySprite> pool = field(screen, "groundPool");
        Body chassis = screen.getChassisBody();
        // Pausing stops the world from stepping, so the chassis stays where it is put; the piece
        // is still expected back after a paused frame.
        screen.setState(GameScreen.GameState.PAUSE);
        Method spawn = GameScreen.class.getDeclaredMethod("spawnNextGround");
        spawn.setAccessible(true);
        while (laid.size() < 4) {
            spawn.invoke(screen);
        }
        BodySprite behind = pool.get((int) laid.get(0).x);
        // Moves the first piece far away, as if it had been recycled.
        behind.getBody().setTransform(-1000, 0, 0);
        // Sets the chassis 1 past the second piece's left edge, rolling backwards at 1 per second.
        chassis.setTransform(laid.get(1).y + 1, chassis.getPosition().y, 0);
        chassis.setLinearVelocity(-1, 0);
        frames(1);

        // The piece's centre must come back to its left edge plus half its width; for example, an
        // edge at 0 and a width of 40 give 20.
        assertEquals(laid.get(0).y + behind.getSpriteWidth() / 2, behind.getBody().getPosition().x, 1e-3f);
        assertTrue(behind.getBody().isActive());
    }

    @Test
    public void firstItemsAreFreeAndOthersNeedTheirSavedFlag() {
        SaveData data = SaveData.getInstance();
        // Bike1 and Map1 count as unlocked with no saved flag, while Map6 needs its flag to be
        // set.
        assertTrue(data.isUnlocked("Bike1"));
        assertTrue(data.isUnlocked("Map1"));
        assertFalse(data.isUnlocked("Map6"));
        data.setFlag("Map6");
        assertTrue(data.isUnlocked("Map6"));
    }
}
