/*
 * Stand-in for the RUBE scene loader (served by no registry). It reads RUBE-style JSON: world
 * settings ("gravity", "allowSleep", "velocityIterations", "positionIterations",
 * "stepsPerSecond"), "body" entries (name, type 0 static / 1 kinematic / 2 dynamic, position,
 * angle) with "fixture" entries (density, friction, restitution, sensor, filter-categoryBits,
 * filter-maskBits, filter-groupIndex and one "circle", "polygon" or "chain" shape), revolute
 * "joint" entries (name, bodyA, bodyB as body indexes of the same file, anchors, limits, motor)
 * and "image" entries (file, body index, center, width, height, angle, flip, colorTint).
 */
package com.replaystudio.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.replaystudio.rube.RubeScene;
import com.replaystudio.rube.loader.serializers.utils.RubeImage;

/**
 * Builds one Box2D world from RUBE-style JSON files. While the scene has no world, addScene
 * creates it from the file's gravity and sleep flag and takes the step settings; later files add
 * into that world and their world settings are ignored. Bodies are read first and kept in file
 * order, so joints and images can refer to them by index within the same file only. Each fixture
 * gets a circle or polygon shape, or else a chain, which is disposed once the fixture holds it.
 * Every joint is built as revolute, named bodies and joints go to setNamed, and images are
 * appended to the scene's list.
 */
public class RubeSceneLoader {

    private final RubeScene scene = new RubeScene();

    /** Adds the file's bodies, joints and images to the one world; the first file makes it. */
    public RubeScene addScene(FileHandle file) {
        JsonValue json = new JsonReader().parse(file);
        if (scene.getWorld() == null) {
            scene.setWorld(new World(vector(json.get("gravity")), json.getBoolean("allowSleep", true)));
            scene.velocityIterations = json.getInt("velocityIterations", scene.velocityIterations);
            scene.positionIterations = json.getInt("positionIterations", scene.positionIterations);
            scene.stepsPerSecond = json.getFloat("stepsPerSecond", scene.stepsPerSecond);
        }
        Array<Body> bodies = new Array<Body>();
        for (JsonValue bodyJson = first(json, "body"); bodyJson != null; bodyJson = bodyJson.next) {
            bodies.add(readBody(bodyJson));
        }
        for (JsonValue jointJson = first(json, "joint"); jointJson != null; jointJson = jointJson.next) {
            readJoint(jointJson, bodies);
        }
        for (JsonValue imageJson = first(json, "image"); imageJson != null; imageJson = imageJson.next) {
            readImage(imageJson, bodies);
        }
        return scene;
    }

    private static JsonValue first(JsonValue json, String name) {
        JsonValue list = json.get(name);
        return list == null ? null : list.child;
    }

    private static Vector2 vector(JsonValue json) {
        return json == null ? new Vector2() : new Vector2(json.getFloat("x", 0), json.getFloat("y", 0));
    }

    private static float[] vertices(JsonValue shapeJson) {
        JsonValue vertices = shapeJson.get("vertices");
        float[] xs = vertices.get("x").asFloatArray();
        float[] ys = vertices.get("y").asFloatArray();
        float[] points = new float[xs.length * 2];
        for (int i = 0; i < xs.length; i++) {
            points[2 * i] = xs[i];
            points[2 * i + 1] = ys[i];
        }
        return points;
    }

    private Body readBody(JsonValue json) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.values()[json.getInt("type", 0)];
        def.position.set(vector(json.get("position")));
        def.angle = json.getFloat("angle", 0);
        Body body = scene.getWorld().createBody(def);
        for (JsonValue fixtureJson = first(json, "fixture"); fixtureJson != null; fixtureJson = fixtureJson.next) {
            FixtureDef fixture = new FixtureDef();
            fixture.density = fixtureJson.getFloat("density", 0);
            fixture.friction = fixtureJson.getFloat("friction", 0.2f);
            fixture.restitution = fixtureJson.getFloat("restitution", 0);
            fixture.isSensor = fixtureJson.getBoolean("sensor", false);
            fixture.filter.categoryBits = (short) fixtureJson.getInt("filter-categoryBits", 1);
            fixture.filter.maskBits = (short) fixtureJson.getInt("filter-maskBits", 0xFFFF);
            fixture.filter.groupIndex = (short) fixtureJson.getInt("filter-groupIndex", 0);
            fixture.shape = readShape(fixtureJson);
            body.createFixture(fixture);
            fixture.shape.dispose();
        }
        if (json.has("name")) {
            scene.setNamed(body, json.getString("name"));
        }
        return body;
    }

    private static Shape readShape(JsonValue fixtureJson) {
        if (fixtureJson.has("circle")) {
            JsonValue circleJson = fixtureJson.get("circle");
            CircleShape circle = new CircleShape();
            circle.setPosition(vector(circleJson.get("center")));
            circle.setRadius(circleJson.getFloat("radius"));
            return circle;
        }
        if (fixtureJson.has("polygon")) {
            PolygonShape polygon = new PolygonShape();
            polygon.set(vertices(fixtureJson.get("polygon")));
            return polygon;
        }
        ChainShape chain = new ChainShape();
        chain.createChain(vertices(fixtureJson.get("chain")));
        return chain;
    }

    private void readJoint(JsonValue json, Array<Body> bodies) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.bodyA = bodies.get(json.getInt("bodyA"));
        def.bodyB = bodies.get(json.getInt("bodyB"));
        def.localAnchorA.set(vector(json.get("anchorA")));
        def.localAnchorB.set(vector(json.get("anchorB")));
        def.referenceAngle = json.getFloat("refAngle", 0);
        def.enableLimit = json.getBoolean("enableLimit", false);
        def.lowerAngle = json.getFloat("lowerLimit", 0);
        def.upperAngle = json.getFloat("upperLimit", 0);
        def.enableMotor = json.getBoolean("enableMotor", false);
        def.motorSpeed = json.getFloat("motorSpeed", 0);
        def.maxMotorTorque = json.getFloat("maxMotorTorque", 0);
        def.collideConnected = json.getBoolean("collideConnected", false);
        Object joint = scene.getWorld().createJoint(def);
        if (json.has("name")) {
            scene.setNamed(joint, json.getString("name"));
        }
    }

    private void readImage(JsonValue json, Array<Body> bodies) {
        RubeImage image = new RubeImage();
        image.file = json.getString("file");
        int body = json.getInt("body", -1);
        image.body = body < 0 ? null : bodies.get(body);
        image.center.set(vector(json.get("center")));
        image.width = json.getFloat("width");
        image.height = json.getFloat("height");
        image.angleInRads = json.getFloat("angle", 0);
        image.flip = json.getBoolean("flip", false);
        JsonValue tint = json.get("colorTint");
        if (tint != null) {
            image.color.set(tint.getInt(0) / 255f, tint.getInt(1) / 255f, tint.getInt(2) / 255f, tint.getInt(3) / 255f);
        }
        scene.getImages().add(image);
    }
}
