/*
 * A scene2d Label that by default uses the game's bitmap font from the screen's asset manager, and
 * can report its laid-out text size.
 */
package cydaza.bikeracinggames.hillclimb.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.moribitotech.mtx.screen.AbstractScreen;

public class FontLabel extends Label {
    public FontLabel(AbstractScreen screen, CharSequence text, Color color) {
        // The font must already be loaded in the asset manager; AssetManager.get throws if it is
        // not.
        this(text, new LabelStyle(screen.getAssetManager().get("font/climbfont.fnt", BitmapFont.class), color));
    }

    public FontLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    /** The laid-out text, whose width and height are the label's text size. */
    public GlyphLayout getTextBounds() {
        // Laying out first makes the returned glyph layout match the current text and style.
        layout();
        return getGlyphLayout();
    }
}
